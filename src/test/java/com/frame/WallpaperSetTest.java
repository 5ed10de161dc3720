/*
 * Caches a PNG in the app's files dir, starts the wallpaper service and drives its engine with a
 * fake holder. The holder's canvas records the destination rectangle of each drawn bitmap. The
 * first frame must cover the screen plus navigation bar at cover scale. After the file is swapped
 * for a portrait image and the change broadcast is delivered, the next frame must follow the new
 * size.
 */
package com.frame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.helper.WallpaperManagerShadow;
import app.permission.GuideTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The live wallpaper's engine draws the cached wallpaper scaled to cover the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperManagerShadow.class)
public class WallpaperSetTest {

    /** Where the engine's frames land: the rectangle each bitmap is drawn into. */
    private final List<RectF> drawn = new ArrayList<>();

    /**
     * Only drawBitmap with a RectF destination is recorded. A new RectF is stored, so later
     * changes the caller makes to dst do not alter the list.
     */
    private final Canvas canvas = new Canvas() {
        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
            drawn.add(new RectF(dst));
        }
    };

    /**
     * Every lockCanvas variant returns the recording canvas and the other calls do nothing, so the
     * engine can draw without a real surface.
     */
    private final SurfaceHolder holder = new SurfaceHolder() {
        public void addCallback(Callback callback) { }
        public void removeCallback(Callback callback) { }
        public boolean isCreating() { return false; }
        public void setType(int type) { }
        public void setFixedSize(int width, int height) { }
        public void setSizeFromLayout() { }
        public void setFormat(int format) { }
        public void setKeepScreenOn(boolean screenOn) { }
        public Canvas lockCanvas() { return canvas; }
        public Canvas lockCanvas(Rect dirty) { return canvas; }
        public Canvas lockHardwareCanvas() { return canvas; }
        public void unlockCanvasAndPost(Canvas canvas) { }
        public Rect getSurfaceFrame() { return new Rect(); }
        public Surface getSurface() { return null; }
    };

    @Before
    public void setUp() {
        // Both helpers clear static state left by other tests; the wallpaper manager shadow is
        // reset only before each test, not after.
        GuideTestSupport.reset();
        WallpaperManagerShadow.reset();
    }

    @After
    public void tearDown() {
        GuideTestSupport.reset();
    }

    /**
     * Writes a blank ARGB bitmap of the given size as PNG. The parent directories are created
     * first so the stream can be opened on a fresh files dir.
     */
    private static void cache(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void engineDrawsTheCachedWallpaperScaledAndRedrawsOnChange() throws Exception {
        // The test writes each image at this path before the engine is created or told of a
        // change.
        File file = new File(AppContext.getInstance().getFilesDir(), "desktopDir/desktopBg.png");
        cache(file, 100, 50);
        WallpaperSet service = Robolectric.setupService(WallpaperSet.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);

        int width = DeviceUtils.getScreenWidth();
        int height = DeviceUtils.getScreenHeight() + DeviceUtils.getNavigationBarHeight();
        // Cover scale takes the larger ratio so both sides reach the screen. For a 320 by 480 area
        // and a 100 by 50 image it is max(3.2, 9.6) = 9.6, giving a 960 by 480 rectangle.
        float scale = Math.max(width / 100f, height / 50f);
        assertEquals(new RectF(0, 0, 100 * scale, 50 * scale), drawn.get(0));

        cache(file, 50, 100);
        // Idling the main looper delivers the broadcast and runs the redraw before drawn.get(1) is
        // read.
        AppContext.getInstance().sendBroadcast(new Intent(WallpaperSet.changeAction));
        shadowOf(Looper.getMainLooper()).idle();
        // For the 50 by 100 image on the same 320 by 480 area, max(6.4, 4.8) = 6.4 gives a 320 by
        // 640 rectangle.
        float scale2 = Math.max(width / 50f, height / 100f);
        assertEquals(new RectF(0, 0, 50 * scale2, 100 * scale2), drawn.get(1));
    }
}
