/*
 * Holds one WeChat open SDK handle for the app. register creates and registers it, calls the
 * listener with a null view when registration succeeds, and listens for the refresh broadcast,
 * which registers again and calls the listener once more. unregister undoes both steps.
 */
package app.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatApiHelper {
	private static WechatApiHelper instance;
	private IWXAPI wxApi;
	private BroadcastReceiver receiver;
	private View.OnClickListener listener;

	public static WechatApiHelper getInstance() {
		if (instance == null) {
			instance = new WechatApiHelper();
		}
		return instance;
	}

	public void register(Context context, View.OnClickListener listener) {
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		if (wxApi.registerApp("YOUR_WECHAT_APP_ID")) {
			if (listener != null) {
				listener.onClick(null);
			}
		}
		this.listener = listener;
		// Built once and reused; it calls the listener of the latest register call.
		if (this.receiver == null) {
			this.receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (wxApi.registerApp("YOUR_WECHAT_APP_ID")) {
						if (WechatApiHelper.this.listener != null) {
							WechatApiHelper.this.listener.onClick(null);
						}
					}
				}
			};
		}
		// Each register call registers the receiver on the given context, so each one needs a
		// matching unregister on that context to stop deliveries.
		context.registerReceiver(this.receiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
	}

	public void unregister(Context context) {
		try {
			// Nothing is undone if register never ran. An unregisterReceiver failure, such as for
			// a context the receiver was never registered with, is only logged.
			if (wxApi != null) {
				wxApi.unregisterApp();
				context.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public IWXAPI getApi() {
		return wxApi;
	}
}
