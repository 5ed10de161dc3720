/*
 * Base for fragments that inflate a subclass-supplied layout once, in `onCreate`, with
 * `onCreateView` inflating it only if `rootView` is still null. `initView` receives the bundle
 * captured in `setArguments`. `getView` and `onCreateView` both return the same cached `rootView`,
 * so views and state set in `initView` outlive view recreation. `lazyLoad` and `initView` do
 * nothing by default.
 */
package com.obdazo.eyepp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.frame.AppContext;

public abstract class BaseFragment extends Fragment {
    private boolean ready;
    protected View rootView;

    public BaseFragment() {
        AppContext app = AppContext.getInstance();
    }

    public abstract int getLayoutId();

    /**
     * Only works once `rootView` is inflated, that is from `initView` onwards; before that it
     * throws a `NullPointerException`.
     */
    public View findView(int resId){
        return rootView.findViewById(resId);
    }

    /**
     * Returns the cached root instead of the framework's view, so it is non-null from `onCreate`
     * on, even before `onCreateView`.
     */
    @Override
    public View getView() {
        return rootView;
    }

    /**
     * 懒加载
     */
    public void lazyLoad() {}

    public void initView(Bundle arguments){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (rootView == null) {
            try {
                rootView = View.inflate(getActivity(), getLayoutId(), null);
                // The arguments field is set only through setArguments, so they must be set before
                // onCreate for initView to see them.
                initView(arguments);
            } catch (Exception e) {
                // If inflation succeeded but `initView` threw, `rootView` stays set, so
                // `onCreateView` will not retry `initView`.
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fallback for when inflation in `onCreate` did not produce a root.
        if (rootView == null) {
            try {
                rootView = View.inflate(getActivity(), getLayoutId(), null);
                initView(arguments);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            boolean ready = this.ready;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same instance is returned on every call, keeping state from the first `initView`.
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private Bundle arguments;
    @Override
    public void setArguments(Bundle args) {
        // Kept in a field so `initView` receives exactly the bundle that was passed in.
        arguments = args;
        super.setArguments(args);
    }
}
