/*
 * Drives the VR player end to end under Robolectric. open launches it through
 * CustomCardboardActivity.launch from a plain Activity and builds it from the intent that launch
 * started. wait moves the main looper's clock, and refresh draws the whole window once and returns
 * the GL draws GLHost recorded meanwhile. Each test then checks three things: the
 * ShadowMediaPlayer instances that setUp's listener collects in creation order, the views found by
 * id, and the uniforms and fragment shaders of the recorded draws. GLHost keeps its draw list in a
 * static field, so refresh returns only the draws added since it began, and earlier frames never
 * reach a result.
 */
package com.melrevo.lucidapp.module.core.cardboard;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.utils.Utils;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.StartApp;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.file.FileManager;
import com.melrevo.lucidapp.module.core.render.VideoRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The VR player as a user meets it: an item is tapped, the list's screen launches the player
 * (CustomCardboardActivity.launch) and the player comes up. The screen is refreshed the way the
 * display does it (each view draws; the CardboardView draws one frame of both eyes through
 * CardboardRenderer and the current LucidRenderer) and GLHost shows what reached GL. Pictures are
 * drawn (native graphics) only where a test looks at pixels, with the Choreographer paused: the
 * CardboardView asks for the next frame as it draws, so frames may only come as the clock moves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = {GLHost.Gles.class, GLHost.Texture.class, GLHost.TextureSurface.class})
public class CustomCardboardActivityTest {

    // Tolerance for every float comparison against recorded uniforms and against the view's alpha.
    private static final float DELTA = 1e-5f;
    /** 1 / (2 (tan 40° + tan 40°)): the viewer's lenses see 40° to each side. */
    private static final float HMD_F = (float) (0.25 / Math.tan(Math.toRadians(40)));
    // Column-major 4x4 identity, the HmdOrientation expected when no head rotation applies.
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    private Application mApp;
    // Filled by the create listener installed in setUp, in the order players are created, so index
    // 0 is the first player made during a test.
    private final List<ShadowMediaPlayer> mMediaPlayers = new ArrayList<>();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        StartApp.tellHostAboutMedia();
        // Registered before any player exists, so the shadow of every MediaPlayer the activity or
        // a renderer creates is recorded. The tests reach players by index, not through the
        // activity.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mMediaPlayers.add(shadow));
    }

    // Launches the player the way the app does. launch is called on a fully set-up plain Activity,
    // the intent it started is taken from that activity's shadow, and that intent builds and sets
    // up CustomCardboardActivity. Idling afterwards runs work posted during creation only up to
    // the current clock time, so anything delayed still needs wait.
    private ActivityController<CustomCardboardActivity> open(FileInfo item) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        CustomCardboardActivity.launch(list, item);
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityController<CustomCardboardActivity> player =
                Robolectric.buildActivity(CustomCardboardActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    // Advances the main looper's clock by millis and runs everything due by then. All timed
    // behaviour here, such as playback start, progress ticks and the control fade, moves only
    // through this.
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** One display refresh; returns the draws of that frame. */
    private static List<GLHost.Draw> refresh(Activity activity) {
        // Remembering the size first lets the result hold only this frame's draws, although DRAWS
        // keeps growing through the whole test.
        int before = GLHost.Gles.DRAWS.size();
        View screen = activity.getWindow().getDecorView();
        // The bitmap only gives the Canvas somewhere to draw; its pixels are never read.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs tasks posted while drawing, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
        // subList is a live view of DRAWS, so it is copied before later draws are appended.
        return new ArrayList<>(GLHost.Gles.DRAWS.subList(before, GLHost.Gles.DRAWS.size()));
    }

    private static void tap(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so this assertion catches a
        // control that is present but not wired.
        assertTrue(activity.findViewById(id).performClick());
    }

    // Compares the passed and remaining labels as shown text. For example, 5 s into the 20 s clip
    // gives "00:05" and "-00:15".
    private static void assertTimes(Activity activity, String passed, String remaining) {
        assertEquals(passed, ((TextView) activity.findViewById(R.id.progress_passed)).getText().toString());
        assertEquals(remaining, ((TextView) activity.findViewById(R.id.progress_remaining)).getText().toString());
    }

    // An empty file is enough: ShadowMediaPlayer supplies the duration and load time, so only the
    // path matters.
    private File video() throws Exception {
        File video = new File(mApp.getFilesDir(), "falls.mp4");
        new FileOutputStream(video).close();
        return video;
    }

    @Test
    public void videoPlaysWithItsControls() throws Exception {
        File video = video();
        ActivityController<CustomCardboardActivity> controller = open(new FileInfo(video));
        CustomCardboardActivity player = controller.get();
        ShadowMediaPlayer media = mMediaPlayers.get(0);
        View playPause = player.findViewById(R.id.player_play_pause);
        SeekBar seekBar = player.findViewById(R.id.seek_bar);

        // Only the path is compared, so the Uri's scheme does not matter.
        assertEquals(Uri.fromFile(video).getPath(), media.getSourceUri().getPath());
        assertTrue(playPause.isShown() && seekBar.isShown());
        // The player is already prepared right after creation, but playback starts only once the
        // clock has moved.
        assertEquals(ShadowMediaPlayer.State.PREPARED, media.getState());
        wait(700);
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        assertTrue(playPause.isSelected());

        // The clip lasts 20 s (the host says); the times follow it every 200 ms.
        wait(5300);
        // Remaining is duration minus passed, so 20 - 5 gives -00:15. The seek bar counts whole
        // seconds, so its maximum is the 20 s duration and its progress is the 5 s passed.
        assertTimes(player, "00:05", "-00:15");
        assertEquals(20, seekBar.getMax());
        assertEquals(5, seekBar.getProgress());
        // The shown time goes from 00:05 to 00:13 and then back to 00:05, each read after one 200
        // ms tick, so forward and rewind cancel within the one-second display.
        tap(player, R.id.player_forward);
        wait(200);
        assertTimes(player, "00:13", "-00:07");
        tap(player, R.id.player_rewind);
        wait(200);
        assertTimes(player, "00:05", "-00:15");
        // setProgress alone does not seek. The player acts when tracking stops, so the listener's
        // onStopTrackingTouch is called directly, as at the end of a drag. Progress 12 then shows
        // 00:12 and 20 - 12 = 8 remaining.
        seekBar.setProgress(12);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        wait(200);
        assertTimes(player, "00:12", "-00:08");

        // Pausing takes effect at once, with no looper idle, and the times stay frozen over the
        // next 2 s.
        tap(player, R.id.player_play_pause);
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
        assertFalse(playPause.isSelected());
        wait(2000);
        assertTimes(player, "00:12", "-00:08");

        // The phone's music volume is at 0 here: the player starts muted, and unmuting gives a
        // third of the maximum.
        AudioManager audio = (AudioManager) mApp.getSystemService(Activity.AUDIO_SERVICE);
        View mute = player.findViewById(R.id.toggle_mute);
        // This is integer division, so a maximum of 15, for example, would give 5.
        int third = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3;
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(mute.isSelected());
        tap(player, R.id.toggle_mute);
        assertEquals(third, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(mute.isSelected());
        // Setting the volume above a third lets the next mute and unmute pair show that unmuting
        // brings back the level held before muting, not a fixed third.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, third + 1, 0);
        tap(player, R.id.toggle_mute);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tap(player, R.id.toggle_mute);
        assertEquals(third + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // VR: both eyes, each from its half of the texture; 2D: one view.
        List<GLHost.Draw> frame = refresh(player);
        // The left eye draws first with offset 0 and the right eye with 0.5, so each samples its
        // own horizontal half of the texture.
        assertEquals(2, frame.size());
        assertEquals(0f, frame.get(0).uniforms.get("CameraTextureOffset")[0], DELTA);
        assertEquals(0.5f, frame.get(1).uniforms.get("CameraTextureOffset")[0], DELTA);
        // 2D mode draws once per refresh, and switching back to 3D restores both eyes.
        tap(player, R.id.mode_2d);
        assertEquals(1, refresh(player).size());
        tap(player, R.id.mode_3d);
        assertEquals(2, refresh(player).size());

        // The render type switch swaps the shader program.
        String fisheye = Utils.readRawTextFile(R.raw.main_shader_fragment);
        String equirectangular = Utils.readRawTextFile(R.raw.main_shader_fragent_equirectangular);
        // Shader sources are compared in full against the raw resources, so the program must hold
        // the resource text unchanged.
        assertEquals(fisheye, refresh(player).get(0).fragmentShader);
        // The button toggles: both eyes switch together, and a second tap returns to the fisheye
        // shader.
        tap(player, R.id.rendering_type);
        frame = refresh(player);
        assertEquals(equirectangular, frame.get(0).fragmentShader);
        assertEquals(equirectangular, frame.get(1).fragmentShader);
        tap(player, R.id.rendering_type);
        assertEquals(fisheye, refresh(player).get(0).fragmentShader);

        // The controls fade 3 s after the last touch and come back on a tap.
        View overlay = player.findViewById(R.id.custom_overlay);
        // The last touch was the rendering_type tap. refresh idles without moving the clock, so at
        // 2.9 s no animation is set, and at 3 s the AlphaAnimation is.
        wait(2900);
        assertNull(overlay.getAnimation());
        wait(100);
        assertTrue(overlay.getAnimation() instanceof AlphaAnimation);
        // A tap on the overlay clears the animation and restores full opacity at once, with no
        // fade-in.
        tap(player, R.id.custom_overlay);
        assertNull(overlay.getAnimation());
        assertEquals(1f, overlay.getAlpha(), DELTA);

        tap(player, R.id.done);
        assertTrue(player.isFinishing());
    }

    @Test
    public void videoPlaysAgainWhenThePlayerComesBackAfterBeingStopped() throws Exception {
        ActivityController<CustomCardboardActivity> controller = open(new FileInfo(video()));
        ShadowMediaPlayer media = mMediaPlayers.get(0);
        wait(700);
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());

        // Pause then stop, in lifecycle order, leaves the player PAUSED rather than released, so
        // the same shadow can still be checked after coming back.
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
        controller.restart().start().resume();
        // Coming back does not restart playback by itself; the play/pause tap does, and 3 s later
        // the position reads 00:03.
        tap(controller.get(), R.id.player_play_pause);
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        wait(3000);
        assertTimes(controller.get(), "00:03", "-00:17");
    }

    @Test
    public void videoPausedWhileStillLoadingStaysPausedOnceLoaded() throws Exception {
        // The host takes 2 s to load the 20 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 2000));
        CustomCardboardActivity player = open(new FileInfo(video())).get();
        ShadowMediaPlayer media = mMediaPlayers.get(0);
        // At 700 ms the player is still preparing, so the tap below pauses before playback has
        // begun.
        wait(700);
        assertEquals(ShadowMediaPlayer.State.PREPARING, media.getState());

        tap(player, R.id.player_play_pause);
        // By 2200 ms preparation has finished. The tap made while loading keeps the player
        // PREPARED instead of letting it start.
        wait(1500);
        assertEquals(ShadowMediaPlayer.State.PREPARED, media.getState());
        // Only a further tap starts playback.
        tap(player, R.id.player_play_pause);
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
    }

    @Test
    public void anotherVideoLoadsOverAPausedOne() throws Exception {
        // The renderer is used directly, without the activity. The shadow read next is the first
        // player created after setUp's listener was installed.
        VideoRenderer renderer = new VideoRenderer();
        ShadowMediaPlayer media = mMediaPlayers.get(0);
        // As on a device, a call the player's state does not allow throws.
        media.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        AssetFileDescriptor falls = mApp.getResources().openRawResourceFd(R.raw.snoqualmie_falls);
        // A raw resource is read through a descriptor with an offset and length, because the
        // resource lies inside the package file.
        renderer.setDataSource(falls.getFileDescriptor(), falls.getStartOffset(), falls.getLength());
        renderer.resumePlayback();
        // MediaPlayer accepts setDataSource only in its idle state. Under EMULATE, loading over
        // this PAUSED player therefore tests how the renderer handles that state.
        renderer.pausePlayback();
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());

        AssetFileDescriptor launch = mApp.getResources().openRawResourceFd(R.raw.launch);
        renderer.setDataSource(launch.getFileDescriptor(), launch.getStartOffset(), launch.getLength());
        // The second load is already PREPARED when setDataSource returns, with no looper idle in
        // between.
        assertEquals(ShadowMediaPlayer.State.PREPARED, media.getState());
        renderer.resumePlayback();
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageIsDrawnIntoTheRenderersTexture() throws Exception {
        // The left half (x 0 to 99) is red and the right half (x 100 to 199) is blue, so a texture
        // pixel's color tells which side of the picture it came from.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.RED);
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        File file = new File(mApp.getFilesDir(), "falls.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Set before open, so even the activity's first frames depend on wait.
        ShadowChoreographer.setPaused(true);

        CustomCardboardActivity player = open(new FileInfo(file)).get();
        wait(20); // a frame: the views are laid out

        // An image has no playback, so the transport controls stay INVISIBLE, laid out but not
        // shown. The image view holds the decoded picture, 200 pixels wide.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.player_play_pause).getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.seek_bar).getVisibility());
        assertEquals(200, ((ImageView) player.findViewById(R.id.gl_image_view)).getDrawable().getIntrinsicWidth());

        // What the view paints is posted to the texture, which signals a frame; the renderer
        // latches it at its next draw.
        refresh(player);
        // Read after the first refresh, which only posts the paint. The second refresh must latch
        // at least once more and still draw both eyes.
        int latched = GLHost.Texture.sLatched;
        assertEquals(2, refresh(player).size());
        assertTrue(GLHost.Texture.sLatched > latched);
        // The GLImageView paints into the texture's buffer, sized as the calibration's image
        // (2000 x 2000 for the default one), scaled from the view.
        Bitmap texture = GLHost.TextureSurface.sPosted;
        assertNotNull(texture);
        // Only the width is checked. x 500 lies in the left half of the 2000-wide buffer and x
        // 1500 in the right, both at mid-height, matching the red and blue halves.
        assertEquals(2000, texture.getWidth());
        assertEquals(Color.RED, texture.getPixel(500, 1000));
        assertEquals(Color.BLUE, texture.getPixel(1500, 1000));
    }

    // Wraps nine row-major values as a 3x3 double matrix element named tag, in OpenCV's XML
    // storage format.
    private static String matrix(String tag, String data) {
        return "<" + tag + " type_id=\"opencv-matrix\"><rows>3</rows><cols>3</cols><dt>d</dt><data>"
                + data + "</data></" + tag + ">\n";
    }

    @Test
    public void itemsCalibrationFileReachesTheShaderEachFrame() throws Exception {
        File calibration = new File(mApp.getFilesDir(), "falls.xml");
        FileWriter writer = new FileWriter(calibration);
        // A minimal stereo calibration with an image size of 1000 x 500, so every expected uniform
        // is a simple ratio to that size.
        writer.write("<?xml version=\"1.0\"?>\n<opencv_storage>\n<stereoCalibration>\n"
                + "<Calibration_version>2.2</Calibration_version>\n"
                + "<Image_width>1000</Image_width><Image_height>500</Image_height>\n"
                + matrix("Left_camera_matrix", "400. 0. 510. 0. 200. 240. 0. 0. 1.")
                + matrix("Right_camera_matrix", "410. 0. 490. 0. 205. 260. 0. 0. 1.")
                + "<Left_distortion_coefficients type_id=\"opencv-matrix\"><rows>4</rows><cols>1</cols><dt>d</dt>"
                + "<data>-0.1 0.01 -0.002 0.0004</data></Left_distortion_coefficients>\n"
                + "<Right_distortion_coefficients type_id=\"opencv-matrix\"><rows>4</rows><cols>1</cols><dt>d</dt>"
                + "<data>-0.2 0.02 -0.003 0.0005</data></Right_distortion_coefficients>\n"
                + matrix("R1", "0. -1. 0. 1. 0. 0. 0. 0. 1.")
                + matrix("R2", "1. 0. 0. 0. 0. -1. 0. 1. 0.")
                + "</stereoCalibration>\n</opencv_storage>\n");
        writer.close();
        // The calibration is attached to a video item by local path; without one the default
        // calibration serves, as the last test shows.
        FileInfo item = new FileInfo(video());
        item.setCalibrationLocalPath(calibration.getPath());

        // One refresh of a freshly opened player is enough: the calibration is already in the
        // uniforms of the first frame.
        List<GLHost.Draw> frame = refresh(open(item).get());

        assertEquals(2, frame.size());
        for (GLHost.Draw eye : frame) {
            assertEquals(Utils.readRawTextFile(R.raw.main_shader_fragment), eye.fragmentShader);
            // The host tracks no head: it looks straight ahead.
            assertArrayEquals(IDENTITY, eye.uniforms.get("HmdOrientation"), DELTA);
            assertArrayEquals(new float[]{HMD_F, HMD_F}, eye.uniforms.get("HmdF"), DELTA);
            // Calibration_version 2.2 from the file reaches the shader as a float uniform.
            assertEquals(2.2f, eye.uniforms.get("calibrationVersion")[0], DELTA);
        }
        float[] leftLens = frame.get(0).uniforms.get("HmdProjectionCenterOffset");
        float[] rightLens = frame.get(1).uniforms.get("HmdProjectionCenterOffset");
        // The lens offsets are checked only as mirror images: the right eye's x is the left eye's
        // negated, and y is the same.
        assertArrayEquals(new float[]{-leftLens[0], leftLens[1]}, rightLens, DELTA);

        // Each row is: the draw, the texture offset, the focal lengths, the center, the distortion
        // coefficients as written, and the rectification matrix in column order. Focal lengths are
        // fx/width and fy/height: 400/1000 and 200/500 give 0.4, 410/1000 and 205/500 give 0.41.
        // The center is cx/width and cy/height: 510/1000 = 0.51 and 240/500 = 0.48 on the left,
        // 490/1000 = 0.49 and 260/500 = 0.52 on the right. In column order, R1's rows 0 -1 0, 1 0
        // 0, 0 0 1 are sent as 0 1 0, -1 0 0, 0 0 1.
        Object[][] eyes = {
                {frame.get(0), 0f, new float[]{0.4f, 0.4f}, new float[]{0.51f, 0.48f},
                        new float[]{-0.1f, 0.01f, -0.002f, 0.0004f}, new float[]{0, 1, 0, -1, 0, 0, 0, 0, 1}},
                {frame.get(1), 0.5f, new float[]{0.41f, 0.41f}, new float[]{0.49f, 0.52f},
                        new float[]{-0.2f, 0.02f, -0.003f, 0.0005f}, new float[]{1, 0, 0, 0, 0, 1, 0, -1, 0}}};
        for (Object[] eye : eyes) {
            GLHost.Draw draw = (GLHost.Draw) eye[0];
            assertEquals((float) eye[1], draw.uniforms.get("CameraTextureOffset")[0], DELTA);
            assertArrayEquals((float[]) eye[2], draw.uniforms.get("CameraF"), DELTA);
            assertArrayEquals((float[]) eye[3], draw.uniforms.get("CameraCenter"), DELTA);
            assertArrayEquals((float[]) eye[4], draw.uniforms.get("distortionCoefficients"), DELTA);
            // GLSL takes matrices by columns: R1's and R2's rows arrive as written.
            assertArrayEquals((float[]) eye[5], draw.uniforms.get("rectificationMatrix"), DELTA);
        }
    }

    @Test
    public void preinstalledItemPlaysFromItsRawResourcesAndOtherwiseTheDefaultCalibrationServes() throws Exception {
        // The test takes the first item listFromAllDownloadedFiles returns as the preinstalled
        // demo.
        FileInfo demo = new FileManager().listAllDownloadedFiles().get(0);
        // The host: the demo's bare local name is no file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(mApp, Uri.parse(demo.getLocalPath())),
                new FileNotFoundException(demo.getLocalPath()));

        CustomCardboardActivity player = open(demo).get();
        ShadowMediaPlayer media = mMediaPlayers.get(0);
        // Loading the bare name fails, yet the player ends up prepared and later started with no
        // source Uri, playing from its raw resource.
        assertNull(media.getSourceUri());
        assertEquals(ShadowMediaPlayer.State.PREPARED, media.getState());
        wait(700);
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        // snoqualmie_falls_calibration: left fx, fy 577.355789, 577.754928 of 1440.
        assertArrayEquals(new float[]{577.355789f / 1440, 577.754928f / 1440},
                refresh(player).get(0).uniforms.get("CameraF"), DELTA);
        // Finishing this player lets the next open build a second one, whose CameraF comes from
        // the default calibration.
        player.finish();

        // An item with no calibration of its own: calibration_v2_image, fx, fy 803.5222, 803.96592 of 2000.
        player = open(new FileInfo(video())).get();
        assertArrayEquals(new float[]{803.5222f / 2000, 803.96592f / 2000},
                refresh(player).get(0).uniforms.get("CameraF"), DELTA);
    }
}
