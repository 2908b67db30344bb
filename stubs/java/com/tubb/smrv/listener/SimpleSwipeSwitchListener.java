// Stand-in for the swipemenu-recyclerview library (not served by the registry): only the members this app calls.
package com.tubb.smrv.listener;

import com.tubb.smrv.SwipeMenuLayout;

/**
 * A SwipeSwitchListener that does nothing; override the callbacks wanted.
 */
public class SimpleSwipeSwitchListener implements SwipeSwitchListener {
    @Override
    public void beginMenuClosed(SwipeMenuLayout swipeMenuLayout) {
    }

    @Override
    public void beginMenuOpened(SwipeMenuLayout swipeMenuLayout) {
    }

    @Override
    public void endMenuClosed(SwipeMenuLayout swipeMenuLayout) {
    }

    @Override
    public void endMenuOpened(SwipeMenuLayout swipeMenuLayout) {
    }
}
