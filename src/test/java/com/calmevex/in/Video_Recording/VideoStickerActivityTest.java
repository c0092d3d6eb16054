/*
 * Robolectric tests of Video_Sticker_Activity, run against a real clip made by the ffmpeg
 * command-line tool, which must be on the path. Before each test, a fresh one-second video is
 * written at outputfile2 and the screen is opened and left to load both category previews. Helpers
 * drive the views with synthetic touches and clicks. Results are read back by drawing views into
 * bitmaps, by decoding the saved overlay image and by grabbing a video frame with ffmpeg. The
 * tests expect two sticker categories in the assets, the first holding blue.png and red.png.
 */
package com.calmevex.in.Video_Recording;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calmevex.in.R;
import com.calmevex.in.SimpleClasses.Variables;
import com.calmevex.in.stickerview.StickerView;
import com.daasuu.gpuv.player.GPUPlayerView;
import com.daasuu.gpuv.player.PlayerScaleType;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class VideoStickerActivityTest {
    ActivityController<Video_Sticker_Activity> controller;
    Video_Sticker_Activity activity;

    /** A one-second grey clip made by ffmpeg. */
    static void makeVideo(File file) throws Exception {
        file.getParentFile().mkdirs();
        // A 320x240 grey clip at 10 frames per second, one second long, encoded as mpeg4; waitFor
        // blocks until ffmpeg ends.
        new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=gray:s=320x240:r=10",
                "-t", "1", "-c:v", "mpeg4", file.getPath()).inheritIO().start().waitFor();
    }

    /** Opens the screen and waits for the category strip and both previews. */
    static ActivityController<Video_Sticker_Activity> open() throws Exception {
        // The screen passes this extra on to the next screen, as assertOpensPostVideo checks.
        Intent intent = new Intent().putExtra("draft_file", "draft.mp4");
        ActivityController<Video_Sticker_Activity> controller = Robolectric.buildActivity(Video_Sticker_Activity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.sticker_list);
        // Polls up to 2000 times, 5 ms apart (about ten seconds), idling the main looper so that
        // work posted from Glide's loads can run; it returns after the last try even if the
        // previews never load.
        for (int i = 0; i < 2000 && (list.getChildCount() < 2 || ((ImageView) list.getChildAt(0)).getDrawable() == null
                || ((ImageView) list.getChildAt(1)).getDrawable() == null); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    @Before
    public void setUp() throws Exception {
        makeVideo(new File(Variables.outputfile2));
        // Robolectric's retriever answers only metadata registered for a path, so the played copy
        // at outputfile4 gets a rotation of 0 here.
        ShadowMediaMetadataRetriever.addMetadata(Variables.outputfile4, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        controller = open();
        activity = controller.get();
    }

    static int pixel(View view, float x, float y) {
        // Draws the whole view into a fresh ARGB bitmap and reads one pixel, so a transparent spot
        // reads 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    static void touch(View view, int action, float x, float y) {
        // Dispatching to a parent lets it route the touch to its children, topmost first.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * Clicks the attached child at that index, which matches the adapter position only while the
     * list is unscrolled, then runs the posted work.
     */
    void tap(int id, int position) {
        ((RecyclerView) activity.findViewById(id)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags from x, y by dx. */
    static void drag(View view, float x, float y, float dx) {
        // A single move event, so the whole offset dx arrives in one step.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y);
        touch(view, MotionEvent.ACTION_UP, x + dx, y);
    }

    /** A frame of the video, made by ffmpeg. */
    static Bitmap frame(String video) throws Exception {
        File png = File.createTempFile("frame", ".png");
        // Writes only the first frame of the video into the temporary PNG.
        new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-v", "error", "-i", video, "-frames:v", "1", png.getPath()).inheritIO().start().waitFor();
        return decode(png.getPath());
    }

    static Bitmap decode(String path) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void opensOnTheRecordedVideo() throws Exception {
        // The screen plays a byte-for-byte copy of the recorded video, made at outputfile4.
        assertArrayEquals(Files.readAllBytes(new File(Variables.outputfile2).toPath()), Files.readAllBytes(new File(Variables.outputfile4).toPath()));
        GPUPlayerView playerView = (GPUPlayerView) ((MovieWrapperView) activity.findViewById(R.id.layout_movie_wrapper)).getChildAt(0);
        assertEquals(PlayerScaleType.RESIZE_FIT_WIDTH, playerView.playerScaleType);
        SimpleExoPlayer player = playerView.player;
        assertEquals(Uri.parse(Variables.outputfile4), player.mediaSource.uri);
        assertEquals(Player.REPEAT_MODE_ALL, player.repeatMode);
        assertTrue(player.playWhenReady);
    }

    @Test
    public void aMissingVideoIsOnlyLogged() throws Exception {
        controller.destroy();
        new File(Variables.outputfile2).delete();
        new File(Variables.outputfile4).delete();
        // The metadata is registered even though both files are gone: the screen still opens,
        // makes no copy, and uses RESIZE_NONE.
        ShadowMediaMetadataRetriever.addMetadata(Variables.outputfile4, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        activity = open().get();
        assertFalse(new File(Variables.outputfile4).exists());
        GPUPlayerView playerView = (GPUPlayerView) ((MovieWrapperView) activity.findViewById(R.id.layout_movie_wrapper)).getChildAt(0);
        assertEquals(PlayerScaleType.RESIZE_NONE, playerView.playerScaleType);
    }

    @Test
    public void stripShowsEachFolderOnceWithPreviews() throws Exception {
        controller.destroy();
        activity = open().get();
        RecyclerView list = activity.findViewById(R.id.sticker_list);
        // Two entries, one for each sticker folder, however many files each folder holds.
        assertEquals(2, list.getAdapter().getItemCount());
        // Each preview cell is a fifth of the screen wide and a sixth tall, by integer division:
        // at 320 pixels wide, that is 64 by 53.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < 2; i++) {
            ImageView cell = (ImageView) list.getChildAt(i);
            assertTrue(cell.getDrawable() != null);
            assertEquals(width / 5, cell.getLayoutParams().width);
            assertEquals(width / 6, cell.getLayoutParams().height);
        }
    }

    @Test
    public void tappingACategoryShowsItsStickers() {
        // The second category holds two stickers; opening its grid must leave the sticker layer
        // the same size as the video wrapper.
        tap(R.id.sticker_list, 1);
        RecyclerView stickers = activity.findViewById(R.id.gv_stickers);
        assertEquals(2, stickers.getAdapter().getItemCount());
        View wrapper = activity.findViewById(R.id.layout_movie_wrapper);
        View main = activity.findViewById(R.id.lout_main);
        assertEquals(wrapper.getWidth(), main.getWidth());
        assertEquals(wrapper.getHeight(), main.getHeight());
    }

    /**
     * The delete handle's colour, sampled where the handle is drawn.
     */
    static final int ORANGE = Color.rgb(255, 90, 0);

    @Test
    public void tappingAStickerAddsItInEdit() {
        tap(R.id.sticker_list, 0);
        tap(R.id.gv_stickers, 0);
        RelativeLayout main = activity.findViewById(R.id.lout_main);
        StickerView blue = (StickerView) main.getChildAt(0);
        assertEquals("blue.png", blue.filePath);
        // Centre of the sticker layer, where a new sticker's bitmap is placed.
        float x = main.getWidth() / 2f, y = main.getHeight() / 2f;
        assertEquals(Color.rgb(30, 60, 230), pixel(blue, x, y));
        // The delete handle sits on the bitmap's top-right corner.
        assertEquals(ORANGE, pixel(blue, x + 44, y - 40));
        // Adding a second sticker puts it in edit and takes the first out of edit, so only red's
        // handle shows.
        tap(R.id.gv_stickers, 1);
        StickerView red = (StickerView) main.getChildAt(1);
        assertEquals("red.png", red.filePath);
        assertEquals(ORANGE, pixel(red, x + 44, y - 40));
        assertNotEquals(ORANGE, pixel(blue, x + 44, y - 40));
        // The activity keeps its stickers in the order they were added.
        assertEquals(List.of(blue, red), activity.stickerArrayList);
    }

    @Test
    public void touchesDragEditAndDeleteStickers() {
        tap(R.id.sticker_list, 0);
        tap(R.id.gv_stickers, 0);
        tap(R.id.gv_stickers, 1);
        RelativeLayout main = activity.findViewById(R.id.lout_main);
        StickerView blue = (StickerView) main.getChildAt(0);
        StickerView red = (StickerView) main.getChildAt(1);
        float x = main.getWidth() / 2f, y = main.getHeight() / 2f;
        // The down hits red, the top sticker, which is in edit, so red moves 100 pixels left and
        // leaves the centre transparent.
        drag(main, x, y, -100);
        assertEquals(Color.rgb(230, 30, 30), pixel(red, x - 100, y));
        assertEquals(0, pixel(red, x, y));
        // Off both bitmaps, on the handle of blue, which is not in edit: nobody takes it.
        touch(main, MotionEvent.ACTION_DOWN, x + 52, y - 52);
        assertEquals(2, main.getChildCount());
        // Outside red, inside blue: blue takes the edit and comes to the front.
        drag(main, x + 30, y, 0);
        assertSame(blue, main.getChildAt(1));
        assertEquals(ORANGE, pixel(blue, x + 44, y - 40));
        // x - 56 is red's handle spot, x + 44, after the 100 pixel drag; the handle is gone
        // because red left edit.
        assertNotEquals(ORANGE, pixel(red, x - 56, y - 40));
        // Blue is now in edit, so the same down that did nothing before hits its handle and
        // deletes it.
        touch(main, MotionEvent.ACTION_DOWN, x + 52, y - 52);
        assertEquals(1, main.getChildCount());
        assertEquals(List.of(red), activity.stickerArrayList);
    }

    static void assertNear(int expected, int actual) {
        // Each channel may differ by up to 39, since mpeg4 compression shifts colours; on failure
        // the message shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    /**
     * After a successful export, Post_Video_A is started with the draft_file extra carried
     * through, and the loader is closed.
     */
    void assertOpensPostVideo() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Post_Video_A.class.getName(), next.getComponent().getClassName());
        assertEquals("draft.mp4", next.getStringExtra("draft_file"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nextDrawsTheStickersOverTheVideo() throws Exception {
        tap(R.id.sticker_list, 0);
        tap(R.id.gv_stickers, 0);
        RelativeLayout main = activity.findViewById(R.id.lout_main);
        float x = main.getWidth() / 2f, y = main.getHeight() / 2f;
        // Blue is moved 100 left before red is added, so red covers the centre and blue shows at x
        // - 100.
        drag(main, x, y, -100);
        tap(R.id.gv_stickers, 1);
        activity.findViewById(R.id.next_btn).performClick();
        View wrapper = activity.findViewById(R.id.layout_movie_wrapper);
        Bitmap overlay = decode(Variables.hide_image);
        assertEquals(wrapper.getWidth(), overlay.getWidth());
        assertEquals(wrapper.getHeight(), overlay.getHeight());
        // Red was still in edit, yet its handle spot in the saved overlay is transparent, so
        // handles are left out of the overlay.
        assertEquals(0, overlay.getPixel((int) x + 44, (int) y - 40));
        // The export replaced outputfile2 with a video at the wrapper's size: red at the centre,
        // blue 100 left, and the grey clip showing 100 right.
        Bitmap frame = frame(Variables.outputfile2);
        assertEquals(wrapper.getWidth(), frame.getWidth());
        assertEquals(wrapper.getHeight(), frame.getHeight());
        assertNear(Color.rgb(230, 30, 30), frame.getPixel((int) x, (int) y));
        assertNear(Color.rgb(30, 60, 230), frame.getPixel((int) x - 100, (int) y));
        assertNear(Color.GRAY, frame.getPixel((int) x + 100, (int) y));
        // The first broadcast asks the media scanner to scan the overlay image.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File(Variables.hide_image)), scan.getData());
        assertOpensPostVideo();
    }

    @Test
    public void nextWithoutStickersReencodesAtTheWrapperSize() throws Exception {
        // Even with no stickers, the video is re-encoded to the wrapper's size.
        activity.findViewById(R.id.next_btn).performClick();
        View wrapper = activity.findViewById(R.id.layout_movie_wrapper);
        Bitmap frame = frame(Variables.outputfile2);
        assertEquals(wrapper.getWidth(), frame.getWidth());
        assertEquals(wrapper.getHeight(), frame.getHeight());
        assertOpensPostVideo();
    }

    @Test
    public void aFailedExportKeepsTheVideoAndOpensNothing() throws Exception {
        byte[] video = Files.readAllBytes(new File(Variables.outputfile2).toPath());
        // Without outputfile4, the played copy, the export fails; the loop checks this first with
        // no sticker and then with one added.
        new File(Variables.outputfile4).delete();
        tap(R.id.sticker_list, 0);
        for (int stickers = 0; stickers < 2; stickers++) {
            activity.findViewById(R.id.next_btn).performClick();
            assertArrayEquals(video, Files.readAllBytes(new File(Variables.outputfile2).toPath()));
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Could not save the video", ShadowToast.getTextOfLatestToast());
            // Cleared so the next round's toast check cannot pass on the old toast.
            ShadowToast.reset();
            tap(R.id.gv_stickers, 0);
        }
    }

    @Test
    public void backFinishesWithTheSlide() throws Exception {
        // The back button and system back must both finish the screen with the same slide
        // transition.
        activity.findViewById(R.id.back).performClick();
        Video_Sticker_Activity other = open().get();
        other.onBackPressed();
        for (Video_Sticker_Activity finished : List.of(activity, other)) {
            assertTrue(finished.isFinishing());
            assertEquals(R.anim.in_from_left, shadowOf(finished).getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.out_to_right, shadowOf(finished).getPendingTransitionExitAnimationResourceId());
        }
    }

    @Test
    public void playbackFollowsTheScreen() {
        // Playback pauses on stop and resumes on restart or on start, and destroy releases the
        // player and drops its listeners.
        SimpleExoPlayer player = activity.player;
        controller.stop();
        assertFalse(player.playWhenReady);
        controller.restart();
        assertTrue(player.playWhenReady);
        controller.stop().start();
        assertTrue(player.playWhenReady);
        controller.destroy();
        assertTrue(player.released);
        assertTrue(player.listeners.isEmpty());
    }

    @Test
    public void copyOverwritesTheTarget() throws Exception {
        File src = File.createTempFile("src", null), dst = File.createTempFile("dst", null);
        byte[] data = new byte[2500];
        new Random(1).nextBytes(data);
        Files.write(src.toPath(), data);
        // The target starts longer than the source, so copy must truncate: 5000 zero bytes become
        // exactly the 2500 source bytes.
        Files.write(dst.toPath(), new byte[5000]);
        Video_Sticker_Activity.copy(src, dst);
        assertArrayEquals(data, Files.readAllBytes(dst.toPath()));
    }
}
