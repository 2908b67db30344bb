/*
 * Turns push broadcasts into tappable notifications. When the extras carry the action value
 * handled here, the byte payload is parsed as JSON holding an object id, a user id, an object
 * type, a title and a content text. The title and content fill a custom notification layout, and
 * the object type selects which detail screen the notification opens and with which extras. A
 * random number is used as both the notification id and the PendingIntent request code before the
 * notification is posted. Payloads that are absent or lack any of the five fields produce no
 * notification.
 */
package cn.calrevan.artclient.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import cn.calrevan.artclient.EKUapp;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.customized.detail.CustomizedDetailActivity;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.detail.VideoDetailActivity;
import cn.calrevan.artclient.utils.Logs;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushEkuReceiver extends BroadcastReceiver {
    /**
     * Fetched again for each payload; no other method reads it.
     */
    private NotificationManager mnotiManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The action int is read from the extras here and again by the switch below.
        Logs.i("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {

            // payload message from the push service
            case 10001:
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // Decoded with the platform's default charset.
                    String data = new String(payload);
                    Logs.i("GetuiSdkDemo", "Got Payload:" + data);

                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Each getInt or getString throws JSONException when its key is missing or
                        // has the wrong type. Control then jumps to the catch, and nothing is
                        // posted.
                        int objectid = jsonObject.getInt("objectid");
                        int userid = jsonObject.getInt("userid");
                        int objtype = jsonObject.getInt("objtype");
                        String title = jsonObject.getString("title");
                        String content = jsonObject.getString("content");

                        // 打开自定义的Activity
                        Intent intent_eku;
                        // Built with the older constructor and public fields rather than a
                        // builder; the ticker text is fixed, and the visible title and body come
                        // from the custom layout below.
                        Notification noti = new Notification(R.drawable.push, "lalala", System.currentTimeMillis());
                        noti.flags = Notification.FLAG_AUTO_CANCEL;
                        // Adds default sound, vibration and lights on top of any defaults already
                        // set.
                        noti.defaults |= Notification.DEFAULT_ALL;
                        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                                R.layout.eku_notification);
                        remoteView.setImageViewResource(R.id.notification_icon, R.drawable.push);
                        remoteView.setTextViewText(R.id.notification_style_title, title);
                        remoteView.setTextViewText(R.id.notification_style_content,
                                content);
                        noti.contentView = remoteView;
                        if (objtype == 1) {
                            intent_eku = new Intent(context, DetailActivity.class);
                            intent_eku.putExtra("title", "文章详情");
                            intent_eku.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTICLE);
                            // Types 1 and 3 put the ids into the received extras bundle itself and
                            // pass that whole bundle on under "bundle1", so the detail screen also
                            // receives the original push extras.
                            bundle.putInt("ID", objectid);
                            bundle.putInt("userId", userid);
                            intent_eku.putExtra("bundle1", bundle);
                        } else if (objtype == 2) {
                            intent_eku = new Intent(context, VideoDetailActivity.class);
                            // Video pushes pass the ids as plain extras, under the same keys the
                            // discover list uses when a row is tapped.
                            intent_eku.putExtra("id", objectid);
                            intent_eku.putExtra("USERID", userid);
                        } else if (objtype == 3) {
                            intent_eku = new Intent(context, DetailActivity.class);
                            intent_eku.putExtra("title", "作品详情");
                            intent_eku.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTWORK);
                            bundle.putInt("ID", objectid);
                            bundle.putInt("userId", userid);
                            intent_eku.putExtra("bundle1", bundle);
                        } else if (objtype == 4) {
                            intent_eku = new Intent(context, CustomizedDetailActivity.class);
                            // Type 4 sends a fresh bundle holding only the two ids.
                            Bundle bundle_data = new Bundle();
                            bundle_data.putInt("ID", objectid);
                            bundle_data.putInt("userId", userid);
                            intent_eku.putExtra("bundle1", bundle_data);
                        } else {
                            // Any other type gets an Intent with no target component.
                            intent_eku = new Intent();
                        }

                        // The notification id also serves as the request code, so each push keeps
                        // its own extras instead of sharing them with earlier notifications.
                        int notiId = new Random().nextInt();
                        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching
                        // PendingIntent. The intent is built from the application context rather
                        // than from the receiver's context.
                        PendingIntent contentIntent = PendingIntent.getActivity(
                                EKUapp.getAppConext(), notiId, intent_eku,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        noti.contentIntent = contentIntent;
                        // 获取NotificationManager实例
                        mnotiManager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        // 发出Notification通知
                        mnotiManager.notify(notiId, noti);

                    } catch (JSONException e) {
                        // Malformed payloads are only logged.
                        e.printStackTrace();
                    }
                }

                break;

            default:
                break;
        }
    }
}
