package app.helper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The system's wallpaper state for tests. Robolectric's own WallpaperManager shadow names a class
 * that android-all 35 lacks (android.app.wallpaper.WallpaperDescription) and cannot be loaded, so
 * tests that touch WallpaperManager use this one (@Config(shadows = WallpaperManagerShadow.class)).
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {

    private static WallpaperInfo live;

    /** No live wallpaper. */
    public static void reset() {
        live = null;
    }

    /** The live wallpaper service the system runs, as the picker would set it. */
    public static void setLive(ComponentName service) throws Exception {
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(service);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(intent, PackageManager.GET_META_DATA).get(0);
        live = new WallpaperInfo(RuntimeEnvironment.getApplication(), info);
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return live;
    }

    @Implementation
    protected void clear() {
        live = null;
    }
}
