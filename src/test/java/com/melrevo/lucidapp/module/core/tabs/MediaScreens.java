package com.melrevo.lucidapp.module.core.tabs;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.storage.FirebaseStorage;
import com.melrevo.lucidapp.R;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the media tests share: the server's data prepared (storage objects, the database's "Posts"),
 * and the screens read as the user sees them.
 */
public final class MediaScreens {

    private MediaScreens() {
    }

    /** Puts content into storage at path (the stand-in's server); returns its download URL. */
    public static String storedFile(String path, byte[] content) throws Exception {
        File file = File.createTempFile("media", ".bin");
        Files.write(file.toPath(), content);
        return FirebaseStorage.getInstance().getReference().child(path).putFile(Uri.fromFile(file))
                .getResult().getDownloadUrl().toString();
    }

    /** A small JPEG picture, made on the JVM. */
    public static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** A "Posts" child as the server holds it. */
    public static String post(String key, String name, String description, String date, String thumbnailUrl, String mediaUrl) {
        return String.format("\"%s\": {\"name\": \"%s\", \"description\": \"%s\", \"date_created\": \"%s\", "
                + "\"thumbnailRemoteUrl\": \"%s\", \"mediaRemoteUrl\": \"%s\"}", key, name, description, date, thumbnailUrl, mediaUrl);
    }

    /** The database the app reads (the stand-in's JSON file), holding these posts. */
    public static void writePosts(String... posts) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase/database.json");
        file.getParentFile().mkdirs();
        String json = posts.length == 0 ? "{}" : "{\"Posts\": {" + String.join(", ", posts) + "}}";
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("No " + type.getSimpleName() + " in " + activity);
    }

    /** The names the list's rows show, top to bottom. */
    public static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    public static android.view.View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // Below the screen: the user scrolls to it.
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        if (holder == null) {
            throw new AssertionError("Row " + position + " is not shown");
        }
        return holder.itemView;
    }

    /**
     * Runs the main looper (its clock too: FileDownloader delivers its callbacks at short
     * intervals) and lets background threads work until the condition holds.
     */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting until " + what);
            }
            Thread.sleep(20);
        }
    }
}
