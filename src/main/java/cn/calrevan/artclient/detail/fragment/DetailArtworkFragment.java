/*
 * Shows one artwork's detail page: it fetches the artwork and its author from the server, loads
 * the image, and builds a nested comment list from a second request. Both requests start in
 * onCreateView through fillData, and RxLife delivers each response on the main thread, tied to the
 * fragment's lifecycle. Replying, sending and deleting share state. A reply tap sets pId and
 * isBack and points the activity's static comment box at that comment, sendComment posts with
 * those values, and onKeybordClose resets them to a top-level comment. Each successful send or
 * delete reloads the whole comment list.
 */
package cn.calrevan.artclient.detail.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.detail.bean.ArtworkCommentListBean;
import cn.sl.lib_base.http.HttpRequestHelper;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.GsonUtil;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_resource.dialog.ActionSheetDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.cn.sl.lib_constant.URLConstants;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class DetailArtworkFragment extends BaseDetailFragment implements View.OnClickListener {

    private static final String TAG = "DetailArtworkFragment";

    /**
     * Read from the arguments in onCreate; sent as "id" in the detail, comment, list and delete
     * requests.
     */
    private int mArtworkId;//作品id
    /**
     * The user id passed to newInstance. It is sent as toUserId and userId, opens that user's
     * space from the avatar, and counts as the owner when deciding who may delete comments.
     */
    private int mUserId;
    private ImageView iv_photo;
    private TextView tv_photo_name, tv_username;
    private String mPhotourl;
    private SimpleDraweeView iv_user_icon;
    private TextView tv_intro;
    private TextView tv_year;
    private TextView tv_sign;
    private TextView tv_comment;
    private ViewGroup ll_comment;
    private SweetAlertDialog mSweetAlertDialog;
    /**
     * Id of the comment being replied to; 0 means a top-level comment. Set by a reply tap and
     * reset in onKeybordClose.
     */
    private int pId;
    /**
     * 1 while replying to a comment, 0 otherwise; sent as isBack together with pId.
     */
    private int isBack;
    /**
     * Running total of comment rows, nested replies included. It is zeroed before each rebuild and
     * incremented once per row in addCommentViews.
     */
    private int commentNum;
    private View currentCommentViewGrop;

    /**
     * Callers must create the fragment here, because onCreate reads both ids from these arguments
     * and would fail on a null bundle.
     */
    public static DetailArtworkFragment newInstance(int id, int userId) {
        DetailArtworkFragment fragment = new DetailArtworkFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("artworkId", id);
        bundle.putInt("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mArtworkId = bundle.getInt("artworkId");
        mUserId = bundle.getInt("userId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every field is bound before initView and fillData run, since both use these views and
        // fillData's callbacks write to them.
        View view = inflater.inflate(R.layout.fragment_artwork_detail, container, false);
        iv_photo = view.findViewById(R.id.iv_photo);
        iv_user_icon = view.findViewById(R.id.iv_user_icon);
        tv_year = view.findViewById(R.id.tv_year);
        tv_sign = view.findViewById(R.id.tv_sign);
        tv_comment = view.findViewById(R.id.tv_comment);
        ll_comment = view.findViewById(R.id.ll_comment);
        tv_username = view.findViewById(R.id.tv_content);
        tv_intro = view.findViewById(R.id.tv_intro);
        tv_photo_name = view.findViewById(R.id.tv_photo_name);
        initView();
        fillData();
        return view;
    }

    @Override
    public void sendComment(String commentContent) {
        // An openId of -1 means nobody is logged in: a login dialog is shown and nothing is sent.
        // With pId 0 and isBack 0 the comment goes on the artwork itself; after a reply tap it
        // goes under that comment.
        HashMap<String, Object> hashs = new HashMap<>();
        int openId = MasterUser.openId();
        if (openId == -1) {
            UIUtil.showCommonLoginDialog(getActivity(),"无法评论","请先登录后进行评论");
            return;
        }
        hashs.put("openid", openId);
        hashs.put("token", MasterUser.userToken());
        hashs.put("toUserId", mUserId);
        hashs.put("id", mArtworkId);
        hashs.put("content", commentContent);
        hashs.put("pid", pId);
        hashs.put("isBack", isBack);
        HttpRequestHelper.commonGetRequest(URLConstants.COMMENT_ARTWORK, hashs)
                .as(RxLife.asOnMain(DetailArtworkFragment.this))
                .subscribe(s -> {
                    try {
                        JSONObject j = new JSONObject(s);
                        // Only status 0 counts as success. Then the comment list is rebuilt from
                        // the server and the activity is told so it can react to the new comment.
                        if (j.getInt("status") == 0) {
                            UIUtil.showToast(getActivity(), "评论成功");
                            fillCommentData();
                            mListener.onCommentSuccess();
                        } else {
                            UIUtil.showToast(getActivity(), "评论失败");
                        }
                    } catch (Exception e) {
                        UIUtil.showToast(getContext(), e.toString());
                    }
                }, e -> {
                    UIUtil.showToast(getContext(), e.toString());
                });
    }

    @Override
    public void onKeybordOpen() {

    }

    @Override
    public void onKeybordClose() {
        // Closing the keyboard ends any reply in progress: the hint returns to the plain prompt
        // and the next send is a top-level comment again.
        DetailActivity.et_comment.setHint("写评论...");
        DetailActivity.et_comment.requestFocus();
        isBack = 0;
        pId = 0;
    }

    private void fillDataFromNet() {
        HashMap<String, Object> hashs = new HashMap<>();
        hashs.put("id", mArtworkId);
        hashs.put("userId", mUserId);
        hashs.put("openid", MasterUser.openId());
        HttpRequestHelper.commonGetRequest(URLConstants.ARTWORK_DETAIL, hashs)
                .as(RxLife.asOnMain(DetailArtworkFragment.this))
                .subscribe(s -> {
                    try {
                        // getJSONObject throws when "msg" is missing or is not an object. The
                        // catch below then re-reads "msg" as a string, which is how an error text
                        // from the server reaches the toast.
                        JSONObject j = new JSONObject(s).getJSONObject("msg");
                        if (j != null) {
                            String photoName = j.getString("name");
                            tv_photo_name.setText(photoName);
                            tv_username.setText(j.getString("username"));
                            // Stores the full-size address, with "thump_" removed, so that the
                            // page image and the big-image viewer use the same URL.
                            mPhotourl = getBigPhotoUrl(j.getString("photourl"));
                            String year = j.getString("year_ct");
                            tv_year.setText(year + "年");
                            Glide.with(DetailArtworkFragment.this).load(mPhotourl).fitCenter().into(iv_photo);

                            //是否收藏了该作品
                            boolean isCollect = (j.getInt("isCollect") != 0);

                            String intro = j.getString("intro");
                            if (intro != null) {
                                tv_intro.setText(intro);
                            }

                            String face = j.getString("face");

                            if (StringUtils.isNotBlank(face)) {
                                iv_user_icon.setImageURI(Uri.parse(face));
                            }
                            String sign = j.getString("sign");
                            // A blank signature is replaced by a fixed default line, so the field
                            // never stays empty.
                            if (StringUtils.isNotBlank(sign))//用户签名不为空
                                tv_sign.setText(j.getString("sign"));
                            else
                                tv_sign.setText("墨苑,活跃的艺术家都在这里");

                            iv_user_icon.setOnClickListener(v -> RouterUtil.Companion.toUserSpace(mUserId));
                            // Share data for the activity: a page link built from both ids, the
                            // artwork name as the title, the intro or a default text when it is
                            // blank, and the full-size image URL.
                            Bundle bundle = new Bundle();
                            bundle.putString("url", "http://www.artshare.example/moveshare/detailWorks?id=" + mArtworkId + "&" + "userid=" + mUserId);
                            bundle.putString("title", photoName);
                            String intro1 = j.getString("intro");
                            bundle.putString("text", StringUtils.isBlank(intro1) ? "墨苑网作品" : intro1);
                            bundle.putString("imageurl", mPhotourl);

                            if (mListener != null) {
                                //回调到activity填充作品数据
                                mListener.onFillDataSuccess(0, 0, false, isCollect, bundle);
                            }
                        }
                    } catch (Exception e) {
                        try {
                            JSONObject j = new JSONObject(s);
                            UIUtil.showToast(getActivity(), j.getString("msg"));
                        } catch (Exception ee) {
                            UIUtil.showToast(getContext(), ee.toString());
                        }
                    }
                }, e -> {
                    LogUtils.log(TAG, "exception:" + e.getMessage());
                });
    }


    private void initView() {
        iv_photo.setOnClickListener(this);
        tv_username.setOnClickListener(this);
    }

    /**
     * Removes every "thump_" substring, e.g. ".../thump_a.jpg" becomes ".../a.jpg". A null input
     * is returned as null. A URL with no such part comes back unchanged, so calling this twice
     * gives the same result.
     */
    private String getBigPhotoUrl(String photoUrl) {
        String result = photoUrl;
        try {
            if (result == null) {
                return photoUrl;
            }
            result = result.replace("thump_", "");
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the artwork image is handled here: it opens the big-image route with the full-size
        // URL.
        if (id == R.id.iv_photo) {
            Logger.e("mPhotourl:"+mPhotourl);
            Logger.e("getBigPhotoUrl:"+getBigPhotoUrl(mPhotourl));
            ARouter.getInstance().build("/moduleCommon/ShowBigImage/Activity")
                    .withString("url",getBigPhotoUrl(mPhotourl)).navigation();
        }
    }


    private void fillData() {
        fillDataFromNet();
        fillCommentData();
    }


    /**
     * A failed request is ignored, so the list and count keep whatever they showed before.
     */
    private void fillCommentData() {
        HashMap<String, Object> hashs = new HashMap<>();
        hashs.put("id", mArtworkId);
        HttpRequestHelper.commonGetRequest(URLConstants.ARTWORK_COMMENTLIST, hashs)
                .as(RxLife.asOnMain(DetailArtworkFragment.this))
                .subscribe(s -> {
                    doResponseCommentList(s);
                }, e -> {

                });
    }

    @SuppressLint("SetTextI18n")
    private void doResponseCommentList(String s) {
        ArtworkCommentListBean bean = GsonUtil.formatJson(s, ArtworkCommentListBean.class);
        // A non-zero status, like an empty or null list, clears the rows and shows a count of 0.
        // Otherwise the rows are rebuilt from scratch and commentNum is zeroed first so the count
        // is not added to the old total.
        if (bean.getStatus() == 0) {
            List<ArtworkCommentListBean.MsgBean> beans = bean.getMsg();
            if (beans != null && beans.size() > 0) {
                ll_comment.removeAllViews();
                commentNum = 0;
                addCommentViews(beans, ll_comment, false, null);
                // The total covers nested replies. For example, two top-level comments with three
                // replies under the first give "(5)".
                tv_comment.setText("(" + commentNum + ")");
            } else {
                ll_comment.removeAllViews();
                tv_comment.setText("(" + 0 + ")");
            }
        } else {
            ll_comment.removeAllViews();
            tv_comment.setText("(" + 0 + ")");
        }

    }

    /**
     * Builds one row per comment and recurses depth-first. A comment's children go into the inner
     * ll_comment of that comment's own row, with isChild true and the comment as fatherBean,
     * before the row is attached to viewParent.
     */
    private void addCommentViews(List<ArtworkCommentListBean.MsgBean> beans, ViewGroup viewParent, boolean isChild, ArtworkCommentListBean.MsgBean fatherBean) {
        for (ArtworkCommentListBean.MsgBean bean : beans) {
            View commentView = View.inflate(getActivity(), R.layout.item_detail_comment_list, null);
            commentNum++;
            ViewGroup layout = commentView.findViewById(R.id.ll_comment);
            List<ArtworkCommentListBean.MsgBean> child = bean.getChildren();
            if (child != null && child.size() > 0)
                addCommentViews(child, layout, true, bean);
            fillViewData(bean, commentView, isChild, fatherBean);
            viewParent.addView(commentView);
        }
    }

    void fillViewData(ArtworkCommentListBean.MsgBean bean, final View view, boolean isChild, ArtworkCommentListBean.MsgBean fatherBean) {
        final ImageView iv_user_icon = view.findViewById(R.id.iv_user_icon);
        TextView tv_back = view.findViewById(R.id.tv_back);
        TextView tv_my_name = view.findViewById(R.id.tv_my_name);
        TextView tv_good = view.findViewById(R.id.tv_good);
        View tv_reply = view.findViewById(R.id.tv_reply);
        TextView tv_comment_content = view.findViewById(R.id.tv_comment_content);
        // Reply rows hide their reply button, so only comments with isChild false can be answered.
        // Instead, a reply row shows the name of the comment it answers when fatherBean is given.
        if (isChild) {
            tv_reply.setVisibility(View.GONE);
            tv_back.setVisibility(View.VISIBLE);
            if (fatherBean != null)
                tv_back.setText("回复:" + fatherBean.getFromUserName());
        }
        // Switches the activity's comment box to reply mode for this comment. pId and isBack set
        // here are what sendComment posts next.
        tv_reply.setOnClickListener((v) -> {
            try {
                DetailActivity.et_comment.setText("");
                DetailActivity.et_comment.setHint("回复：" + bean.getFromUserName());
                UIUtil.showKeyboard(DetailActivity.et_comment);
                DetailActivity.et_comment.requestFocus();
                DetailActivity.sv_write_comment.setVisibility(View.VISIBLE);
                isBack = 1;
                pId = bean.getId();
                currentCommentViewGrop = view;
                currentCommentViewGrop.setTag(bean);
            } catch (Exception e) {
            }
        });
        tv_good.setText(StringUtil.getDtime(bean.getAddtime()));
        tv_my_name.setText(bean.getFromUserName());
        tv_comment_content.setText(bean.getContent());
        String url = bean.getFromUserFace();
        // A blank face URL loads the bundled default icon. Otherwise the URL loads with that icon
        // as placeholder. In both cases the bitmap is center-cropped and drawn as a circle.
        if (StringUtils.isBlank(url)) {
            Glide.with(DetailArtworkFragment.this)
                    .load(R.mipmap.me_default_icon).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv_user_icon) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(DetailArtworkFragment.this.getActivity().getResources(), resource);
                    roundedDrawable.setCircular(true);
                    iv_user_icon.setImageDrawable(roundedDrawable);
                }
            });
        } else {
            Glide.with(DetailArtworkFragment.this)
                    .load(url).asBitmap().placeholder(R.mipmap.me_default_icon).centerCrop().into(new BitmapImageViewTarget(iv_user_icon) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(DetailArtworkFragment.this.getActivity().getResources(), resource);
                    roundedDrawable.setCircular(true);
                    iv_user_icon.setImageDrawable(roundedDrawable);
                }
            });
        }
        iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterUtil.Companion.toUserSpace(bean.getFrom_userid());
            }
        });
        int currentId = MasterUser.userId();
        // The delete sheet is attached only when the viewer wrote this comment or is the user
        // passed as mUserId. For other viewers a tap on the row does nothing.
        if (bean.getFrom_userid() == currentId || currentId == mUserId)
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).builder();
                    // The listener carries this row's comment so the confirm dialog can show its
                    // text and delete its id.
                    OnItemListener listener = new OnItemListener();
                    listener.setData(bean);
                    List<String> items = new ArrayList<>();
                    items.add("删除");
                    dialog.clear();
                    dialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                            listener);
                    dialog.setCancelable(false).setCanceledOnTouchOutside(true).show();
                }
            });
    }

    /**
     * 删除评论
     *
     * @param commentid
     */
    private void deleteComment(int commentid) {
        // Expects mSweetAlertDialog to have been created by OnItemListener.onClick. The same
        // dialog switches from warning to progress, then to success or error.
        mSweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        HashMap<String, Object> hashs = new HashMap<>();
        hashs.put("photoid", mArtworkId);
        hashs.put("id", commentid);
        hashs.put("openid", MasterUser.openId());
        hashs.put("token", MasterUser.userToken());
        HttpRequestHelper.commonGetRequest(URLConstants.DELETE_PHOTO_COMMENT, hashs)
                .as(RxLife.asOnMain(DetailArtworkFragment.this))
                .subscribe(s -> {
                    // A non-zero status leaves the dialog open in its error state, and the list is
                    // not reloaded.
                    if (new JSONObject(s).getInt("status") != 0) {
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        mSweetAlertDialog.setTitleText("删除失败");
                        return;
                    }
                    mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    mSweetAlertDialog.setTitleText("删除成功");
                    fillCommentData();
                    // The success state stays visible for 700 ms before the dialog closes. The
                    // list is reloaded right away and again when the dialog closes, unless the page
                    // has been left by then.
                    new Handler().postDelayed(() -> {
                        if (!isAdded()) {
                            return;
                        }
                        mSweetAlertDialog.dismiss();
                        fillCommentData();
                    }, 700);
                }, e -> {
                    // A network failure also leaves the dialog open with the error title.
                    mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    mSweetAlertDialog.setTitleText("删除失败");
                });
    }

    /**
     * Handles the single "delete" entry of a comment's action sheet. The item index is not
     * checked, since only one item is added.
     */
    class OnItemListener implements ActionSheetDialog.OnSheetItemClickListener {

        private ArtworkCommentListBean.MsgBean bean;

        public void setData(ArtworkCommentListBean.MsgBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(int which) {
            OnItemListener instance = OnItemListener.this;
            // A new warning dialog replaces any earlier one in mSweetAlertDialog. deleteComment
            // then reuses this instance for its progress and result states.
            mSweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
            mSweetAlertDialog
                    .setTitleText("删除评论:")
                    .setContentText(bean.getContent())
                    .setConfirmText("确认")
                    .setCancelText("取消")
                    .setConfirmClickListener(sDialog -> {
                        // The list reload is requested right after the delete request starts,
                        // without waiting for its response. deleteComment reloads again on
                        // success.
                        deleteComment(instance.bean.getId());
                        fillCommentData();
                    });
            mSweetAlertDialog.show();
        }
    }
}
