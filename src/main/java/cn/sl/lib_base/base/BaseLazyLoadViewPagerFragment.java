/*
 * Fragment for ViewPager pages that calls loadRemoteData at most once per instance. It waits until
 * both onActivityCreated has run and setUserVisibleHint has reported the page as visible, in
 * whichever order those arrive. The root view is inflated once and reused when the view is
 * recreated, so ButterKnife binding also happens once unless a subclass turns it off. Subclasses
 * supply the layout id, UI setup and data load.
 */
package cn.sl.lib_base.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Support the lazy load in Fragment when using ViewPager
 */

public abstract class BaseLazyLoadViewPagerFragment extends Fragment {
    private View mRootView;
    private Unbinder unbinder;

    private boolean isDataLoaded;
    private boolean isViewCreated;
    private boolean isVisibleToUser;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view is returned when the view is recreated, so inflation and binding are
        // skipped and initializeUI runs again on the same view.
        if (mRootView == null) {
            mRootView = inflater.inflate(layoutId(), container, false);
            if (isUseButterKnife()) {
                unbinder = ButterKnife.bind(this, mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeUI(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; tryLoadData then waits for
        // onActivityCreated.
        this.isVisibleToUser = isVisibleToUser;
        tryLoadData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        tryLoadData();
    }

    public void tryLoadData() {
        // Requires all three conditions. Example: the page becomes visible first (view not ready,
        // no load), then onActivityCreated fires and the load runs. isDataLoaded is never reset,
        // so later visibility changes do not reload.
        if (isViewCreated && isVisibleToUser && !isDataLoaded) {
            loadRemoteData();
            isDataLoaded = true;
        }
    }

    @Override
    public void onDestroy() {
        // Unbinding waits until onDestroy because the root view and its bindings stay alive across
        // view recreation.
        if (isUseButterKnife() && unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    protected boolean isUseButterKnife() {
        return true;
    }

    protected abstract void initializeUI(View view);

    public abstract void loadRemoteData();

    protected abstract int layoutId();
}
