/*
 * Vertical scrolling column of tabs, each bound to a fragment in a container. setupWithFragment
 * clears earlier tabs, builds one TabView per adapter position whose click calls setTabSelected,
 * and then selects position 0. setTabSelected checks only the chosen tab, records
 * mSelectedPosition, has showFragment swap the visible fragment, scrolls the tab to the top and
 * notifies listeners. mAddedFragments is shared state: showFragment hides and shows what it holds,
 * and removeAllTabs removes those fragments from the container.
 */
package cn.sl.lib_resource.verticaltablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.sl.lib_resource.verticaltablayout.widget.TabView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A scrolling column of tabs, each tied to a fragment that is shown in a container while its tab
 * is selected. Fragments are added to the container the first time their tab is selected and are
 * hidden, not removed, when another tab is chosen.
 */
public class VerticalTabLayout extends ScrollView {
    /**
     * Called from setTabSelected. onTabSelected fires when the selection moves to a new position,
     * and onTabReselected fires when the selected tab is chosen again.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }

    private final LinearLayout mTabStrip;
    private final List<OnTabSelectedListener> mTabSelectedListeners = new ArrayList<>();
    /**
     * -1 means no tab is selected. removeAllTabs resets it, so the first setTabSelected after
     * setup never counts as a reselect.
     */
    private int mSelectedPosition = -1;

    private FragmentManager mFragmentManager;
    private int mContainerId;
    private List<Fragment> mFragments;
    /**
     * Fragments that showFragment has already put in the container. A fragment enters on its first
     * selection and leaves only through removeAllTabs.
     */
    private final Set<Fragment> mAddedFragments = new HashSet<>();

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the strip to at least this view's height when the tabs are too few to fill it.
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(mTabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds one tab per fragment from the adapter and selects the first one.
     */
    public void setupWithFragment(FragmentManager manager, int containerId, List<Fragment> fragments, TabAdapter adapter) {
        // Runs while mFragmentManager still holds the previous manager, so the old fragments are
        // removed from the manager that added them.
        removeAllTabs();
        mFragmentManager = manager;
        mContainerId = containerId;
        // The list is copied, so later changes to the caller's list do not shift which fragment a
        // tab shows.
        mFragments = new ArrayList<>(fragments);
        // The tab count comes from the adapter, not the fragment list. A tab past the end of the
        // list gets no fragment in showFragment.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabView tabView = new TabView(getContext());
            tabView.setTitle(adapter.getTitle(i));
            int background = adapter.getBackground(i);
            if (background != 0) {
                tabView.setBackgroundResource(background);
            }
            final int position = i;
            tabView.setOnClickListener(v -> setTabSelected(position));
            mTabStrip.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mTabStrip.getChildCount() > 0) {
            setTabSelected(0);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null) {
            mTabSelectedListeners.add(listener);
        }
    }

    public int getSelectedTabPosition() {
        return mSelectedPosition;
    }

    public void setTabSelected(int position) {
        // Out-of-range positions are ignored, which includes every call while the strip is empty.
        if (position < 0 || position >= mTabStrip.getChildCount()) {
            return;
        }
        TabView tab = (TabView) mTabStrip.getChildAt(position);
        // A reselect only notifies listeners and leaves the checked states and fragments
        // untouched.
        if (position == mSelectedPosition) {
            // Iterates over a copy, so a listener may add another listener during the callback
            // without a ConcurrentModificationException.
            for (OnTabSelectedListener listener : new ArrayList<>(mTabSelectedListeners)) {
                listener.onTabReselected(tab, position);
            }
            return;
        }
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ((TabView) mTabStrip.getChildAt(i)).setChecked(i == position);
        }
        mSelectedPosition = position;
        showFragment(position);
        // Posted to run after the current message, so a tab added during setupWithFragment can be
        // laid out before getTop() is read.
        post(() -> smoothScrollTo(0, tab.getTop()));
        for (OnTabSelectedListener listener : new ArrayList<>(mTabSelectedListeners)) {
            listener.onTabSelected(tab, position);
        }
    }

    /**
     * Removes the tabs and the fragments they put in the container.
     */
    public void removeAllTabs() {
        mTabStrip.removeAllViews();
        mSelectedPosition = -1;
        // There is nothing to remove if no manager was ever set or no fragment was ever shown.
        if (mFragmentManager != null && !mAddedFragments.isEmpty()) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (Fragment fragment : mAddedFragments) {
                transaction.remove(fragment);
            }
            // commitAllowingStateLoss lets the commit go through even after the host's state is
            // saved, but the change is then absent from that saved state.
            transaction.commitAllowingStateLoss();
        }
        mAddedFragments.clear();
        mFragments = null;
    }

    private void showFragment(int position) {
        // Returns early before setup, after removeAllTabs, and for a tab with no fragment. For
        // example, with 4 tabs over 3 fragments, tab 3 only changes the checked state.
        if (mFragmentManager == null || mFragments == null || position >= mFragments.size()) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment selected = mFragments.get(position);
        // Every other fragment already in the container is hidden, so only the selected one stays
        // visible.
        for (Fragment fragment : mAddedFragments) {
            if (fragment != selected) {
                transaction.hide(fragment);
            }
        }
        // Set.add returns true only the first time, so each fragment is added to mContainerId once
        // and is merely shown after that.
        if (mAddedFragments.add(selected)) {
            transaction.add(mContainerId, selected);
        } else {
            transaction.show(selected);
        }
        transaction.commitAllowingStateLoss();
    }
}
