/*
 * Package-private interface declaring paired no-argument onTop and onNoTop callbacks.
 */
package cn.calrevan.artclient.listener;

interface OnTopListener {

     void onTop();
     void onNoTop();
}
