/*
 * Displays one remote picture and hands touch gestures to an ImageControl view. newInstance stores
 * the URL in the arguments, and onCreate reads it back. onCreateView then starts an asynchronous
 * xUtils image load. On success the drawable is turned into a bitmap, sized to the screen minus
 * the status bar, and passed to ImageControl.imageInit. The activity calls onTouch, which sends
 * down, move, up and second-finger-down events to the control's mouse methods. Every load outcome
 * hides the progress bar.
 */
package cn.calrevan.artclient.detail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseFragment;
import cn.calrevan.artclient.utils.UIUtils;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Shows a single picture with drag and pinch-zoom support.
 * Use the {@link ShowPicFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ShowPicFragment extends BaseFragment implements ShowPicActivity.TouchEventHandler {
    /**
     * Bundle key for the picture URL. Arguments survive fragment recreation, unlike constructor
     * fields.
     */
    private static final String ARG_PARAM1 = "param1";
    private String mPicUrl;
    private ProgressBar progressBar;
    private ImageControl mImageControl;
    private Drawable mResult;


    public ShowPicFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param picUrl URL of the picture to show.
     * @return A new instance of fragment ShowPicFragment.
     */
    public static ShowPicFragment newInstance(String picUrl) {
        ShowPicFragment fragment = new ShowPicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, picUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mPicUrl stays null and is passed to the loader unchanged.
            mPicUrl = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_show_pic, container, false);
        mImageControl = (ImageControl) view.findViewById(R.id.mImageControl);
        progressBar = (ProgressBar) view.findViewById(R.id.ProgressBar);

        ImageOptions.Builder builder = new ImageOptions.Builder();
        // FIT_CENTER scales the whole picture to fit inside the view while keeping its aspect
        // ratio.
        builder.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
        x.image().bind(mImageControl, mPicUrl, builder.build(), new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                progressBar.setVisibility(View.GONE);
                mResult = result;
                mImageControl.setImageDrawable(result);
                Bitmap cacheBitmap;
                // Bitmap.createBitmap copies the cache so the control gets its own bitmap. With no
                // cache, the picture is rendered from the loaded drawable instead.
                if (mImageControl.getDrawingCache() != null) {
                    cacheBitmap = Bitmap.createBitmap(mImageControl.getDrawingCache());
                } else {
                    cacheBitmap = drawableToBitmap(mResult);//将Drawable转化为Bitmap
                }
                //屏幕宽度和高度
                if (getActivity() == null) {
                    return;
                }
                Rect rect = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // The top of the visible display frame is the status bar height, e.g. 72 when the
                // frame starts at y=72.
                int statusBarHeight = rect.top;

                int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                // Usable height excludes the status bar: a 1080x1920 display with a 72-pixel bar
                // gives screenHeight 1848.
                int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;
                if (cacheBitmap != null) {
                    // The status callback passed here ignores its argument.
                    mImageControl.imageInit(cacheBitmap, screenWidth, screenHeight, statusBarHeight, new ImageControl.ICustomMethod() {
                        @Override
                        public void customMethod(Boolean currentStatus) {

                        }
                    });
                } else {
                    // Reached only when both the drawing cache and drawableToBitmap yield null.
                    Toast.makeText(getActivity(), "图片加载失败，请稍候再试！", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UIUtils.showToast(getContext(), "加载失败");
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                UIUtils.showToast(getContext(), "加载失败");
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                // onFinished follows each of the other outcomes, so the progress bar is hidden
                // however the load ends.
                progressBar.setVisibility(View.GONE);
            }
        });
        return view;
    }

    //为了图片的双指缩放功能，需要将Drawable转化为Bitmap
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap has the drawable's intrinsic size, so both must be positive: createBitmap
        // throws for zero or negative dimensions. Translucent drawables get ARGB_8888 to keep
        // alpha, and opaque ones use the smaller RGB_565.
        Bitmap bitmap = null;

        bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the bitmap, or draw would scale or clip the picture.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Masking drops the pointer index bits, so a second finger's down event matches
        // ACTION_POINTER_DOWN whichever pointer it is.
        int MaskedAction = event.getAction() & MotionEvent.ACTION_MASK;
        switch (MaskedAction) {
            case MotionEvent.ACTION_DOWN:
                // The activity sends touches to the visible page's fragment, whose view may not
                // have been created yet, so mImageControl can still be null here.
                if (mImageControl != null) {
                    mImageControl.mouseDown(event);
                }
                break;

            // Moves with two fingers down also arrive here, so mouseMove handles both dragging and
            // pinching.
            case MotionEvent.ACTION_MOVE:
                if (mImageControl != null) {
                    mImageControl.mouseMove(event);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mImageControl != null) {
                    mImageControl.mouseUp();
                }
                break;

            //功能：图片的双指缩放
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mImageControl != null) {
                    mImageControl.mousePointDown(event);
                }
                break;
            // A lifted second finger is ignored; the gesture ends only at ACTION_UP.
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
    }
}
