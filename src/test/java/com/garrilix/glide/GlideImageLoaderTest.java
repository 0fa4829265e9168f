/*
 * Checks that GlideImageLoader puts a local PNG into an ImageView as a BitmapDrawable and a local
 * GIF as a GifDrawable, with both files written to a temporary folder and real bitmaps drawn in
 * native graphics mode.
 */
package com.garrilix.glide;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideImageLoaderTest {
    /** A 1x1 red GIF. */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xFF, 0, 0, 0, 0, 0, '!', (byte) 0xF9, 4, 0, 0, 0, 0, 0,
            ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Glide decodes off the main thread and delivers on it, so the loop sleeps and drains the main
     * looper until a drawable appears, for at most 500 rounds of about 10 ms; on timeout the
     * drawable is still null and the caller's instanceof check fails.
     */
    private ImageView show(Context context, String path) throws Exception {
        ImageView imageView = new ImageView(context);
        // A fixed 40x40 size lets Glide resolve the target size without waiting for a layout pass.
        imageView.layout(0, 0, 40, 40);
        new GlideImageLoader().displayImage(context, path, imageView);
        for (int i = 0; i < 500 && imageView.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return imageView;
    }

    @Test
    public void loadsStillImagesAndGifs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File png = folder.newFile("banner.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File gif = folder.newFile("banner.gif");
        Files.write(gif.toPath(), GIF);

        assertTrue(show(context, png.getPath()).getDrawable() instanceof BitmapDrawable);
        assertTrue(show(context, gif.getPath()).getDrawable() instanceof GifDrawable);
    }
}
