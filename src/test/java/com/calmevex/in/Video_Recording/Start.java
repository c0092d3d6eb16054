package com.calmevex.in.Video_Recording;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calmevex.in.SimpleClasses.Variables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test: opens the sticker screen on a video (-Dvideo=..., else a clip made by
 * ffmpeg) and writes a screenshot of its window.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        File video = new File(Variables.outputfile2);
        if (System.getProperty("video") == null) {
            VideoStickerActivityTest.makeVideo(video);
        } else {
            video.getParentFile().mkdirs();
            Video_Sticker_Activity.copy(new File(System.getProperty("video")), video);
        }
        View window = VideoStickerActivityTest.open().get().getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
