/*
 * Shows one video's detail page, using the video id passed in the intent. It plays the video, lets
 * the user collect and share it, and lets them post, reply to and delete comments. onCreate quits
 * at once if the id is missing; otherwise it starts the detail request, the comment request and a
 * watch-progress report together. The detail response fills the header, starts the player, stores
 * the author id and the share data, and then reloads the comments. The author id decides which
 * comment items offer delete. Reply state lives in isBack and pId: a reply click sets them, and
 * the layout listener resets them once the keyboard closes, so sendComment knows whether to post a
 * reply or a top-level comment.
 */
package cn.calrevan.artclient.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.bean.VideoBean;
import cn.calrevan.artclient.detail.bean.VideoCommentListBean;
import cn.calrevan.artclient.net.NetBroadcastReceiver;
import cn.sl.lib_base.base.BaseActivity;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.http.HttpRequestHelper;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.GsonUtil;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.NetworkStateUtil;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_base.view.ShareThirdPartyDialog;
import cn.sl.lib_resource.dialog.ActionSheetDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.cn.sl.lib_constant.URLConstants;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.RxLife;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

/**
 * 视频详情
 */
@Route(path = "/moduleApp/videoDetailInfo/activity")
public class VideoDetailActivity extends BaseActivity implements OnClickListener, OnLayoutChangeListener, NetBroadcastReceiver.netEventHandler {

	/**
	 * onCreate looks up these header views once; fillVideoData fills them after the detail request
	 * returns status 0.
	 */
	private TextView tv_title;
	private TextView tv_username;
	private ImageView iv_user_icon;
	private TextView tv_jianjie;
	private TextView tv_sign;
	private ImageView iv_collect;
	private ImageView iv_share;

	/**
	 * 视频容器
	 */
	private RelativeLayout mVideo_layout;
	/**
	 * 进度条
	 */
	private ProgressBar pb;

	private Display mDisplay;

	private int width_heith;

	/**
	 * onCreate reads this extra with a default of -1 and closes the page when it gets -1.
	 */
	public static final String INTENT_ID = "id";
	public static final String INTENT_USERID = "USERID";
	/**
	 * Holds the same character classes as isEmote's pattern; afterTextChanged uses it to find the
	 * span to cut out of the input.
	 */
	private static final String NOT_EMOJI = "[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]";
	/**
	 * 视频id
	 */
	private int mID;
	private ImageView iv_back;
	/**
	 * 视频视图
	 */
	private JCVideoPlayerStandard videoView;
	private View tv_send_comment;
	private EditText et_comment;
	private TextView tv_comment;
	private ViewGroup ll_comment;
	/**
	 * The comment text is captured when send is clicked; sendComment posts this stored value
	 * instead of reading the input field again.
	 */
	private String conent;
	/**
	 * Set to zero at the start of each comment-list render, then raised once per comment at every
	 * nesting depth.
	 */
	private int commentNum;
	private View activityRootView;
	private View currentCommentViewGrop;
	/**
	 * Holds 1 while replying to a comment and 0 for a top-level comment; it is sent to the server
	 * together with pId.
	 */
	private int isBack;
	/**
	 * Holds the id of the comment being replied to, or 0 when commenting on the video itself (the
	 * field default, and the value onLayoutChange restores).
	 */
	private int pId;
	private View sv_write_comment;
	private TextView tv_video_title;
	/**
	 * 作者userId
	 */
	private int mUserId;
	private TextView tv_net_erre;
	/**
	 * OnItemListener.onClick creates a new dialog for each delete request. deleteComment then
	 * reuses it for progress and result, so deleteComment must only run after that dialog exists.
	 */
	private SweetAlertDialog mSweetAlertDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		StatusBarCompat.setStatusBarColor(this, Color.parseColor("#212121"));
		// ADJUST_RESIZE makes the root view shrink and grow with the soft keyboard, and
		// onLayoutChange measures exactly that change.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_share = (ImageView) findViewById(R.id.iv_share);


		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_username = (TextView) findViewById(R.id.tv_content);

		tv_jianjie = (TextView) findViewById(R.id.tv_intro);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		ll_comment = (ViewGroup) findViewById(R.id.ll_comment);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_video_title = (TextView) findViewById(R.id.tv_video_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
		tv_send_comment = findViewById(R.id.tv_send_comment);
		sv_write_comment = findViewById(R.id.sv_write_comment);
		et_comment = (EditText) findViewById(R.id.et_comment);
		activityRootView = findViewById(R.id.activity_root_view);
		videoView = (JCVideoPlayerStandard) findViewById(R.id.videoView);
		// The player stays invisible until the detail request returns status 0.
		videoView.setVisibility(View.INVISIBLE);
		videoView.backButton.setVisibility(View.GONE);
		videoView.thumbImageView.setVisibility(View.GONE);
		tv_title.setVisibility(View.VISIBLE);

		// Registered before the id check. onDestroy removes it even when the page closes at once,
		// and onNetChange receives the callbacks meanwhile.
		NetBroadcastReceiver.mListeners.add(this);
		tv_net_erre = (TextView) findViewById(R.id.tv_net_erre);


		//视频id
		mID = getIntent().getIntExtra(INTENT_ID, -1);
		if (mID == -1) {
			UIUtil.showToast(VideoDetailActivity.this, "获取视频详情失败");
			finish();
			return;
		}
		// init binds the container and display, initView attaches listeners and sets the keyboard
		// threshold, and fillData starts both requests. The progress report then runs alongside
		// them.
		init();
		initView();
		fillData();
		uploadWatchedVideoProgress();
	}

	/**
	 * 上报观看进度
	 */
	@SuppressLint("CheckResult")
	private void uploadWatchedVideoProgress(){
		// openid is not checked here; only an empty token skips the report.
		int openid = MasterUser.openId();
		String token = MasterUser.userToken();
		if(TextUtils.isEmpty(token)){
			return;
		}

		Map<String,Object> params = new HashMap<>();
		params.put("openid", openid);
		params.put("token", token);
		params.put("video", mID);

		Logger.t("LessonVideoDetailActivity").e("用户当前openId:"+openid);


		// The request is both subscribed and observed on the io scheduler, so the callbacks run
		// off the main thread. They only log and post bus events and touch no views.
		HttpRequest.createApiService()
				.uploadWatchVideoProgress(params)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.subscribe(result -> {
					Logger.t("VideoDetailActivity").e("上报视频观看进度结果:"+new Gson().toJson(result));
					if(result.isSuccess()) {
						Logger.t("VideoDetailActivity").e("上报视频观看进度完成 - 发送视频进度上传完成事件");
						// On success two bus events are posted, one after the other; on failure
						// nothing is posted.
						BusProvider.postSimpleEvent(12290);
						BusProvider.postSimpleEvent(12313);
					}
					else{
						Logger.t("LessonVideoDetailActivity").e("上报视频观看进度失败");
					}
				}, throwable -> Logger.t("VideoDetailActivity").e("上报视频观看进度失败:" + throwable));
	}

	private void init() {
		mVideo_layout = (RelativeLayout) findViewById(R.id.voide_layout);
		pb = (ProgressBar) findViewById(R.id.probar);
		initVideoView();
	}



	private boolean isFullScreen;



	/**
	 * 视频视图初始化
	 */
	private void initVideoView() {
		// Captures the default display of the window service when init runs.
		mDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

	}

	private void noFullScreen() {
		// Both branches give the container a 200dp height converted to pixels, as a
		// LinearLayout.LayoutParams.
		if(Build.BRAND.equals("Xiaomi")){
			LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, UIUtil.dip2px(200, this));
			mVideo_layout.setLayoutParams(mLayoutParams);
		}else{
			LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, UIUtil.dip2px(200, this));
			mVideo_layout.setLayoutParams(mLayoutParams);
		}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The player fills the resized container and is centered in it.
		videoView.setLayoutParams(layoutParams);
		// Forcing portrait and clearing the flag means the next back press or back-icon click
		// closes the page instead of leaving full screen.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		isFullScreen = false;
	}

	private void initView() {
		iv_collect.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_send_comment.setOnClickListener(this);
		iv_user_icon.setOnClickListener(this);
		// Example: a 1920px high screen gives a keyHeight of 640, so only a root-height change
		// above 640px counts as the keyboard opening or closing.
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		// 判定软键盘弹起/收起的高度阈值
		keyHeight = screenHeight / 3;

		et_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Runs only when the cursor is at index 2 or later. The first matched symbol is
				// removed wherever it sits, whether it is one char or a surrogate pair of two
				// UTF-16 chars.
				if (et_comment.getSelectionStart() - 1 > 0)
					if (isEmote(et_comment.getText().toString())) {
						// Changing the Editable here triggers this watcher again, so further
						// matches are removed on later passes while the cursor condition still
						// holds; each pass shows the toast.
						Matcher matcher = Pattern.compile(NOT_EMOJI).matcher(editable);
						if (matcher.find()) {
							editable.delete(matcher.start(), matcher.end());
						}
						UIUtil.showToast(VideoDetailActivity.this, "不支持输入表情符号");
					}
			}
		});


	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While full screen, the back key only leaves full screen and consumes the event;
		// otherwise it falls through to default handling, which reaches onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFullScreen) {
				noFullScreen();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Acts only when the player is playing or paused. It pauses the media player, switches the
		// UI to paused and freezes the current frame into cacheImageView, so the picture stays
		// visible while the surface is not drawing.
		if (videoView.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING ||
				videoView.currentState == JCVideoPlayer.CURRENT_STATE_PAUSE) {
			JCMediaManager.instance().mediaPlayer.pause();
			videoView.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PAUSE);
			Point point = JCMediaManager.instance().getVideoSize();
			// Either a missing video size or a null bitmap skips the snapshot; the pause itself
			// still happens.
			if (point != null) {
				Bitmap bitmap = JCMediaManager.textureView.getBitmap(point.x, point.y);
				if (bitmap != null) {
					videoView.cacheImageView.setImageBitmap(bitmap);
					videoView.cacheImageView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the cached frame, releases every player and unregisters the network listener.
		videoView.clearCacheImage();
		JCVideoPlayer.releaseAllVideos();
		NetBroadcastReceiver.mListeners.remove(this);


	}

	/**
	 * Reads the default display's metrics fresh on each call, so the value follows the current
	 * orientation.
	 */
	public int getHeightPixel(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public int getWidthPixel(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public int getStatusBarHeight(Activity activity) {
		Rect rect1 = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect1);
		// The top edge of the window's visible frame, which is the height taken by the status bar
		// above the content.
		return rect1.top;
	}

	/**
	 * Formats seconds as minutes and seconds. Example: 125 gives 2 minutes, padded to "02", then 5
	 * seconds padded to "05", making "02 : 05". 45 gives "00 : 45", 600 gives "10 : 00", and 6000
	 * gives "100 : 00".
	 */
	private String getTimeString(int position) {
		int minutes = position / 60;
		String timestr = "";
		if (minutes > 0) {
			timestr += minutes + "";
		} else {
			timestr += "" + "00";
		}
		if (timestr.length() == 1) {
			timestr = "0" + timestr;
		}
		timestr += " : ";
		int seconds = position % 60;

		if (seconds > 0) {
			if (seconds < 10) {
				timestr += "0";
			}
			timestr += seconds;
		} else {
			timestr += "00";
		}

		return timestr;
	}

	private void fillData() {
		// Both requests run at once, and fillVideoData loads the comments a second time after it
		// succeeds.
		fillVideoData();
		fillCommentData();
	}

	private void fillCommentData() {
		Map<String, Object> params = new HashMap<>();
		params.put("id", mID);
		// RxLife delivers the result on the main thread, bound to this activity's lifecycle, so
		// the view updates below run on the UI thread.
		HttpRequestHelper.commonGetRequest(URLConstants.VIDEO_COMMENTLIST, params)
				.as(RxLife.asOnMain(this))
				.subscribe(response -> doResponseCommentList(response), throwable -> {
					UIUtil.showToast(VideoDetailActivity.this, "获取评论失败");
				});
	}

	@SuppressLint("SetTextI18n")
	private void doResponseCommentList(String response) {

		VideoCommentListBean videoCommentList = GsonUtil.formatJson(response, VideoCommentListBean.class);
		// The list is rebuilt only for status 0 with a non-empty list; every other outcome clears
		// the list and shows a count of zero.
		if (videoCommentList.getStatus() == 0) {
			List<VideoCommentListBean.MsgBean> msg = videoCommentList.getMsg();
			if (msg != null && msg.size() > 0) {
				ll_comment.removeAllViews();
				// Reset before rendering so the count reflects only this response and not earlier
				// loads.
				commentNum = 0;
				addCommentViews(msg, ll_comment, false, null);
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
	 * @param msg
	 * @param comment_grop
	 */
	private void addCommentViews(List<VideoCommentListBean.MsgBean> msg, ViewGroup comment_grop, boolean isChild, VideoCommentListBean.MsgBean parentBean) {
		// Each bean inflates its own item and adds one to commentNum, children included. Example:
		// two top-level comments with three replies between them show "(5)".
		for (VideoCommentListBean.MsgBean bean : msg) {
			View view = View.inflate(VideoDetailActivity.this, R.layout.item_detail_comment_list, null);
			commentNum++;
			ViewGroup cgp = (ViewGroup) view.findViewById(R.id.ll_comment);
			List<VideoCommentListBean.MsgBean> children = bean.getChildren();
			if (children != null && children.size() > 0) {
				// Replies are built into this item's own nested container before the item is
				// attached, with the current bean as their parent for the reply label.
				addCommentViews(children, cgp, true, bean);
			}
			fillViewData(bean, view, isChild, parentBean);
			comment_grop.addView(view);
		}
	}

	void fillViewData(final VideoCommentListBean.MsgBean msgBean, final View view, boolean isChild, VideoCommentListBean.MsgBean parentBean) {
		ImageView iv_user_icon = (ImageView) view.findViewById(R.id.iv_user_icon);
		TextView tv_back = (TextView) view.findViewById(R.id.tv_back);
		final TextView tv_name = (TextView) view.findViewById(R.id.tv_my_name);
		TextView tv_good = (TextView) view.findViewById(R.id.tv_good);
		TextView tv_content_comment = (TextView) view.findViewById(R.id.tv_comment_content);
		final View tv_reply = view.findViewById(R.id.tv_reply);
		// Child items hide the reply button and show the parent author's name, so only top-level
		// items start a reply here.
		if (isChild) {
			tv_reply.setVisibility(View.GONE);
			tv_back.setVisibility(View.VISIBLE);
			if (parentBean != null) {
				tv_back.setText("回复:" + parentBean.getFromUserName());
			}
		}
		tv_reply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the input, points the hint at the author being answered and opens the
				// keyboard. It then records reply state (isBack 1, pId set to this comment's id),
				// which sendComment sends until onLayoutChange resets it.
				et_comment.setText("");
				et_comment.setHint("回复：" + msgBean.getFromUserName());
				et_comment.requestFocus();
				UIUtil.showKeyboard(sv_write_comment);
				et_comment.requestFocus();
				isBack = 1;
				pId = msgBean.getId();
				currentCommentViewGrop = view;
				currentCommentViewGrop.setTag(msgBean);
			}
		});
		// tv_good shows the comment's time formatted from addtime.
		tv_good.setText(StringUtil.getDtime(msgBean.getAddtime()));
		tv_name.setText(msgBean.getFromUserName());
		tv_content_comment.setText(msgBean.getContent());
		String fromUserFace = msgBean.getFromUserFace();
		if (StringUtils.isNotBlank(fromUserFace)) {
			iv_user_icon.setImageURI(Uri.parse(fromUserFace));
		}
		//头像点击进入个人空间
		iv_user_icon.setOnClickListener(v -> RouterUtil.Companion.toUserSpace(msgBean.getFrom_userid()));

		int userId = MasterUser.userId();
		// 当前用户的评论或当前用户是视频作者时，支持删除
		if (msgBean.getFrom_userid() == userId || userId == mUserId) {
			// Only matching items get the click handler, so other items stay unclickable. mUserId
			// is 0 until the details load, and fillVideoData re-renders the comments once it is
			// set.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds a sheet holding a single red delete item; the listener carries the
					// bean to delete.
					ActionSheetDialog dialog = new ActionSheetDialog(VideoDetailActivity.this).builder();
					OnItemListener listener = new OnItemListener();
					List<String> actionList = new ArrayList<String>();
					actionList.add("删除");
					listener.setData(msgBean);

					dialog.clear();
					dialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, listener);
					dialog.setCancelable(false).setCanceledOnTouchOutside(true).show();
				}
			});
		}
	}

	/**
	 * setData must be called before onClick. The item index is ignored because the sheet holds
	 * only the delete item.
	 */
	class OnItemListener implements ActionSheetDialog.OnSheetItemClickListener {
		private VideoCommentListBean.MsgBean msgBean;

		public void setData(VideoCommentListBean.MsgBean msgBean) {
			this.msgBean = msgBean;
		}

		@Override
		public void onClick(int which) {
			// Shows a confirm dialog holding the comment text and stores it in the field.
			// Confirming calls deleteComment with the bean's id; cancelling sends nothing.
			mSweetAlertDialog = new SweetAlertDialog(VideoDetailActivity.this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("删除评论:")
					.setContentText(msgBean.getContent())
					.setConfirmText("确认")
					.setCancelText("取消")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							deleteComment(msgBean.getId());
						}
					});
			mSweetAlertDialog.show();
		}
	}

	private void deleteComment(int id) {
		// Turns the same dialog into a progress spinner while the request runs.
		mSweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);

		Map<String, Object> params = new HashMap<>();
		params.put("videoid", mID);
		params.put("id", id);
		params.put("openid", MasterUser.openId());
		params.put("token", MasterUser.userToken());
		HttpRequestHelper.commonGetRequest(URLConstants.DELETE_VIDEO_COMMENT, params)
				.as(RxLife.asOnMain(this))
				.subscribe(response -> {
					JSONObject object = new JSONObject(response);
					// Any non-zero status turns the dialog into an error and leaves it open for
					// the user to close.
					if (object.getInt("status") != 0) {
						mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
						mSweetAlertDialog.setTitleText("删除失败");
						return;
					}
					mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					mSweetAlertDialog.setTitleText("删除成功");
					// On success, after 700ms the dialog closes and the comment list reloads, so
					// the deleted item disappears only with the fresh list.
					Handler handler = new Handler();
					handler.postDelayed(() -> {
						mSweetAlertDialog.dismiss();
						fillCommentData();
					}, 700);
				}, throwable -> {
					mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
					mSweetAlertDialog.setTitleText("删除失败");
				});
	}

	private void fillVideoData() {
		Map<String, Object> params = new HashMap<>();
		// openid goes with the video id, and the response's isCollect flag sets the collect icon
		// below.
		params.put("videoId", mID);
		params.put("openid", MasterUser.openId());
		HttpRequestHelper.commonGetRequest(URLConstants.VIDEO_DETAIL, params)
				.as(RxLife.asOnMain(this))
				.subscribe(response -> {
					VideoBean videoBean = GsonUtil.formatJson(response, VideoBean.class);
					// A non-zero status leaves the player hidden and the header unchanged, and
					// shows no message.
					if (videoBean.getStatus() == 0) {
						videoView.setVisibility(View.VISIBLE);
						VideoBean.MsgBean msg = videoBean.getMsg();
						if (msg != null) {
							if (StringUtils.isBlank(msg.getSign())) {
								tv_sign.setText("画坊,活跃的艺术家都在这里");
							} else {
								tv_sign.setText(msg.getSign());
							}
							mUserName = msg.getUsername();
							tv_username.setText(mUserName);
							// 作者userId
							mUserId = msg.getUserid();
							// Reloads the comments now that mUserId holds the author id, which the
							// delete check in fillViewData compares against.
							fillCommentData();

							// Only selects the icon; any other value keeps its default, unselected
							// state.
							if (1 == msg.getIsCollect()) {
								iv_collect.setSelected(true);
							}

							if (StringUtils.isNotBlank(msg.getContent())) {
								tv_jianjie.setText(msg.getContent());
							}

							int zanState = msg.getIsPraise();

							playVideo(msg.getVideourl(), msg.getBackgroundimg());
							tv_video_title.setText(msg.getTitle());


							mShareImageUrl = msg.getBackgroundimg();
							mShareTitle = msg.getTitle();
							// An empty content falls back to a fixed share text; the share fields
							// keep their empty defaults until this point.
							mShareContent = TextUtils.isEmpty(msg.getContent()) ? "画坊网视频" : msg.getContent();
							// The share link is built from the video id and the author's user id.
							mShareContentUrl = "http://www.huafang.example/moveshare/detailVideo?id=" + msg.getId() + "&userid=" + msg.getUserid();

							String face = msg.getFace();
							if (StringUtils.isNotBlank(face)) {
								iv_user_icon.setImageURI(Uri.parse(face));
							}
						}
					}
				}, throwable -> {
					UIUtil.showToast(VideoDetailActivity.this, "获取视频详情失败");
				});
	}

	/**
	 * 判断是否登录
	 *
	 * @return 返回 true:登录了 false:未登录
	 */
	private boolean isLogined() {
		return MasterUser.isLogined();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (activityRootView != null) {
			// Listens for root layout changes from each resume onward, so keyboard open and close
			// can be seen.
			activityRootView.addOnLayoutChangeListener(this);
		}
	}

	@Override
	public void onBackPressed() {
		// When the player reports that it handled the back press, the activity stays open.
		if (JCVideoPlayer.backPress()) {
			return;
		}
		super.onBackPressed();
	}

	private void playVideo(String videoUrl, String backgroundimg) {
		LogUtils.log(VideoDetailActivity.class.getSimpleName(), videoUrl);
		// 1: 列表布局
		videoView.setUp(videoUrl, 1, "");
		// Every "thump_" substring is removed from the background URL before loading, e.g.
		// "a/thump_x.jpg" becomes "a/x.jpg".
		Glide.with(this).load(backgroundimg.replace("thump_","")).into(videoView.thumbImageView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				// 全屏模式先退出全屏,否则关闭页面
				if (isFullScreen) {
					noFullScreen();
				} else finish();
				break;
			case R.id.iv_collect:
				// The icon's selected state picks the request: selected sends a cancel of type 2,
				// unselected sends a collect. Only a status-0 response flips the icon.
				if (iv_collect.isSelected()) {
					cancleAction(2);
				} else {
					action(2);
				}
				break;
			case R.id.iv_share: {
				// Sharing needs a login; otherwise a login dialog appears and the share fields go
				// unused.
				if (isLogined()) {
					new ShareThirdPartyDialog.Builder(this)
							.addShareParams("imageurl", mShareImageUrl)
							.addShareParams("title", mShareTitle)
							.addShareParams("text", mShareContent)
							.addShareParams("url", mShareContentUrl)
							.build().show();

				} else
					UIUtil.showCommonLoginDialog(this, "无法分享", "你还没有登录");
				break;
			}
			case R.id.iv_user_icon: {
				//头像点击进入个人空间
				RouterUtil.Companion.toUserSpace(mUserId);
				break;
			}
			case R.id.tv_send_comment: {
				conent = et_comment.getText().toString();
				// Text that is empty or only whitespace is refused before the keyboard is touched.
				if (StringUtils.isBlank(conent)) {
					UIUtil.showToast(this, "评论内容不能为空");
					return;
				}
				// sendComment runs within this same click, so it reads isBack and pId before the
				// layout pass that follows the keyboard closing resets them.
				InputMethodManager inputMethodManager = (InputMethodManager) tv_send_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				sendComment();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Sends no login check; the response goes to doCancelActionResponse with the same type.
	 */
	private void cancleAction(int type) {
		Map<String, Object> params = new HashMap<>();
		params.put("openid", MasterUser.openId());
		params.put("token", MasterUser.userToken());
		params.put("id", mID);
		params.put("type", type);
		HttpRequestHelper.commonGetRequest(URLConstants.CANCLE_VIDEO_ACTION, params)
				.as(RxLife.asOnMain(this))
				.subscribe(response -> doCancelActionResponse(response, type), throwable -> {
					UIUtil.showToast(VideoDetailActivity.this, "操作失败");
				});
	}

	private void sendComment() {
		Map<String, Object> params = new HashMap<>();
		int openId = MasterUser.openId();
		UIUtil.showToast(this, openId + "");
		// An openId of -1 counts as not logged in; the comment is not sent and a login dialog
		// appears instead.
		if (openId == -1) {
			UIUtil.showCommonLoginDialog(this, "无法评论", "请先登录后进行评论");
			return;
		}
		params.put("openid", openId);
		params.put("token", MasterUser.userToken());
		params.put("toUserId", mUserId);// 作者
		params.put("id", mID);
		params.put("content", conent);
		// pid and isBack come from the reply state; both are 0 for a top-level comment.
		params.put("pid", pId);// 被回复的评论id
		params.put("isBack", isBack);
		HttpRequestHelper.commonGetRequest(URLConstants.COMMENT_VIDEO, params)
				.as(RxLife.asOnMain(this))
				.subscribe(response -> {
					JSONObject object = new JSONObject(response);
					// On status 0 the input is cleared, the list reloads and the keyboard hides.
					// On failure the text stays so it can be sent again.
					if (object.getInt("status") == 0) {
						UIUtil.showToast(VideoDetailActivity.this, "评论成功");
						et_comment.setText("");
						refreshCommentView();
						UIUtil.hideKeybord(et_comment);
					} else {
						UIUtil.showToast(VideoDetailActivity.this, "评论失败");
					}

				}, throwable -> {
					UIUtil.showToast(VideoDetailActivity.this, throwable.toString());
				});
	}

	private void refreshCommentView() {
		fillCommentData();
	}

	/**
	 * Type 1 likes, 2 collects and 3 forwards, going by the messages shown. When not logged in,
	 * types 1 and 2 show a login dialog, while type 3 returns without any message.
	 */
	private void action(int type) {
		Map<String, Object> params = new HashMap<>();
		params.put("id", mID);
		int openId = MasterUser.openId();
		if (openId == -1) {
			switch (type) {
				case 1:
					UIUtil.showCommonLoginDialog(this, "无法点赞", "请先登录后进行点赞");
					break;
				case 2:
					UIUtil.showCommonLoginDialog(this, "无法收藏", "请先登录后进行收藏");
					break;
			}
			return;
		}
		params.put("openid", openId);
		params.put("token", MasterUser.userToken());
		params.put("type", type);
		HttpRequestHelper.commonGetRequest(URLConstants.ACTION_VIDEO, params)
				.as(RxLife.asOnMain(this))
				.subscribe(response -> doActionResponse(response, type), throwable -> {
					UIUtil.showToast(VideoDetailActivity.this, "操作失败");
				});
	}

	private void doActionResponse(String response, int type) {
		try {
			JSONObject object = new JSONObject(response);
			// Status 0 is success, status 3 means the action was already done, and any other
			// status is failure. Only a collect success selects the icon and posts a bus event.
			if (object.getInt("status") == 0) {
				switch (type) {
					case 1:
						UIUtil.showToast(VideoDetailActivity.this, "点赞成功");
						break;
					case 2:
						UIUtil.showToast(VideoDetailActivity.this, "收藏成功");
						iv_collect.setSelected(true);
						BusProvider.postSimpleEvent(12324);
						break;
					case 3:
						UIUtil.showToast(VideoDetailActivity.this, "转发成功");
						break;
				}
			} else if (3 == object.getInt("status")) {
				switch (type) {
					case 1:
						UIUtil.showToast(VideoDetailActivity.this, "你已经点赞过");
						break;
					case 2:
						UIUtil.showToast(VideoDetailActivity.this, "你已经收藏过");
						break;
				}
			} else {
				switch (type) {
					case 1:
						UIUtil.showToast(VideoDetailActivity.this, "点赞失败");
						break;
					case 2:
						UIUtil.showToast(VideoDetailActivity.this, "收藏失败");
						break;
					case 3:
						UIUtil.showToast(VideoDetailActivity.this, "转发失败:" + object.getString("msg"));
						break;
				}
			}
		} catch (Exception e) {
			UIUtil.showToast(VideoDetailActivity.this, e.toString());
		}
	}

	private void doCancelActionResponse(String response, int type) {
		try {
			JSONObject object = new JSONObject(response);
			// Status 0 is success; any other status is failure. Only a collect cancel clears the
			// icon's selected state and posts the bus event.
			if (object.getInt("status") == 0) {
				switch (type) {
					case 1:
						UIUtil.showToast(VideoDetailActivity.this, "取消点赞成功");
						break;
					case 2:
						UIUtil.showToast(VideoDetailActivity.this, "取消收藏成功");
						iv_collect.setSelected(false);
						BusProvider.postSimpleEvent(12324);
						break;
					case 3:
						UIUtil.showToast(VideoDetailActivity.this, "取消转发成功");
						break;
				}
			} else {
				switch (type) {
					case 1:
						UIUtil.showToast(VideoDetailActivity.this, "取消点赞失败");
						break;
					case 2:
						UIUtil.showToast(VideoDetailActivity.this, "取消收藏失败");
						break;
					case 3:
						UIUtil.showToast(VideoDetailActivity.this, "取消转发失败:" + object.getString("msg"));
						break;
				}
			}
		} catch (Exception e) {
			UIUtil.showToast(VideoDetailActivity.this, e.toString());
		}
	}

	/**
	 * Used by the share dialog; each field keeps its empty value until fillVideoData fills it.
	 */
	private String mShareImageUrl = "";
	private String mShareTitle = "";
	private String mShareContent = "";
	private String mShareContentUrl = "";

	private int keyHeight = 0; // 软键盘判定阈值
	private int screenHeight = 0; // 屏幕高度

	/**
	 * Set from the detail response and shown in tv_username.
	 */
	private String mUserName;

	/**
	 * 根布局高度增加超过阈值时视为键盘收起，恢复为评论视频状态
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
							   int bottom, int oldLeft, int oldTop, int oldRight,
							   int oldBottom) {
		// A root that shrinks by more than keyHeight (keyboard opening) changes nothing. Growth by
		// more than keyHeight resets the input to a top-level comment. Zero bottoms, such as the
		// first layout, are skipped. Example: with keyHeight 640, bottom going from 1100 to 1900
		// grows by 800 and resets the reply state.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
		} else if (oldBottom != 0 && bottom != 0
				&& (bottom - oldBottom > keyHeight)) {
			et_comment.setHint("写评论...");
			et_comment.requestFocus();
			isBack = 0;
			pId = 0;
			currentCommentViewGrop = activityRootView;

		}
	}

	@Override
	public void onNetChange() {
		// Shows the network error banner while no network is available and hides it otherwise.
		if (NetworkStateUtil.isAvailable(this)) {
			tv_net_erre.setVisibility(View.GONE);
		} else {
			tv_net_erre.setVisibility(View.VISIBLE);

		}
	}

	//正则：emoji表情
	public static boolean isEmote(String content) {
		// Returns true when any character anywhere in the text matches, not only at the cursor.
		String pattern = "[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]";
		Pattern pattern1 = Pattern.compile(pattern);
		Matcher matcher = pattern1.matcher(content);
		return matcher.find();
	}

}
