/*
 * Rebuilds images from a stream of UDP datagrams. Each packet without the end-of-frame marker is
 * appended to a byte buffer. A packet containing the marker closes the frame: the buffer is
 * decoded into a Bitmap, which is posted to the listener on the main thread, or it is discarded if
 * a size check fails. The buffer is created when the worker starts and replaced after every frame.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

public class UdpImageReceiver extends UdpReceiver {

    private ByteArrayOutputStream mByteArrayOutputStream;
    private DataOutputStream mDataOutputStream;
    private UdpDataListener mUdpDataListener;

    public UdpImageReceiver(String host, int port, UdpDataListener udpDataListener) throws UnknownHostException {
        super(host, port);
        mUdpDataListener = udpDataListener;
    }

    @Override
    protected void initOnWorkerThread() {
        super.initOnWorkerThread();
        // Runs after the parent has opened the socket and sent "start_stream", so the buffer
        // exists before the first packet arrives.
        resetBuffer();
    }

    private void resetBuffer() {
        mByteArrayOutputStream = new ByteArrayOutputStream();
        mDataOutputStream = new DataOutputStream(mByteArrayOutputStream);
    }

    @Override
    protected void onDataReceivedOnWorkerThread(byte[] data, int offset, int length) {
        try {
            // The whole packet is turned into text with the default charset only to search for the
            // marker; bytes from a marker packet are never added to the image.
            String text = new String(data, offset, length);
            String endOfImage = "-------end_of_frame-------";
            if (text.contains(endOfImage)) {
                // If the marker mentions "bytes", it must contain the buffered size as a whole
                // decimal number, for example 40960 (4096 doesn't match it). Otherwise the frame is
                // dropped.
                if (text.contains("bytes")) {
                    String stringSize = Integer.toString(mDataOutputStream.size());
                    if (Pattern.compile("\\b" + stringSize + "\\b").matcher(text).find()) {
                        createImageAndResetBuffers();
                    } else {
                        // A size mismatch discards every buffered byte of the frame.
                        resetBuffer();
                    }
                } else {
                    createImageAndResetBuffers();
                }
            } else {
                // Payload bytes are appended in arrival order.
                mDataOutputStream.write(data, offset, length);
            }
        } catch (IOException e) {
            // Only logged; the buffer is kept, so the next packets keep appending to it.
            e.printStackTrace();
        }
    }

    private void createImageAndResetBuffers() {
        byte[] bytes = mByteArrayOutputStream.toByteArray();
        // decodeByteArray returns null when the bytes don't form a decodable image; such a frame
        // is skipped, but the buffer is still reset.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap != null) {
            notifyDataReceived(bitmap);
        }
        resetBuffer();
    }

    private void notifyDataReceived(Bitmap bitmap) {
        // Delivery happens on the main looper, so the listener may update views directly.
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                mUdpDataListener.onImageReceived(bitmap);
            }
        });

    }

    public interface UdpDataListener {
        void onImageReceived(Bitmap bitmap);
    }
}
