/*
 * Package-private hooks for whether scrolling stopped past the tenth item.
 */
package cn.calrevan.artclient.listener;

interface ListViewOnScrollTenListener {
    void onScrollTen();
    void onNOScrollTen();
}
