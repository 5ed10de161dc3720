package app.overlay;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The window manager of a system that refuses the app's overlay windows, as it does without the
 * overlay right: while {@link #refuse} is set, addView throws for every type but TYPE_TOAST
 * (@Config(shadows = OverlayRefusingShadow.class)).
 */
@Implements(value = WindowManagerImpl.class, isInAndroidSdk = false)
public class OverlayRefusingShadow extends ShadowWindowManagerImpl {

    public static boolean refuse;

    @Implementation
    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        if (refuse && ((WindowManager.LayoutParams) params).type != WindowManager.LayoutParams.TYPE_TOAST) {
            throw new WindowManager.BadTokenException("permission denied for window type " + ((WindowManager.LayoutParams) params).type);
        }
        super.addView(view, params);
    }
}
