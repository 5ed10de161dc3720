/*
 * Singleton-accessible, empty, full-screen overlay window that exists to carry window settings,
 * mainly a requested screen orientation. show attaches it using the same window-type choice as the
 * other overlays, with the phone type below O. It cannot take focus or touch, so it never blocks
 * input. getScreenOrientation and setScreenOrientation go through the window params, which exist
 * only while the view is attached.
 */
package app.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.obdazo.eyepp.service.YAccessibilityService;
import com.frame.AppContext;

public class ScreenOverlayView extends FrameLayout {

    private static ScreenOverlayView instance;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public static ScreenOverlayView getInstance() {
        if(instance == null){
            instance = new ScreenOverlayView(AppContext.getInstance());
        }
        return instance;
    }

    public ScreenOverlayView(@NonNull Context context) {
        super(context);
    }

    /**
     * Removes the window only if it is attached. Nulling layoutParams makes getScreenOrientation
     * return 0 and setScreenOrientation do nothing until the next show.
     */
    public void hide(){
        try {
            if(isAttached()){
                windowManager.removeView(this);
                layoutParams = null;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public boolean isAttached(){
        return getParent() != null;
    }

    /**
     * If the accessibility overlay fails, the service instance is dropped and the whole show is
     * retried. Any other failure retries once with the toast type on the same window manager.
     */
    public void show(){
        if(!isAttached()){
            try {
                Context ctx = getContext();
                this.layoutParams = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && YAccessibilityService.isConnected()) {
                    this.layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
                    ctx = YAccessibilityService.getInstance();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //不能获取焦点
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE //不能接收触摸
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS //【可以超出屏幕】
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                ;
                this.layoutParams.format = PixelFormat.RGBA_8888;
                this.layoutParams.gravity = Gravity.CENTER;
                this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                this.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                this.windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                this.windowManager.addView(this, this.layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                if (this.layoutParams.type == WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY) {
                    YAccessibilityService.clearInstance();
                    show();
                    return;
                }
                try {
                    this.layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    this.windowManager.addView(this, this.layoutParams);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns 0 before show or after hide. After show it returns the window's value, which stays
     * unspecified (-1) until set.
     */
    public int getScreenOrientation(){
        if(layoutParams != null)
            return layoutParams.screenOrientation;
        return 0;
    }

    /**
     * Changes apply only while params exist, and updateViewLayout pushes them to the live window.
     * A call after hide is dropped, and the next show starts from fresh params.
     */
    public void setScreenOrientation(int orientation) {
        if (layoutParams != null) {
            layoutParams.screenOrientation = orientation;
            windowManager.updateViewLayout(this, layoutParams);
        }
    }
}
