/*
 * Binds each ScoreBean to one course-comment row. The avatar is loaded through Glide, cropped to a
 * circle, and opens the reviewer's user space when tapped, unless the reviewer is the signed-in
 * user. The date is re-rendered in the device's date style. Empty or preset texts get a
 * default-review marker. Stars come from the star count, and the star row is hidden for training
 * courses. A reply block appears only when a reply exists.
 */
package cn.sl.module_course.business.courseDetail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_component.ScoreDetailBean;
import cn.sl.module_course.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CourseDetailCommentAdapter extends BaseQuickAdapter<ScoreDetailBean.ScoreBean, BaseViewHolder> {

    /**
     * Context used both for Glide requests and for the resources that the circular avatar drawable
     * needs.
     */
    private Context mContext;
    /**
     * Stays false when the two-argument constructor is used; when true, convert hides the whole
     * rating row instead of drawing stars.
     */
    private boolean isTrainingCoruse = false;

    public CourseDetailCommentAdapter(Context context, @Nullable List<ScoreDetailBean.ScoreBean> data) {
        super(R.layout.layout_item_course_detail_comment, data);
        mContext = context;
    }


    public CourseDetailCommentAdapter(Context context, boolean isTrainingCoruse, @Nullable List<ScoreDetailBean.ScoreBean> data) {
        super(R.layout.layout_item_course_detail_comment, data);
        mContext = context;
        this.isTrainingCoruse = isTrainingCoruse;
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreDetailBean.ScoreBean item) {
        if (item == null) {
            return;
        }

        ImageView userIconIV = helper.getView(R.id.userIconIV);
        if (!TextUtils.isEmpty(item.getFace())) {
            // Placeholder and error both fall back to the default icon. The custom target replaces
            // Glide's plain bitmap display so that the loaded bitmap is shown as a circle.
            Glide.with(mContext).load(item.getFace()).asBitmap().centerCrop().error(R.mipmap.me_default_icon).placeholder(R.mipmap.me_default_icon).into(new BitmapImageViewTarget(userIconIV) {
                @Override
                protected void setResource(Bitmap resource) {
                    // If the bitmap is null, nothing is set and the placeholder or earlier image
                    // stays.
                    if (resource != null) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        userIconIV.setImageDrawable(circularBitmapDrawable);
                    }
                }
            });
        } else {
            // Cancels any request still pending on this view, so a late avatar load from an
            // earlier binding cannot overwrite the default icon set next.
            Glide.clear(userIconIV);
            userIconIV.setImageResource(R.mipmap.me_default_icon);
        }

        userIconIV.setOnClickListener(view -> {
            // Tapping your own avatar does nothing; every other reviewer id is passed to the
            // router.
            if (item.getReviewer() != MasterUser.userId()) {
                RouterUtil.Companion.toUserSpace(item.getReviewer());
            }
        });
        helper.setText(R.id.userNameTV, TextUtils.isEmpty(item.getUsername()) ? "" : item.getUsername());
        if (TextUtils.isEmpty(item.getAddtime())) {
            // With BaseViewHolder.setGone, false hides the view and true shows it, so a missing
            // add time removes the date view.
            helper.setGone(R.id.commentDateTV, false);
        } else {
            helper.setGone(R.id.commentDateTV, true);
            try {
                // Only a leading yyyy-MM-dd is parsed, and text after it is ignored. The result is
                // then formatted in the device locale's default date style, so the shown form
                // varies by locale.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                DateFormat f2 = DateFormat.getDateInstance();
                String date = f2.format(format.parse(item.getAddtime()));
                helper.setText(R.id.commentDateTV, TextUtils.isEmpty(date) ? "" : date);
            } catch (ParseException e) {
                // On unparsable text, the date view stays visible but shows an empty string.
                helper.setText(R.id.commentDateTV, "");
            }
        }


        // Empty or preset rating texts are shown marked as a default review
        if (TextUtils.isEmpty(item.getContent())) {
            // Star counts 1 to 4 pick their own preset text. A count of 0, 5 or anything else
            // falls to the five-star text, so a comment with no text and three stars shows the
            // three-star text followed by the marker.
            if (item.getCommentStarNum() == 0 || item.getCommentStarNum() == 5) {
                helper.setText(R.id.commentContentTV, RATING_5_TEXT + "「默认评价」");
            } else if (item.getCommentStarNum() == 1) {
                helper.setText(R.id.commentContentTV, RATING_1_TEXT + "「默认评价」");
            } else if (item.getCommentStarNum() == 2) {
                helper.setText(R.id.commentContentTV, RATING_2_TEXT + "「默认评价」");
            } else if (item.getCommentStarNum() == 3) {
                helper.setText(R.id.commentContentTV, RATING_3_TEXT + "「默认评价」");
            } else if (item.getCommentStarNum() == 4) {
                helper.setText(R.id.commentContentTV, RATING_4_TEXT + "「默认评价」");
            } else {
                helper.setText(R.id.commentContentTV, RATING_5_TEXT + "「默认评价」");
            }
        } else {
            String commentContent = item.getContent();
            // Content that exactly equals one of the five preset texts is treated as default too.
            // Any other wording, even if it only differs by a space, is shown unchanged.
            if (commentContent.equals(RATING_1_TEXT) || commentContent.equals(RATING_2_TEXT) || commentContent.equals(RATING_3_TEXT) || commentContent.equals(RATING_4_TEXT) || commentContent.equals(RATING_5_TEXT)) {
                helper.setText(R.id.commentContentTV, item.getContent() + "「默认评价」");
            } else {
                helper.setText(R.id.commentContentTV, item.getContent());
            }
        }


        if (isTrainingCoruse) {
            helper.setGone(R.id.ratingLayout, false);
        } else {
            helper.setGone(R.id.ratingLayout, true);
            // Stars are drawn only on the visible branch; the layout is hidden rather than cleared
            // for training courses.
            showCommentStar(helper, item.getCommentStarNum());
        }

        if (TextUtils.isEmpty(item.getReply())) {
            helper.setGone(R.id.replyLayout, false);
        } else {
            helper.setGone(R.id.replyLayout, true);
            helper.setText(R.id.replyContentTV, item.getReply());
            if (!TextUtils.isEmpty(item.getReplyLabel())) {
                // A non-empty label is wrapped in square brackets; the else branch clears the
                // label so a reused row never keeps an old one.
                helper.setText(R.id.replayLabelTV, "[" + item.getReplyLabel() + "]");
            } else {
                helper.setText(R.id.replayLabelTV, "");
            }
        }

    }

    /**
     * Sets all five star images on every call, checked for the first num stars and unchecked for
     * the rest. For example, num 2 checks stars 1 and 2 and unchecks 3 to 5. Values 0, 5 and any
     * out-of-range number check all five, matching how convert picks the five-star text.
     */
    private void showCommentStar(BaseViewHolder helper, int num) {

        if (num == 0 || num == 5) {
            helper.setImageResource(R.id.ratingStar1, R.drawable.img_course_detail_comment_star_rating_check);
            helper.setImageResource(R.id.ratingStar2, R.drawable.img_course_detail_comment_star_rating_check);
            helper.setImageResource(R.id.ratingStar3, R.drawable.img_course_detail_comment_star_rating_check);
            helper.setImageResource(R.id.ratingStar4, R.drawable.img_course_detail_comment_star_rating_check);
            helper.setImageResource(R.id.ratingStar5, R.drawable.img_course_detail_comment_star_rating_check);
        } else if (num == 1) {
            helper.setImageResource(R.id.ratingStar1, R.drawable.img_course_detail_comment_star_rating_check);
            helper.setImageResource(R.id.ratingStar2, R.drawable.img_course_detail_comment_star_rating_uncheck);
            helper.setImageResource(R.id.ratingStar3, R.drawable.img_course_detail_comment_star_rating_uncheck);
            helper.setImageResource(R.id.ratingStar4, R.drawable.img_course_detail_comment_star_rating_uncheck);
            helper.setImageResource(R.id.ratingStar5, R.drawable.img_course_detail_comment_star_rating_uncheck);
        } else if (num == 2) {
            helper.setImageResource(R.id.ratingStar1, R.drawable.img_course_detail_comment_star_rating_check);
            helper.setImageResource(R.id.ratingStar2, R.drawable.img_course_detail_comment_star_rating_check);
            helper.setImageResource(R.id.ratingStar3, R.drawable.img_course_detail_comment_star_rating_uncheck);
            helper.setImageResource(R.id.ratingStar4, R.drawable.img_course_detail_comment_star_rating_uncheck);
            helper.setImageResource(R.id.ratingStar5, R.drawable.img_course_detail_comment_star_rating_uncheck);
        } else if (num == 3) {
            helper.setImageResource(R.id.ratingStar1, R.drawable.img_course_detail_comment_star_rating_check);
            helper.setImageResource(R.id.ratingStar2, R.drawable.img_course_detail_comment_star_rating_check);
            helper.setImageResource(R.id.ratingStar3, R.drawable.img_course_detail_comment_star_rating_check);
            helper.setImageResource(R.id.ratingStar4, R.drawable.img_course_detail_comment_star_rating_uncheck);
            helper.setImageResource(R.id.ratingStar5, R.drawable.img_course_detail_comment_star_rating_uncheck);
        } else if (num == 4) {
            helper.setImageResource(R.id.ratingStar1, R.drawable.img_course_detail_comment_star_rating_check);
            helper.setImageResource(R.id.ratingStar2, R.drawable.img_course_detail_comment_star_rating_check);
            helper.setImageResource(R.id.ratingStar3, R.drawable.img_course_detail_comment_star_rating_check);
            helper.setImageResource(R.id.ratingStar4, R.drawable.img_course_detail_comment_star_rating_check);
            helper.setImageResource(R.id.ratingStar5, R.drawable.img_course_detail_comment_star_rating_uncheck);
        } else {
            helper.setImageResource(R.id.ratingStar1, R.drawable.img_course_detail_comment_star_rating_check);
            helper.setImageResource(R.id.ratingStar2, R.drawable.img_course_detail_comment_star_rating_check);
            helper.setImageResource(R.id.ratingStar3, R.drawable.img_course_detail_comment_star_rating_check);
            helper.setImageResource(R.id.ratingStar4, R.drawable.img_course_detail_comment_star_rating_check);
            helper.setImageResource(R.id.ratingStar5, R.drawable.img_course_detail_comment_star_rating_check);
        }
    }

    /**
     * Preset review texts, one per star count from 5 down to 1. They serve both as the fallback
     * for empty content and as the exact strings compared when deciding to append the
     * default-review marker. Editing one changes which stored comments get marked.
     */
    private static final String RATING_5_TEXT = "推荐，课程非常棒！";
    private static final String RATING_4_TEXT = "良好，课程还可以";
    private static final String RATING_3_TEXT = "一般，不推荐课程";
    private static final String RATING_2_TEXT = "很差，我对课程不满意";
    private static final String RATING_1_TEXT = "极差，课程非常糟糕";

}
