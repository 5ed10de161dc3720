/*
 * Empty-handler ApiCallback holding its Activity by soft reference, which ApiRequest reads to show
 * progress and login dialogs.
 */
package app.helper;

import android.app.Activity;

import java.lang.ref.SoftReference;

public class ActivityCallback<T> implements ApiRequest.ApiCallback<T> {
    private SoftReference<Activity> activityRef;


    public ActivityCallback(Activity activity){
        activityRef = new SoftReference<>(activity);
    }

    public Activity getActivity(){
        // Returns null once the Activity has been garbage collected.
        return activityRef.get();
    }

    @Override
    public void onSuccess(T result) {

    }

    @Override
    public void onError(int code, String msg) {

    }
}
