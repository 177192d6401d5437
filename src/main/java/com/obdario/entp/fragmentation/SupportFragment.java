package com.obdario.entp.fragmentation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * A fragment that calls {@link #onLazyInitView(Bundle)} once, the first time it is visible: after
 * its view is created when it is shown at once, else when a pager makes it the visible page or
 * when it is no longer hidden.
 */
public class SupportFragment extends Fragment {

    private boolean lazyInited;
    private boolean activityCreated;
    private Bundle savedState;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        savedState = savedInstanceState;
        dispatchLazyInit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchLazyInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchLazyInit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activityCreated = false;
    }

    private void dispatchLazyInit() {
        if (!lazyInited && activityCreated && !isHidden() && getUserVisibleHint()) {
            lazyInited = true;
            onLazyInitView(savedState);
        }
    }

    /**
     * Called once, when the fragment is first visible; its view exists.
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }
}
