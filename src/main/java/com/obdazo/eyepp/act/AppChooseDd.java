/*
 * Lets the user pick installed non-system apps for a quick-start list, kept in data preferences as
 * a comma-separated string under "quick_start_apps". onCreate loads the saved selection and the
 * package list on a worker thread, then posts back to the main thread to fill the adapter and the
 * count on the confirm button. Item clicks toggle a package in selectedPackages and mark the
 * screen as changed. The confirm button saves and closes, while back asks for confirmation if
 * anything changed.
 */
package com.obdazo.eyepp.act;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.obdazo.eyepp.InstalledAppAdapter;
import com.obdazo.eyes.R;
import com.obdazo.eyepp.dialog.DialogHelper;
import com.frame.AppContext;
import com.frame.ThreadUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppChooseDd extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private InstalledAppAdapter appAdapter;
    private TextView confirmView;
    /**
     * Set on the first toggle and never cleared, so any toggle, even one later undone, brings up
     * the confirm dialog on back.
     */
    private boolean hasChanges;
    /**
     * Null until the worker thread assigns it; onItemClick checks for that before toggling.
     */
    private List<String> selectedPackages;

	public void onBackPressed() {
		if (hasChanges) {
			try {
				DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button leaves the screen; the negative one just closes
						// the dialog.
						AppChooseDd.super.onBackPressed();
					}
				});
				builder.setNegativeButton(R.string.cancel, null);
				builder.setMessage(R.string.batter_tips);
				builder.setIcon(R.drawable.app_wtf);
				builder.setTitle(R.string.tips);
				builder.create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			super.onBackPressed();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvConfirm:
				try {
					// join returns null for an empty selection, and putString with null removes
					// the key, so the next load starts from an empty list.
					AppContext.getDataPrefs().edit().putString("quick_start_apps", join(",",selectedPackages)).apply();
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
				return;
            case R.id.ivBack: {
                onBackPressed();
                return;
            }
			default:
				return;
		}
	}

    protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choose_app);
		findViewById(R.id.ivBack).setOnClickListener(this);
		confirmView = (TextView) findViewById(R.id.tvConfirm);
		confirmView.setOnClickListener(this);
		ListView appList = (ListView) findViewById(R.id.lvDetail);
		appAdapter = new InstalledAppAdapter(getApplicationContext());
		appList.setAdapter(appAdapter);
		appList.setOnItemClickListener(this);
		ThreadUtil.execute(new Runnable() {
			public void run() {
				try {
					// A missing key makes getString return null and split throw, which the catch
					// turns into an empty list; a stored "a,b" becomes [a, b].
					selectedPackages = new ArrayList<String>(Arrays.asList(AppContext.getDataPrefs().getString("quick_start_apps", null).split(",")));
				} catch (Exception e) {
					e.printStackTrace();
					selectedPackages = new ArrayList<String>();
				}
				// The selection reaches the adapter before the app list does.
				appAdapter.setSelectedPackages(selectedPackages);
				// MATCH_UNINSTALLED_PACKAGES also lists packages that were removed with their data
				// kept.
				List<PackageInfo> packs = getPackageManager().getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES);
				final ArrayList<PackageInfo> userApps = new ArrayList<PackageInfo>();
				for (int i = 0; i < packs.size(); i++) {
					PackageInfo info = packs.get(i);
					// Only packages without FLAG_SYSTEM are kept.
					if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						userApps.add(info);
					}
				}
				ThreadUtil.postToMain(new Runnable() {
					public void run() {
						// Skips the update if the views were never set up.
						if (appAdapter == null || confirmView == null) {
							return;
						}
                        appAdapter.setApps(userApps);
                        appAdapter.notifyDataSetChanged();
                        confirmView.setText(String.format("确定（%d）", selectedPackages.size()));
					}
				});
			}
		});
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (selectedPackages == null) {
			Toast.makeText(AppChooseDd.this, "请等待加载完成", Toast.LENGTH_SHORT).show();
			return;
		}
        hasChanges = true;
        PackageInfo application = appAdapter.getItem(position);
        // A package not yet in the list is added; otherwise its first occurrence is removed.
        if (selectedPackages.indexOf(application.packageName) == -1) {
            selectedPackages.add(application.packageName);
        } else {
            selectedPackages.remove(application.packageName);
        }
        appAdapter.notifyDataSetChanged();
        confirmView.setText(String.format("确定（%d）", selectedPackages.size()));
	}

	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	/**
	 * Joins the non-empty entries, so ["a", "", "b"] gives "a,b". An empty last entry leaves a
	 * trailing separator, which String.split drops when the value is read back. An empty result is
	 * returned as null rather than "".
	 */
	public static String join(String separator, List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
        	if(!TextUtils.isEmpty(list.get(i))){
        		sb.append(list.get(i));
        		// if not the last item
        		if (i < list.size() - 1) {
        			sb.append(separator);
        		}
        	}
        }
        return sb.toString().isEmpty() ? null : sb.toString();
    }
}
