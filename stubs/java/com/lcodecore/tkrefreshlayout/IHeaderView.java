// Stand-in for the TwinklingRefreshLayout library (not served by the registry): only the members this app calls.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * The header a TwinklingRefreshLayout shows while it refreshes.
 */
public interface IHeaderView {
    View getView();
}
