// Stand-in for the swipemenu-recyclerview library (not served by the registry): only the members this app calls.
package com.tubb.smrv.listener;

import com.tubb.smrv.SwipeMenuLayout;

/**
 * Told when a row's swipe menu starts and ends opening or closing.
 */
public interface SwipeSwitchListener {
    void beginMenuClosed(SwipeMenuLayout swipeMenuLayout);

    void beginMenuOpened(SwipeMenuLayout swipeMenuLayout);

    void endMenuClosed(SwipeMenuLayout swipeMenuLayout);

    void endMenuOpened(SwipeMenuLayout swipeMenuLayout);
}
