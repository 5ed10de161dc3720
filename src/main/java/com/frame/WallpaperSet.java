/*
 * Live wallpaper service that draws one image, scaled to cover the screen, and pans it sideways
 * with the launcher's page offsets. Static helpers called from the app share state with the
 * running service: setWallpaper raises applyingLive and opens the system live wallpaper chooser,
 * isLiveWallpaperActive checks the service, and clearWallpaperFile deletes the stored image. Each
 * engine loads its image in onSurfaceCreated, from the file at wallpaperPath or from the current
 * system wallpaper, and reloads the file when the change broadcast arrives. The decoded bitmap is
 * a service field, so all engines of one service share it.
 */
package com.frame;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

public class WallpaperSet extends WallpaperService {

    /**
     * Shared by all engines of this service; it survives surface recreation and is what the
     * non-applying branch of onSurfaceCreated writes to disk.
     */
    private Bitmap bitmap;
    public static String clearAction = "wallpaper_clear";
    public static String changeAction = "wallpaper_change";
    /**
     * Set only after a successful write, so a failed save is tried again on the next surface
     * creation.
     */
    private boolean imageSaved = false;
    /**
     * Raised by setWallpaper and cleared at the end of the next onSurfaceCreated, so it affects
     * only that one surface creation.
     */
    private static boolean applyingLive;
    /**
     * True between this service's onCreate and onDestroy.
     */
    private static boolean isRunning = false;
    /**
     * Null until the service or clearWallpaperFile sets it; both build the same path under the
     * app's files directory.
     */
    private static String wallpaperPath;

    /**
     * True only when this service is alive in this process and the system reports it as the
     * current live wallpaper.
     */
    public static boolean isLiveWallpaperActive() {
        return isRunning && isWallpaperSetActive();
    }

    /**
     * Sends clearAction before deleting and returns true only when an existing file was deleted;
     * false when the file is absent or on error.
     */
    public static boolean clearWallpaperFile() {
        try {
            if (wallpaperPath == null) {
                wallpaperPath = AppContext.getInstance().getFilesDir().getAbsolutePath() + "/desktopDir/desktopBg.png";
            }
            AppContext.getInstance().sendBroadcast(new Intent(clearAction));

            File file = new File(wallpaperPath);
            if (!file.exists()) {
                return false;
            } else {
                return file.delete();
            }
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.getInstance(), e);
        }
        return false;
    }

    /**
     * A null WallpaperInfo means no live wallpaper is set, which counts as inactive.
     */
    private static boolean isWallpaperSetActive() {
        Context context = AppContext.getInstance();
        String serviceClass = WallpaperSet.class.getName();
        WallpaperManager wallpaperManager
                = WallpaperManager.getInstance(context);
        WallpaperInfo info = wallpaperManager.getWallpaperInfo();
        return info != null && info.getServiceName().equals(serviceClass);
    }
    public static void setWallpaper() {
        try {
            Log.e("WallpaperSet", "setWallpaper: " );
            // Raised before launching so that the surface created after the user applies the
            // wallpaper reads the stored file first and draws the gradient on its first frame.
            applyingLive = true;
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT
                    , new ComponentName(AppContext.getInstance(), WallpaperSet.class));
            // Request code 10011 reaches an onActivityResult only when AppContext has a current
            // activity.
            AppContext.getInstance().launchActivityForResult(intent, 10011);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set again each time the service is created.
        wallpaperPath = AppContext.getInstance().getFilesDir().getAbsolutePath() + "/desktopDir/desktopBg.png";
        isRunning = true;
    }

    @Override
    public Engine onCreateEngine() {
        return new LiveWallpaperEngine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    class LiveWallpaperEngine extends Engine {
        private int screenWidth;
        private int screenHeight;
        private float dragDistance;
        private float imageScale;
        private SurfaceHolder holder;
        private boolean scrollable;
        /**
         * Acts only on changeAction: the image is re-read from wallpaperPath, scaled with the
         * screen size stored by onSurfaceCreated, and drawn at offset 0 on the holder saved there.
         */
        private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (changeAction.equals(action)) {
                    Log.d("lololo", "onReceive() returned: 壁纸变化");
                    bitmap = BitmapFactory.decodeFile(wallpaperPath);

                    imageScale = Math.max((float)screenWidth / bitmap.getWidth()
                            , (float)screenHeight / bitmap.getHeight());
                    updateDragState(bitmap.getWidth() * imageScale, screenWidth);
                    drawFrame(holder, 0, 0);
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            registerChangeReceiver();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            try {
                getApplicationContext().unregisterReceiver(changeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            if (scrollable) {
                // xOffset runs from 0 on the first launcher page to 1 on the last; with
                // dragDistance 1552.5 and xOffset 0.5, the image's left edge is drawn at -776.25.
                drawFrame(holder, -xOffset * dragDistance, 0);
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            Log.e("WallpaperSet", "onSurfaceCreated: " );
            super.onSurfaceCreated(surfaceHolder);
            try {
                this.holder = surfaceHolder;
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(AppContext.getInstance());
                File file = new File(wallpaperPath);
                // While applying, the stored file takes priority over the system wallpaper;
                // otherwise a bitmap already held from an earlier surface is reused and written to
                // the file.
                if (applyingLive) {
                    if (file.exists()) {
                        bitmap = BitmapFactory.decodeFile(wallpaperPath);
                    } else {
                        // The cast holds only when the system drawable is a BitmapDrawable;
                        // otherwise the exception is reported and nothing is drawn.
                        bitmap = ((BitmapDrawable)wallpaperManager.getDrawable()).getBitmap();
                    }
                } else {
                    if (bitmap != null) {
                        saveBitmap(bitmap, wallpaperPath);
                    } else {
                        if (file.exists()) {
                            bitmap = BitmapFactory.decodeFile(wallpaperPath);
                        } else {
                            bitmap = ((BitmapDrawable)wallpaperManager.getDrawable()).getBitmap();
                        }
                    }
                }

                if (bitmap != null) {
                    screenWidth = DeviceUtils.getScreenWidth();
                    // The navigation bar height is added so the image also covers the area behind
                    // it.
                    screenHeight = DeviceUtils.getScreenHeight()
                            + DeviceUtils.getNavigationBarHeight();
                    // Taking the larger ratio makes the image fill both dimensions. A 1080x2340
                    // screen and a 2160x1920 image give ratios 0.5 and 1.21875, so the scale is
                    // 1.21875, the scaled width is 2632.5 and dragDistance is 1552.5, which turns
                    // scrolling on.
                    imageScale = Math.max((float)screenWidth / bitmap.getWidth()
                            , (float)screenHeight / bitmap.getHeight());
                    updateDragState(bitmap.getWidth() * imageScale, screenWidth);
                    drawFrame(surfaceHolder, 0, 0);
                } else {
                    applyingLive = false;
                    Toast.makeText(AppContext.getInstance(), "您未给存储权限导致出现黑屏情况，请先去设置！", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                MobclickAgent.reportError(AppContext.getInstance(), e);
            } finally {
                // Runs even after an exception, so a failed load does not leave the flag raised.
                applyingLive = false;
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
        }

        /**
         * The image is anchored at the top edge; since cover scaling makes its scaled height at
         * least screenHeight, any excess is clipped at the bottom rather than centred.
         */
        private void drawFrame(SurfaceHolder surfaceHolder, float xOffset, int yOffset) {
            Canvas canvas = null;
            try {
                float left = xOffset;
                float top = yOffset;
                float right = xOffset + ((bitmap.getWidth() * imageScale));
                float bottom = yOffset + (bitmap.getHeight() * imageScale);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    canvas = surfaceHolder.lockHardwareCanvas();
                } else {
                    canvas = surfaceHolder.lockCanvas();
                }
                if (bitmap != null) {
                    RectF rectF = new RectF(left, top, right, bottom);
                    canvas.drawBitmap(bitmap, null, rectF, null);
                    if (applyingLive) {
                        // The gradient spans the bottom 130dp and is drawn only on frames drawn
                        // while applyingLive is raised.
                        drawGradient(canvas, left, bottom - DeviceUtils.dpToPx(130.0F), right, bottom);
                    }
                }

            } catch (Exception e) {
                MobclickAgent.reportError(AppContext.getInstance(), e);
            } finally {
                // Posts only when locking returned a canvas.
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }

        /**
         * Vertical shader from transparent at the top of the band to the given color at its
         * bottom, clamped outside it.
         */
        private void drawGradient(Canvas canvas, float left, float top, float right, float bottom) {
            RectF rectF = new RectF(left, top, right, bottom);
            Paint paint = new Paint();
            Shader shader = new LinearGradient(0, top, 0, bottom
                    , new int[]{Color.TRANSPARENT, Color.parseColor("#aa000000")}
                    , new float[]{0.0f, 1.0f}, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRect(rectF, paint);
        }

        // Scrolling with the launcher pages is only enabled when the scaled image is at least 100px wider than the screen
        private void updateDragState(float viewLength, float screenLength) {
            dragDistance = viewLength - screenLength;
            if (dragDistance < 100) {
                scrollable = false;
            } else {
                scrollable = true;
            }
        }

        /**
         * Writes on a background thread, so the caller returns before the file exists.
         */
        public void saveBitmap(final Bitmap bitmap, final String path) {
            if (imageSaved) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = new File(path);
                        File parentFile = file.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        file = new File(path);
                        // Any old file is removed before writing, and a failed write deletes the
                        // partial file, leaving imageSaved false.
                        if (file.exists()) {
                            file.delete();
                        }
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                        } finally {
                            out.close();
                        }
                        imageSaved = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        new File(path).delete();
                    }
                }
            }).start();
        }

        /**
         * Registered on the application context rather than the engine, so onDestroy unregisters
         * it there; that call is wrapped because unregistering a receiver that was never
         * registered throws.
         */
        private void registerChangeReceiver() {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(changeAction);
                intentFilter.addAction(clearAction);
                getApplicationContext().registerReceiver(changeReceiver, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
