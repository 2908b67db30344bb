/*
 * Shows a centered, full-width, frameless dialog where the user picks a 1 to 5 star rating and
 * optionally types a comment, then hands both to a listener on confirm. The rating lives in
 * chooseStartNum and starts at 5. Each star's click handler changes it, redraws the stars through
 * changeStar and swaps the caption. When created with an existing comment, the stars, caption,
 * rating and text are preset from it. Confirming with an empty text box sends the caption for the
 * current rating as the comment.
 */
package cn.sl.module_course.business.courseDetail.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sl.lib_base.base.BaseDialogFragment;
import cn.sl.lib_component.ScoreDetailBean;
import cn.sl.module_course.R;

public class CourseCommentDialogFragment extends BaseDialogFragment {

    /**
     * Captions for ratings 1 to 5, shown under the stars and used as the comment text when the box
     * is left empty.
     */
    private static final String RATING_1_TEXT = "极差，课程非常糟糕";
    private static final String RATING_2_TEXT = "很差，我对课程不满意";
    private static final String RATING_3_TEXT = "一般，不推荐课程";
    private static final String RATING_4_TEXT = "良好，课程还可以";
    private static final String RATING_5_TEXT = "推荐，课程非常棒！";

    /**
     * Selected star count; 5 by default, so confirming without touching a star submits 5.
     */
    private int chooseStartNum = 5;

    /**
     * Set in onAttach: the Context overload runs on API 23 and up, and the Activity overload
     * assigns only below that.
     */
    private Context mContext;

    private Listener mListener;

    /**
     * Creates a dialog with no preset comment, so it opens on five stars with the fifth caption
     * and an empty box.
     */
    public static CourseCommentDialogFragment newInstance() {
        return new CourseCommentDialogFragment();
    }

    /**
     * Stores the existing comment as a Serializable argument under "myCommentBean", which
     * onCreateView reads back to preset the form.
     */
    public static CourseCommentDialogFragment newInstance(ScoreDetailBean.MyCommentBean commentBean) {
        Bundle args = new Bundle();
        CourseCommentDialogFragment fragment = new CourseCommentDialogFragment();
        args.putSerializable("myCommentBean", commentBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Held in a plain field rather than in the arguments; confirm calls nothing while it is null.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On API 23 and up the Context overload has already stored the context, so this assigns
        // only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.mContext = activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate because the style has to be set before the dialog is created.
        setStyle(STYLE_NO_FRAME, R.style.dialog_fragment_style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Relies on the dialog already existing, which holds when the fragment is shown as a
        // dialog; the transparent background lets the layout's own shape show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Requested before the view is returned, since the dialog's content is set only afterwards
        // and window features must be requested before that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.layout_dialog_course_comment, container);

        TextView ratingContentTV = rootView.findViewById(R.id.ratingContentTV);
        // The default caption matches the default rating of 5.
        ratingContentTV.setText(RATING_5_TEXT);
        ImageView ratingStar1 = rootView.findViewById(R.id.ratingStar1);
        ImageView ratingStar2 = rootView.findViewById(R.id.ratingStar2);
        ImageView ratingStar3 = rootView.findViewById(R.id.ratingStar3);
        ImageView ratingStar4 = rootView.findViewById(R.id.ratingStar4);
        ImageView ratingStar5 = rootView.findViewById(R.id.ratingStar5);
        EditText commentContentAreaET = rootView.findViewById(R.id.commentContentAreaET);

        // Presets only when a comment was passed; newInstance() without arguments skips this
        // block.
        if(getArguments() != null && getArguments().getSerializable("myCommentBean") != null){
            ScoreDetailBean.MyCommentBean myCommentBean = (ScoreDetailBean.MyCommentBean) getArguments().getSerializable("myCommentBean");
            if(myCommentBean != null){
                // For example, a starNum of 3 gives three lit stars, rating 3 and the third
                // caption. A starNum of 0 lights all five stars while the rating stays 5.
                changeStar(myCommentBean.getStarNum(),rootView);
                // keep the confirmed rating in line with the stars shown
                chooseStartNum = myCommentBean.getStarNum() > 0 ? myCommentBean.getStarNum() : chooseStartNum;
                // Values outside 1 to 5 leave the default fifth caption in place.
                if(myCommentBean.getStarNum() == 1){
                    ratingContentTV.setText(RATING_1_TEXT);
                }else if(myCommentBean.getStarNum() == 2){
                    ratingContentTV.setText(RATING_2_TEXT);
                }else if(myCommentBean.getStarNum() == 3){
                    ratingContentTV.setText(RATING_3_TEXT);
                }else if(myCommentBean.getStarNum() == 4){
                    ratingContentTV.setText(RATING_4_TEXT);
                }else if(myCommentBean.getStarNum() == 5){
                    ratingContentTV.setText(RATING_5_TEXT);
                }
                // Null or empty saved content puts an empty string in the box.
                commentContentAreaET.setText(TextUtils.isEmpty(myCommentBean.getContent())?"":myCommentBean.getContent());
            }
        }

        // Each star sets the rating to its position, redraws all five and shows the matching
        // caption. Tapping star 3 after star 5 dims stars 4 and 5.
        ratingStar1.setOnClickListener(v -> {
            chooseStartNum = 1;
            changeStar(chooseStartNum,rootView);
            ratingContentTV.setText(RATING_1_TEXT);
        });

        ratingStar2.setOnClickListener(v -> {
            chooseStartNum = 2;
            changeStar(chooseStartNum,rootView);
            ratingContentTV.setText(RATING_2_TEXT);
        });

        ratingStar3.setOnClickListener(v -> {
            chooseStartNum = 3;
            changeStar(chooseStartNum,rootView);
            ratingContentTV.setText(RATING_3_TEXT);
        });

        ratingStar4.setOnClickListener(v -> {
            chooseStartNum = 4;
            changeStar(chooseStartNum,rootView);
            ratingContentTV.setText(RATING_4_TEXT);
        });

        ratingStar5.setOnClickListener(v -> {
            chooseStartNum = 5;
            changeStar(chooseStartNum,rootView);
            ratingContentTV.setText(RATING_5_TEXT);
        });

        // Cancel dismisses without calling the listener.
        rootView.findViewById(R.id.noBtn).setOnClickListener(v -> dismiss());
        rootView.findViewById(R.id.yesBtn).setOnClickListener(v -> {
            // Typed text wins, and an empty box is replaced by the caption of the current rating,
            // so rating 2 sends the second caption. A preset rating above 5 with an empty box
            // sends an empty string, since no branch matches.
            String content = "";
            if(TextUtils.isEmpty(commentContentAreaET.getText().toString())){
                if(chooseStartNum == 1){
                    content = RATING_1_TEXT;
                }else if(chooseStartNum == 2){
                    content = RATING_2_TEXT;
                }else if(chooseStartNum == 3){
                    content = RATING_3_TEXT;
                }else if(chooseStartNum == 4){
                    content = RATING_4_TEXT;
                }else if(chooseStartNum == 5){
                    content = RATING_5_TEXT;
                }
            }else{
                content = commentContentAreaET.getText().toString();
            }
            // Confirm does not dismiss the dialog here.
            if(mListener != null){
                mListener.onClickConfirm(chooseStartNum,content);
            }
        });
        // Window size is applied after the view is built and, like the calls above, needs
        // getDialog() to be non-null.
        setWindowParam();
        return rootView;
    }

    /**
     * Lights the first type stars and dims the rest by setting each of the five ImageViews. A type
     * of 0 or above 4 lights all five, and a negative type changes nothing.
     */
    private void changeStar(int type, View rootView) {
        // The stars are looked up again on each call instead of reusing the views found in
        // onCreateView.
        ImageView image_course_detail_comment_star_rating1 = rootView.findViewById(R.id.ratingStar1);
        ImageView image_course_detail_comment_star_rating2 = rootView.findViewById(R.id.ratingStar2);
        ImageView image_course_detail_comment_star_rating3 = rootView.findViewById(R.id.ratingStar3);
        ImageView image_course_detail_comment_star_rating4 = rootView.findViewById(R.id.ratingStar4);
        ImageView image_course_detail_comment_star_rating5 = rootView.findViewById(R.id.ratingStar5);
        if (type == 0) {
            image_course_detail_comment_star_rating1.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            image_course_detail_comment_star_rating2.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            image_course_detail_comment_star_rating3.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            image_course_detail_comment_star_rating4.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            image_course_detail_comment_star_rating5.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
        } else if (type == 1) {
            image_course_detail_comment_star_rating1.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            image_course_detail_comment_star_rating2.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);
            image_course_detail_comment_star_rating3.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);
            image_course_detail_comment_star_rating4.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);
            image_course_detail_comment_star_rating5.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);
        } else if (type == 2) {
            image_course_detail_comment_star_rating1.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            image_course_detail_comment_star_rating2.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            image_course_detail_comment_star_rating3.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);
            image_course_detail_comment_star_rating4.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);
            image_course_detail_comment_star_rating5.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);
        } else if (type == 3) {
            image_course_detail_comment_star_rating1.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            image_course_detail_comment_star_rating2.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            image_course_detail_comment_star_rating3.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            image_course_detail_comment_star_rating4.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);
            image_course_detail_comment_star_rating5.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);
        } else if (type == 4) {
            image_course_detail_comment_star_rating1.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            image_course_detail_comment_star_rating2.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            image_course_detail_comment_star_rating3.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            image_course_detail_comment_star_rating4.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            image_course_detail_comment_star_rating5.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);
        } else if (type >= 5) {
            image_course_detail_comment_star_rating1.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            image_course_detail_comment_star_rating2.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            image_course_detail_comment_star_rating3.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            image_course_detail_comment_star_rating4.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            image_course_detail_comment_star_rating5.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
        }
    }

    /**
     * Centers the window, removes the decor view padding, and sets width to match the parent and
     * height to wrap content, so the dialog spans the full window width.
     */
    private void setWindowParam() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Confirm callback: starNum is the selected rating, and content is the typed text or the
     * rating caption.
     */
    public interface Listener {
        void onClickConfirm(int starNum, String content);
    }
}
