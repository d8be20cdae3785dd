/*
 * Runs a UDP client on a background thread. start() spawns a worker that resolves the host, opens
 * a connected socket, sends "start_stream", calls the initOnWorkerThread hook, then loops
 * receiving datagrams into one shared buffer and passing each to onDataReceivedOnWorkerThread.
 * Each receive waits at most 200 ms. When more than three failures in a row occur while running,
 * the receiver stops itself and posts onShutdown to the listener on the main thread. stop() clears
 * the running flag and interrupts the worker, and calling start() again interrupts any previous
 * worker before creating a new one.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication;

import android.os.Handler;
import android.os.Looper;

import com.common.utils.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class UdpReceiver {

    /**
     * The counter must exceed this, so the fourth consecutive failure triggers shutdown; with 200
     * ms timeouts that is about 800 ms of silence.
     */
    private static final int DATA_RECEIVE_FAIL_COUNTER_MAX = 3;

    private String mHost;
    private final int mPort;
    /**
     * Volatile because it is written by the caller's thread and by the worker, and read in the
     * worker's loop.
     */
    private volatile boolean mIsRunning = false;
    /**
     * 51200 bytes; a longer datagram is truncated to this size by DatagramSocket.receive.
     */
    private byte[] mBuffer = new byte[1024 * 50];
    private DatagramSocket mDatagramSocket;
    private InetAddress mServerAddress;
    private DatagramPacket mDatagramPacket;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private UdpListener mListener;
    private Thread mWorker;
    private int mReceiveDataFailCounter;

    /**
     * The host is only stored here; it is resolved on the worker thread.
     */
    public UdpReceiver(String host, int port) throws UnknownHostException {
        mHost = host;
        mPort = port;
    }

    public void start() {
        mIsRunning = true;
        mReceiveDataFailCounter = 0;
        startLoop();
    }

    public void stop() {
        mIsRunning = false;
        interrupt();
    }

    /**
     * Sends to the same port the socket is connected to.
     */
    private void sendUDPCommand(String command) throws IOException {
        byte[] sendData = command.getBytes();
        mDatagramSocket.send(new DatagramPacket(sendData, sendData.length ,mServerAddress, mPort));
        Logger.d("streaming","sendUDPCommand: " + command);
    }

    private void interrupt() {
        Logger.d("streaming","interrupt: mWorker = " + mWorker);
        if (mWorker != null) {
            mWorker.interrupt();
        }
    }

    private void startLoop(){
        // Any previous worker is stopped first, but it can still be finishing when the new one
        // starts.
        interrupt();
        // Every receive writes into the same mBuffer, so the data passed to
        // onDataReceivedOnWorkerThread is valid only until the next receive.
        mDatagramPacket = new DatagramPacket(mBuffer, mBuffer.length);
        mWorker = new Thread() {
            // A thread's own flag, checked by the loop; a blocking receive isn't woken by
            // Thread.interrupt, so the loop sees this flag only after the receive returns or times
            // out.
            private volatile boolean mIsInterrupted;

            @Override
            public void run() {
                // This worker's own socket: a newer worker may have replaced the shared field.
                DatagramSocket datagramSocket = null;
                try {
                    mServerAddress = InetAddress.getByName(mHost);

                    // The shared field is what loopStep and sendUDPCommand use.
                    datagramSocket = mDatagramSocket = new DatagramSocket();
                    mDatagramSocket.setReuseAddress(true);
                    mDatagramSocket.connect(mServerAddress, mPort);
                    // Requests a 512 KB kernel buffer so bursts of frame packets are less likely
                    // to be dropped between receives.
                    mDatagramSocket.setReceiveBufferSize(1024 * 512);

                    sendUDPCommand("start_stream");
                    initOnWorkerThread();

                    Logger.d("streaming","inited on worker thread = " + mWorker);

                    while (mIsRunning && !mIsInterrupted) {
                        loopStep();
                    }

                    Logger.d("streaming","worker thread completed = " + mWorker);
                } catch (Exception e) {
                    Logger.e(UdpReceiver.class, e);
                    Logger.e("streaming","worker thread e = " + e);
                } finally {
                    // Closes only this worker's socket, even if a newer worker has replaced the
                    // shared field.
                    if (datagramSocket != null) {
                        if (datagramSocket.isConnected()) {
                            datagramSocket.disconnect();
                        }
                        datagramSocket.close();
                    }
                }
            }

            @Override
            public void interrupt() {
                super.interrupt();
                mIsInterrupted = true;
            }
        };
        mWorker.start();
    }

    protected void initOnWorkerThread() {
    }

    private void loopStep() {
        try {
            mDatagramSocket.setSoTimeout(200);
            mDatagramSocket.receive(mDatagramPacket);
            // Logs how many failures came before this successful receive.
            if (mReceiveDataFailCounter > 0) {
                Logger.d("streaming", "mReceiveDataFailCounter = " + mReceiveDataFailCounter);
            }
            mReceiveDataFailCounter = 0;
            byte[] data = mDatagramPacket.getData();
            onDataReceivedOnWorkerThread(data, mDatagramPacket.getOffset(), mDatagramPacket.getLength());
        } catch (Exception e) {
            mReceiveDataFailCounter++;
            // The mIsRunning check avoids a shutdown notice after an explicit stop().
            if (mIsRunning && (mReceiveDataFailCounter > DATA_RECEIVE_FAIL_COUNTER_MAX)) {
                shutdownAndNotify(e);
            }
        }
    }

    private void shutdownAndNotify(final Exception e) {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onShutdown(e);
                }
            }
        });
        // Called from the worker itself: it clears mIsRunning and interrupts the worker, so the
        // loop exits after this step.
        stop();
    }

    protected void onDataReceivedOnWorkerThread(byte[] data, int offset, int length) {
    }

    /**
     * Public, so subclasses and callers can use it to reach the main thread.
     */
    public void postOnMainThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * May be set or changed at any time; it is read only when a shutdown is delivered, and null
     * skips the notice.
     */
    public void setListener(UdpListener listener) {
        mListener = listener;
    }

    public interface UdpListener {
        void onShutdown(Exception e);
    }
}
