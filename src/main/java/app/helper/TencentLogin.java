/*
 * Lazily created singleton holding a Tencent SDK instance; getTencent returns null until init has
 * run.
 */
package app.helper;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class TencentLogin {
    private static TencentLogin instance;


    private Tencent tencent;

    private TencentLogin(){
        LoginListener listener = new LoginListener();

    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static TencentLogin getInstance() {

        if (instance == null) {
            instance = new TencentLogin();
        }

        return instance;
    }


    /**
     * Passes the application context rather than ctx to the SDK; calling again replaces the
     * instance.
     */
    public void init(Context ctx) {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", ctx.getApplicationContext());
    }

    public Tencent getTencent() {
        if (tencent != null){
            return tencent;
        }else {
            return null;
        }
    }

    /**
     * Listener for SDK completion, error and cancel, with every handler empty.
     */
    private class LoginListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }
}
