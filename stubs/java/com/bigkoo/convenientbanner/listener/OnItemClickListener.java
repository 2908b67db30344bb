// Stand-in for the ConvenientBanner library (not served by the registry): only the members this app calls.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    /**
     * @param position index of the tapped item in the banner's data list
     */
    void onItemClick(int position);
}
