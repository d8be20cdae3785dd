/*
 * Follows one explore post from its details screen, through a paused and resumed download, to the
 * local media tab. The media comes from an HTTP server on the loopback address, which this class
 * runs on a daemon thread. The server records the start of each request's byte range in mRequests;
 * after completion the test reads it to check that the resume asked for the remainder, not the
 * whole file. Timing comes from real threads, so the test waits with waitUntil and Thread.sleep
 * instead of moving Robolectric's clock.
 */
package com.melrevo.lucidapp.module.core.file;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.StartApp;
import com.melrevo.lucidapp.module.core.cardboard.CustomCardboardActivity;
import com.melrevo.lucidapp.module.core.tabs.explore.ExploreFragment;
import com.melrevo.lucidapp.module.core.tabs.explore.MediaDetailsActivity;
import com.melrevo.lucidapp.module.core.tabs.local.LocalMediaFragment;
import com.melrevo.lucidapp.module.main.HostActivity;
import com.melrevo.lucidapp.module.view.PlayDownloadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.realm.Realm;

import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.fragment;
import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.jpeg;
import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.names;
import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.post;
import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.row;
import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.storedFile;
import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.waitUntil;
import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.writePosts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private static final int SIZE = 200000;
    /**
     * A case-insensitive match on a whole header line such as "Range: bytes=120000-", capturing
     * the start offset.
     */
    private static final Pattern RANGE = Pattern.compile("(?i)range: *bytes=(\\d+)-.*");

    /** The Range start of each media request the server got (0 when the whole file was asked). */
    private final List<Long> mRequests = new CopyOnWriteArrayList<>();

    /**
     * On the details screen of an explore post the control downloads it from the post's media
     * URL: progress shows, a tap pauses and the next resumes where it stopped; the finished file
     * lies at the item's local path, is stored in Realm, plays from there, and shows in the local
     * media tab.
     */
    @Test
    public void aPostDownloadsWithPauseAndResumeAndShowsInLocalMedia() throws Exception {
        StartApp.tellHostAboutMedia();
        Application app = RuntimeEnvironment.getApplication();
        // The operating system picks the port, so the URL can only be built once the server is
        // listening.
        String media = "http://127.0.0.1:" + serveSlowlyUntilResumed() + "/media/Big_Wave.mp4";
        writePosts(post("w", "Big_Wave.mp4", "Surf", "2026-01-02 10:00:00", storedFile("Posts/w/thumb.jpg", jpeg()), media));
        StartApp.bindDownloadService();

        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        RecyclerView explore = (RecyclerView) fragment(host.get(), ExploreFragment.class).getView().findViewById(R.id.recycler_view);
        waitUntil("the post shows", () -> explore.getAdapter().getItemCount() == 1);
        row(explore, 0).performClick();
        // host is paused before the details activity is built and stopped after it, the order
        // Android follows when one activity starts another.
        host.pause();
        ActivityController<MediaDetailsActivity> details =
                Robolectric.buildActivity(MediaDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        host.stop();
        PlayDownloadView control = (PlayDownloadView) details.get().findViewById(R.id.play_download_view);
        TextView progress = (TextView) control.findViewById(R.id.progress_text);
        assertEquals(PlayDownloadView.State.IDLE, control.getState());

        control.performClick();
        // The text must be a nonzero percentage with no leading zero, so at least some bytes
        // arrived before the pause.
        waitUntil("progress shows", () -> control.getState() == PlayDownloadView.State.DOWNLOAD_INPROGRESS
                && progress.isShown() && progress.getText().toString().matches("[1-9]\\d*%"));

        Thread.sleep(1100);
        control.performClick();
        waitUntil("the download pauses", () -> control.getState() == PlayDownloadView.State.DOWNLOAD_PAUSED);
        // While the download is paused, nothing exists yet at the final path.
        File file = new File(Environment.getExternalStorageDirectory(), "Example VR Media/LUCID/Big_Wave.mp4");
        assertFalse(file.exists());

        Thread.sleep(1100);
        control.performClick();
        waitUntil("the download completes", () -> control.getState() == PlayDownloadView.State.DOWNLOAD_COMPLETED
                && ShadowToast.showedToast("File Big_Wave.mp4 downloaded successfully"));
        // All SIZE bytes arrived over two requests: the first from 0 and the second from a
        // positive offset, so the resume did not start over.
        assertEquals(SIZE, file.length());
        assertEquals(2, mRequests.size());
        assertEquals(0L, (long) mRequests.get(0));
        assertTrue("resumed from " + mRequests.get(1), mRequests.get(1) > 0);
        // The first FileInfo in Realm is expected to be the downloaded item, with its final path
        // and its media URL.
        FileInfo stored = Realm.getDefaultInstance().where(FileInfo.class).findAll().get(0);
        assertEquals(file.getAbsolutePath(), stored.getLocalPath());
        assertEquals(media, stored.getFileURLFullOrDefault());

        Thread.sleep(1100);
        control.performClick();
        // Once the download has completed, a tap plays it by starting CustomCardboardActivity with
        // the file's path.
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomCardboardActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), player.getStringExtra(CustomCardboardActivity.EXTRA_PATH_VIDEO));

        details.pause().stop().destroy();
        // Coming back to the host shows the local tab: the preinstalled item first, then the
        // download.
        host.restart().resume();
        RecyclerView local = (RecyclerView) fragment(host.get(), LocalMediaFragment.class).getView().findViewById(R.id.recycler_view);
        waitUntil("local media lists the file", () -> local.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Snoqualmie Falls", "Big Wave"), names(local));
    }


    /**
     * A media server on 127.0.0.1 for one SIZE-byte file with byte ranges: a whole-file request
     * gets half the file at once and then a trickle, so a download is still running when paused;
     * a range request (the resume) gets the rest at once. Returns the port.
     */
    private int serveSlowlyUntilResumed() throws Exception {
        // Port 0 lets the operating system pick a free port. The backlog is 50, and the socket is
        // bound to the loopback address only.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            // Serves one connection at a time, without end. The daemon flag set below lets the JVM
            // exit regardless.
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                    long start = 0;
                    // Reads headers up to the blank line. A Range header sets start; with none,
                    // start stays 0 for a whole-file request.
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        Matcher range = RANGE.matcher(line);
                        start = range.matches() ? Long.parseLong(range.group(1)) : start;
                    }
                    mRequests.add(start);
                    OutputStream out = socket.getOutputStream();
                    // A whole-file request gets 200 with Content-Length SIZE. A resume gets 206
                    // with the remaining range: start 120000 gives Content-Range bytes
                    // 120000-199999/200000 and Content-Length 80000.
                    out.write(((start == 0 ? "HTTP/1.1 200 OK" : "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes "
                            + start + "-" + (SIZE - 1) + "/" + SIZE) + "\r\nContent-Type: video/mp4\r\nContent-Length: "
                            + (SIZE - start) + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    // Sends 1000-byte chunks, the last one cut to what remains.
                    for (long sent = start; sent < SIZE; sent += 1000) {
                        out.write(new byte[(int) Math.min(1000, SIZE - sent)]);
                        out.flush();
                        // Only a whole-file request slows down. The first 100 chunks go at once,
                        // then each chunk from byte 100000 on waits 100 ms, about 10 s for the
                        // second half, so the client is still reading when the pause comes.
                        if (start == 0 && sent >= SIZE / 2) {
                            Thread.sleep(100);
                        }
                    }
                } catch (Exception e) {
                    // the client went away (a pause)
                }
            }
        }, "media-server");
        thread.setDaemon(true);
        thread.start();
        // Returned after the accept thread has started, so the URL built from this port can be
        // used at once.
        return server.getLocalPort();
    }
}
