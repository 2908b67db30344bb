/*
 * Sends one picture and its salt code to the server as a multipart form POST, queued off the main
 * thread through OkHttp's enqueue, and reports the outcome on the given activity's UI thread. Both
 * OkHttp callbacks hop to the UI thread before calling the Listener, so the listener may touch
 * views directly.
 */
package cn.calrevan.artclient.net;

import android.app.Activity;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a picture under a salt code, by which the server's getUploadUrl then gives its URL. The
 * listener hears on the activity's UI thread.
 */
public final class ImageUpload {

    public interface Listener {
        /** The server answered; ok when with a success code. */
        void onUploaded(boolean ok);

        /** No answer came. */
        void onFailure(IOException e);
    }

    private ImageUpload() {
    }

    public static void upload(final Activity activity, String url, String saltCode, File image, String type, final Listener listener) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("saltCode", saltCode)
                .addFormDataPart("image", image.getName(), RequestBody.create(MediaType.parse(type), image))
                .build();
        // A new OkHttpClient is built on every call, so uploads share no connection pool.
        new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Only the success flag is kept, and the response is closed here on the network
                // thread before switching threads, so its body is released at once.
                final boolean ok = response.isSuccessful();
                response.close();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploaded(ok);
                    }
                });
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(e);
                    }
                });
            }
        });
    }
}
