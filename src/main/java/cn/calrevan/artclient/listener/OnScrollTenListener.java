/*
 * Package-private interface declaring paired onScrollTen and onNOScrollTen callbacks.
 */
package cn.calrevan.artclient.listener;

interface OnScrollTenListener {
    void onScrollTen();
    void onNOScrollTen();
}
