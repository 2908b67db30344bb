// Stand-in for the TwinklingRefreshLayout library (not served by the registry): only the members this app calls.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * The footer a TwinklingRefreshLayout shows while it loads more.
 */
public interface IBottomView {
    View getView();
}
