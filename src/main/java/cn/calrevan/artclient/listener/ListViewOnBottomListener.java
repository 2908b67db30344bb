/*
 * Package-private hook that ListViewBottomAndScrollTenListener calls at the list bottom.
 */
package cn.calrevan.artclient.listener;

interface ListViewOnBottomListener {
    void onBottom();
}
