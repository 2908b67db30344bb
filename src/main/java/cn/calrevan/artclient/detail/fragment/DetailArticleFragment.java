/*
 * Shows one article in a WebView with its author, view count and a nested comment tree, and lets
 * the user comment on, reply to and delete comments. onCreateView binds the views, then initView
 * picks a font size and zoom from the screen height and sets up the WebView. After that, two GET
 * requests fill in the article and the comment list. The comment list is rebuilt from the server
 * after each successful comment or deletion. Replies share state with the activity's static
 * comment box: a reply click stores isBack and pId, sendComment sends them, and onKeybordClose
 * resets them to 0.
 */
package cn.calrevan.artclient.detail.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.detail.bean.ArticleCommentListBean;
import cn.calrevan.artclient.detail.bean.ArticleDetailBean;
import cn.sl.lib_base.http.HttpRequestHelper;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.GsonUtil;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_resource.dialog.ActionSheetDialog;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.cn.sl.lib_constant.URLConstants;
import com.rxjava.rxlife.RxLife;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class DetailArticleFragment extends BaseDetailFragment {
    /**
     * Bundle keys: the first holds the article id and the second the user id passed to
     * newInstance.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private TextView tv_title_title;
    private TextView tv_username;
    private TextView tv_comment;
    private ImageView iv_user_icon;
    private ViewGroup ll_comment;
    private TextView tv_viewed_num;
    private WebView wv_content;
    private int mArticleId;
    private int mUserId;

    
    
    /**
     * Puts both ids in the argument bundle so onCreate can read them back, even when the fragment
     * is recreated. Without arguments both ids stay 0.
     */
    public static DetailArticleFragment newInstance(int mArticleId, int mUserId) {
        DetailArticleFragment fragment = new DetailArticleFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, mArticleId);
        args.putInt(ARG_PARAM2, mUserId);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	this.mArticleId = getArguments().getInt(ARG_PARAM1);
        	mUserId = getArguments().getInt(ARG_PARAM2);
        }
    }


	private SweetAlertDialog mSweetAlertDialog;
	/**
	 * Reply state for the next sendComment. With both at 0 the comment is top-level; a reply click
	 * sets isBack to 1 and pId to the id of the comment being answered.
	 */
	private int isBack = 0;
	private int pId = 0;
	private View currentCommentViewGrop;
	/**
	 * Counts every comment, nested replies included, while addCommentViews builds the list. It is
	 * reset to 0 before each rebuild.
	 */
	private int commentNum;
	/**
	 * Requires a login: an openId of -1 shows the login prompt and sends nothing. Otherwise the
	 * comment is sent to mUserId with the current pId and isBack, so it becomes a reply when a
	 * reply button was tapped first.
	 */
	@Override
	public void sendComment(String comment) {
		
		int openId = MasterUser.openId();
		if(openId==-1){
			//未登录时弹窗提示登录
			UIUtil.showCommonLoginDialog(getActivity(),"无法评论", "请先登录后进行评论");
			return;
		}
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("openid", openId);
		params.put("token", MasterUser.userToken());
		params.put("toUserId", mUserId);
		params.put("articleId", mArticleId);
		params.put("content", comment);
		params.put("pid", pId);
		params.put("isBack", isBack);
		// A failed request shows the failure toast. Otherwise the status in a reply decides
		// between the success and failure toasts.
		HttpRequestHelper.commonGetRequest(URLConstants.COMMENT_ARTICLE, params)
				.as(RxLife.asOnMain(this))
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String s) throws Exception {
						try {
					        // A reply that cannot be parsed or has no status lands in the catch
					        // below, which shows the exception text.
					        int status    = new JSONObject(s).getInt("status");
					        if (status == 0) {
								UIUtil.showToast(getActivity(),"评论成功");
								// On success the whole list is reloaded from the server rather
								// than the new comment being added locally.
								fillCommentData();
								mListener.onCommentSuccess();
					        } else {
								UIUtil.showToast(getActivity(),"评论失败");
					        }
						}catch (Exception e){
							UIUtil.showToast(getActivity(), e.toString());
						}
					}
				}, t -> {
					UIUtil.showToast(getActivity(),"评论失败");
				});
		
		
	}
	/**
	 * Leaves reply mode: restores the default hint and resets isBack and pId to 0, so text sent
	 * after the keyboard closes goes out as a top-level comment.
	 */
	@Override
	public void onKeybordClose() {
		
		DetailActivity.et_comment.setHint("写评论...");
		DetailActivity.et_comment.requestFocus();
		isBack = 0;
		pId = 0;
	}
	@Override
	public void onKeybordOpen() {
		
	}
	
	
	/**
	 * Views must be bound before initView, because initWebView configures wv_content. initView
	 * also sets mFontSize and mInitialScale before fillData requests the article whose HTML uses
	 * them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article_detail, container, false);
        wv_content = (WebView) rootView.findViewById(R.id.wv_content);
        tv_title_title = (TextView)rootView.findViewById(R.id.tv_title_title);
        tv_username = (TextView)rootView.findViewById(R.id.tv_content);
        tv_comment = (TextView)rootView.findViewById(R.id.tv_comment);
        iv_user_icon = (ImageView)rootView.findViewById(R.id.iv_user_icon);
        ll_comment = (ViewGroup) rootView.findViewById(R.id.ll_comment);
        tv_viewed_num = (TextView) rootView.findViewById(R.id.tv_viewed_num);
        initView();
        fillData();
        
        return rootView;
    }

	private void fillData() {
		
		fillArticleData();
		fillCommentData();
	}

	/**
	 * Fetches all comments of the article and hands the reply to doResponseCommentList. Request
	 * errors are dropped, so the list already on screen stays.
	 */
	private void fillCommentData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", mArticleId);
		HttpRequestHelper.commonGetRequest(URLConstants.ARTICLE_COMMENTLIST, params)
		.as(RxLife.asOnMain(this))
		.subscribe(json->doResponseCommentList(json), t -> {
			
		});
		
		
	}

	private int mDisplayWidth;
	/**
	 * Default scale only. The height ranges in initView cover every value, so this is always
	 * replaced before initWebView applies it.
	 */
	private int mInitialScale = 100;
	private String mFontSize;
	/**
	 * Uses a single-column layout with zoom allowed. The client only logs page events, and
	 * shouldOverrideUrlLoading returns true, so a tapped link is not loaded and the view keeps
	 * showing the article.
	 */
	private void initWebView() {
		WebSettings settings = wv_content.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv_content.setInitialScale(mInitialScale);
		settings.setSupportZoom(true);
		settings.setDefaultTextEncodingName("utf-8");
		wv_content.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtils.log(WebView.class.getSimpleName(),"onPageFinished");
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogUtils.log(WebView.class.getSimpleName(),"onPageStarted");
			}
			
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
					WebResourceError error) {
				super.onReceivedError(view, request, error);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.log(WebView.class.getSimpleName(),"shouldOverrideUrlLoading");
				return true;
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {

				LogUtils.log(WebView.class.getSimpleName(),"onLoadResource:"+url);
				super.onLoadResource(view, url);
			}
		});
	}
	
	/**
	 * Status 0 with comments clears the container, rebuilds it and shows the total; for example,
	 * two comments with one reply each display (4). Status 0 with an empty list, or status 2,
	 * clears the list and shows (0). Any other status leaves the list as it was.
	 */
	@SuppressLint("SetTextI18n") 
	private void doResponseCommentList(String resultString) {
		ArticleCommentListBean CommentBean = GsonUtil.formatJson(resultString, ArticleCommentListBean.class);
		if (CommentBean.getStatus() == 0 ) {
			List<ArticleCommentListBean.MsgBean> msgBeans = CommentBean.getMsg();
			if (msgBeans != null && msgBeans.size() > 0) {
				ll_comment.removeAllViews();
				commentNum = 0;
				addCommentViews(msgBeans, ll_comment, false, null);
				tv_comment.setText("(" + commentNum + ")");
			} else {// 没有评论
				ll_comment.removeAllViews();
				tv_comment.setText("(0)");
			}
		} else {
			if (2 == CommentBean.getStatus()) {
				ll_comment.removeAllViews();
				tv_comment.setText("(0)");
			}
		}
	}
	
	/**
	 * Works depth-first. Each comment inflates its own row, its replies are added recursively into
	 * that row's ll_comment container, and the row is appended to parentView after its children.
	 * Nested calls pass true and the direct parent so a reply can show whom it answers.
	 */
	private void addCommentViews(List<ArticleCommentListBean.MsgBean> msgBeans, ViewGroup parentView, boolean isCommnetToComment
			,ArticleCommentListBean.MsgBean parentBean) {
		for (ArticleCommentListBean.MsgBean msgBean : msgBeans) {
			View view = View.inflate(getActivity(), R.layout.item_detail_comment_list, null);
			commentNum++;
			ViewGroup childContainer = (ViewGroup) view.findViewById(R.id.ll_comment);
			List<ArticleCommentListBean.MsgBean> children = msgBean.getChildren();
			if (children != null && children.size() > 0) {

				
				addCommentViews(children, childContainer, true,msgBean);
				
			}
			fillViewData(msgBean, view,isCommnetToComment,parentBean);
			parentView.addView(view);
		}
	}

	/**
	 * Nested replies hide their reply button and show the parent's name instead, so only top-level
	 * rows offer replying. A row becomes deletable by click when the commenter is the current user
	 * or the current user's id equals mUserId.
	 */
	@SuppressLint("SetTextI18n") void fillViewData(final ArticleCommentListBean.MsgBean msgBean, final View view,
			boolean isCommnetToComment,ArticleCommentListBean.MsgBean parentBean) {
		ImageView iv_current_icon = (ImageView) view.findViewById(R.id.iv_user_icon);
		TextView tv_back = (TextView) view.findViewById(R.id.tv_back);
		TextView tv_my_name = (TextView) view.findViewById(R.id.tv_my_name);
		TextView tv_good = (TextView) view.findViewById(R.id.tv_good);
		View tv_reply =  view.findViewById(R.id.tv_reply);
		TextView tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
		if(isCommnetToComment){//当前评论给的是一个评论
			tv_reply.setVisibility(View.GONE);
			tv_back.setVisibility(View.VISIBLE);
			if(parentBean!=null){
				tv_back.setText("回复:"+parentBean.getFromUserName());
			}
		}
		
		
		// Puts the shared comment box into reply mode for this comment. It clears the box, names
		// the target in the hint, opens the keyboard and the write panel, and stores isBack 1 with
		// this comment's id as pId for sendComment. Any exception is swallowed.
		tv_reply.setOnClickListener(v->{
			
			try {
				DetailActivity.et_comment.setText("");
		        DetailActivity.et_comment.setHint("回复："+msgBean.getFromUserName());
		        UIUtil.showKeyboard(DetailActivity.et_comment);
		        DetailActivity.et_comment.requestFocus();
		        DetailActivity.sv_write_comment.setVisibility(View.VISIBLE);
		        isBack = 1;
		        pId = msgBean.getId();
		        currentCommentViewGrop = view;
		        currentCommentViewGrop.setTag(msgBean);
			}catch (Exception e){
			
			}

		});
		// tv_good holds the comment's add time, formatted by StringUtil.
		tv_good.setText(StringUtil.getDtime(msgBean.getAddtime()));
		tv_my_name.setText(msgBean.getFromUserName());
		tv_comment_content.setText(msgBean.getContent());
		String fromUserFace = msgBean.getFromUserFace();
		// A blank avatar URL leaves the icon as inflated.
		if(StringUtils.isNotBlank(fromUserFace)){
			iv_current_icon.setImageURI(Uri.parse(fromUserFace));
		}
		iv_current_icon.setOnClickListener(l->RouterUtil.Companion.toUserSpace(msgBean.getFrom_userid()));
		//自己的评论或自己文章下的评论，可以删除
        int userId = MasterUser.userId();
        if(msgBean.getFrom_userid()==userId || userId==mUserId){
        	view.setOnClickListener(l->
			{
			ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity()).builder();
			OnItemListener listener = new OnItemListener();
			List<String> items = new ArrayList<>();
			items.add("删除");

			listener.setData(msgBean);
			
					// Calling clear() first keeps the sheet at the single delete item. The
					// listener carries this row's comment, so the confirm dialog knows which one
					// to delete.
					actionSheetDialog.clear();
			actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,listener);
			actionSheetDialog.setCancelable(false).setCanceledOnTouchOutside(true).show();
				
		});
        }
       
	}
	
	
/**
 * Expects mSweetAlertDialog to have been created by OnItemListener.onClick; this method reuses it
 * to show progress, then failure or success. A non-zero status or a request error switches it to
 * the failure state and leaves it open.
 */
private void deleteComment(int id) {
	
	mSweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
	HashMap<String, Object> params = new HashMap<String, Object>();
	params.put("articleId", mArticleId);
	params.put("id", id);
	params.put("openid", MasterUser.openId());
	params.put("token", MasterUser.userToken());
	HttpRequestHelper.commonGetRequest(URLConstants.DELETE_ARTICLE_COMMENT, params)
			.as(RxLife.asOnMain(this))
			.subscribe(s -> {
				if (new JSONObject(s).getInt("status") != 0) {
					mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
					mSweetAlertDialog.setTitleText("删除失败");
					return;
				}
				// On status 0 the success state shows for 700 ms, then the dialog closes and the list reloads.
				mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				mSweetAlertDialog.setTitleText("删除成功");
				
				//延时关闭 并刷新界面
				new Handler().postDelayed(()->{
					// new Handler() binds to the calling thread, here the main thread because
					// results arrive through asOnMain. If the fragment is detached within the 700
					// ms, neither the dialog nor the list is touched.
					if (!isAdded()) {
						return;
					}
					mSweetAlertDialog.dismiss();
					//重新刷新界面
					fillCommentData();
				}, 700);
				
			}, t -> {
				mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				mSweetAlertDialog.setTitleText("删除失败");
			});
}
    

	/**
	 * 评论删除
	 */
class OnItemListener implements ActionSheetDialog.OnSheetItemClickListener {
    /**
     * It is an inner class so it can set the fragment's mSweetAlertDialog and call deleteComment.
     * setData must run before onClick, which reads this comment's content and id.
     */
    private ArticleCommentListBean.MsgBean msgBean;

	public OnItemListener(){

	}

	public void setData(ArticleCommentListBean.MsgBean msgBean){
		this.msgBean = msgBean;
	}

	/**
	 * Ignores which, since the sheet has only one item. Builds a warning dialog showing the
	 * comment text and keeps it in mSweetAlertDialog. Confirming calls deleteComment, which turns
	 * this same dialog into a progress indicator.
	 */
	@Override
	public void onClick(int which) {
		mSweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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

	/**
	 * Maps the screen's pixel height to the article font size and the WebView scale. For example,
	 * a height of 1280 gives 55px at scale 80, and 2340 gives 50px at 90. The ranges leave no
	 * gaps, so both fields are always set before initWebView runs.
	 */
	private void initView() {

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mDisplayWidth = dm.widthPixels;
		int height = dm.heightPixels;
		
		LogUtils.log("info", "width:16843097 height:"+height);
		//根据屏幕适配字体大小
		if (height < 540) {
			mFontSize = "10px";
			mInitialScale = 50;
		} else if (height >= 540 && height < 960) {
			mFontSize = "15px";
			mInitialScale = 50;
		} else if (height >= 960 && height < 1080) {
			mFontSize = "15px";
			mInitialScale = 60;
		} else if (height >= 1080 && height < 1280) {
			mFontSize = "45px";
			mInitialScale = 70;
		} else if (height >= 1280 && height < 1920) {
			mFontSize = "55px";
			mInitialScale = 80;
		} else if (height >= 1920) {
			mFontSize = "50px";
			mInitialScale = 90;
		}

		
		
		initWebView();
	}

	
	/**
	 * Sends the article id, mUserId and the openId. Status 0 with a msg fills the header, loads
	 * the rewritten HTML and hands the praise and collect counts, both flags and the share data to
	 * mListener. Status 0 without a msg changes nothing, any other status shows the noData toast,
	 * and request errors are dropped.
	 */
	private void fillArticleData() {
 
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", mArticleId);
		params.put("userId", mUserId);
		params.put("openid", MasterUser.openId());
		HttpRequestHelper.commonGetRequest(URLConstants.ARTICLE_DETAIL, params)
				.as(RxLife.asOnMain(this)).subscribe(new Consumer<String>() {
			@Override
			public void accept(String s) throws Exception {
				ArticleDetailBean articleDetailBean = GsonUtil.formatJson(s, ArticleDetailBean.class);
				if (articleDetailBean.getStatus() == 0) {
					ArticleDetailBean.MsgBean msgBean = articleDetailBean.getMsg();
					if (msgBean == null) {
						return;
					} else {
						// Any non-zero value counts as set.
						boolean isZan = msgBean.getIsPraise() != 0;
						boolean isCollect = msgBean.getIsCollect() != 0;
						tv_viewed_num.setText("" + msgBean.getView());
						tv_username.setText(msgBean.getUsername());
						
						String face = msgBean.getFace();
						if(StringUtils.isNotBlank(face)){
							iv_user_icon.setImageURI(Uri.parse(face));
						}
						iv_user_icon.setOnClickListener(l->RouterUtil.Companion.toUserSpace(msgBean.getUserid()));
						
						tv_title_title.setText(msgBean.getTitle());
						// Pixel sizes become mFontSize, decimal ones first. For example, with
						// "50px", "14px", "120px" and "12.5px" all become "50px". A font size="3" attribute
						// becomes size="120" when the scale is 90. Images and iframes are
						// stretched to the view width.
						String content = "<body><style>img{width:100%}iframe{width:100%}</style><br>"+msgBean.getContent()
						.replace("12px", mFontSize)
						.replace("45px", mFontSize)
						.replaceAll("[0-9]*\\.[0-9]+px", mFontSize)
						.replaceAll("[0-9]+px", mFontSize)
						.replaceAll("size=\"[0-9]{1,2}\"", "size=\"" + (mInitialScale + 30) + "\"")
						+ "</body>";
						LogUtils.log("adf",content);
						
						// Only one- or two-digit size values were rewritten above; the finished
						// string is loaded directly as utf-8 HTML.
						wv_content.loadDataWithBaseURL("", content, "text/html", "utf-8", null);
						// Share data: a link built from both ids, the title, a fixed caption, and
						// the author's avatar as the image.
						Bundle shareBundle = new Bundle();
						shareBundle.putString("url", "http://www.share-site.example/moveshare/detailArticle?id="
								+ mArticleId + "&userid=" + mUserId);
						shareBundle.putString("title", msgBean.getTitle());
						shareBundle.putString("text", "示例网文章");
						shareBundle.putString("imageurl", msgBean.getFace());
						if(mListener!=null) {
							mListener.onFillDataSuccess(msgBean.getPraise(),
									msgBean.getCollectnum(), isZan, isCollect, shareBundle);
						}
					}
				} else {
					noData();
				}
			}
		},t->{
		});

	

	}



	/**
	 * Only shows a toast; the inflated layout is left unfilled.
	 */
	private void noData() {
		UIUtil.showToast(getContext(), "noData");
	}


}
