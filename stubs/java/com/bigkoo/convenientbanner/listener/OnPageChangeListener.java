// Stand-in for the ConvenientBanner library (not served by the registry): only the members this app calls.
package com.bigkoo.convenientbanner.listener;

import android.support.v7.widget.RecyclerView;

public interface OnPageChangeListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    /**
     * @param index index of the shown item in the banner's data list
     */
    void onPageSelected(int index);
}
