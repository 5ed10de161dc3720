/*
 * Picks one PermissionGuide for the running device, by testing ROM checks in a fixed order, and
 * keeps it in a process-wide singleton that is created on first use. Callers use this holder to
 * ask whether overlay drawing is allowed, to open the guide's overlay dialog, or to show a
 * permission dialog fragment. The first two calls go to the chosen guide.
 */
package app.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.obdazo.eyepp.dialog.PermissionDialogFragment;

public class GuideManager {
    private static volatile GuideManager instance=null;
    private PermissionGuide guide;
    private GuideManager(Context context) {
        // The first matching branch wins. Because the API-level test comes before the last ROM
        // check, that ROM's guide is chosen only below API 23.
        if (RomUtils.isFlyme()) {
            // 魅族
            guide = new MeizuPermissionGuide();
        } else if (RomUtils.isVivo()) {
            // VIVO
            guide = new VivoGuide();
        } else if (RomUtils.isXiaomi()) {
            // 小米
            guide = new MiuiPermissionGuide();
        } else if (RomUtils.isHuawei()) {
            // 华为
            guide = new HuaweiGuide();
        } else if (RomUtils.isOppo()) {
            // OPPO
            guide = new OppoPermissionGuide();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            guide = new PermissionGuide();
        } else if (RomUtils.isQiku()) {
            // 奇酷Qiku
            guide = new QikuPermissionGuide();
        } else {
            // 其他
            guide = new PermissionGuide();
        }

    }

    /**
     * Uses double-checked locking on a volatile field. Only the first caller's context reaches the
     * constructor; later contexts are ignored.
     */
    public static GuideManager getInstance(Context context) {
        if(instance==null){
            synchronized (GuideManager.class){
                if(instance==null){
                    instance=new GuideManager(context);
                }
            }
        }
        return instance;
    }


    public PermissionGuide getGuide() {
        return guide;
    }

    public boolean isFloatWindowAllowed(Context context) {
        if (guide!=null) {
            return guide.hasOverlayPermission(context);
        }else {
            return true;
        }
    }


    public void openGuide(Context context){
        if(guide!=null){
            guide.showOverlayPermissionDialog(context);
        }
    }

    /**
     * Returns null on any exception, including a ClassCastException when the activity is not a
     * FragmentActivity.
     */
    public Dialog showPermissionDialog(Activity activity){
        try {
            PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
            permissionDialogFragment.show(((FragmentActivity)activity).getSupportFragmentManager(),"");
            return permissionDialogFragment.getDialog();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

}
