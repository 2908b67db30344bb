/*
 * Package-private hooks for whether a list stopped at its top.
 */
package cn.calrevan.artclient.listener;

interface ListViewOnTopListener {

    void onTop();
    void onNoTop();
}
