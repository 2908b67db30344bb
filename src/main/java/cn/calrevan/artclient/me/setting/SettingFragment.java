/*
 * Builds the settings screen: it inflates the layout, registers this fragment as the click
 * listener for each row, and shows the current cache size. onClick dispatches on the clicked view
 * id; most rows open another activity, the phone row opens the dialer, and the cache and logout
 * rows open a confirmation dialog first. Confirming a cache clear runs an AsyncTask that clears
 * guide preferences and the cache off the main thread and then refreshes the size. Confirming
 * logout clears auto-login data and signs out of the chat service, and the same dialog moves
 * through progress, success or error states. mSweetAlertDialog is shared by these paths, and each
 * later callback acts on whichever dialog it holds at that moment.
 */
package cn.calrevan.artclient.me.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.MainActivity;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseFragment;
import cn.calrevan.artclient.me.MeActivity;
import cn.sl.lib_base.utils.CacheUtil;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UpdateManager;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

public class SettingFragment extends BaseFragment implements View.OnClickListener {


	/**
	 * 缓存大小
	 */
	private TextView tv_cache_num;
	
	private TextView tv_kefu_num;
	/**
	 * 退出当前登录账号按钮
	 */
	private View tv_logout;
	/**
	 * 修改密码
	 */
	private View item_change_pw;

	private SweetAlertDialog mSweetAlertDialog;


	public static SettingFragment newInstance(){
		SettingFragment settingFragment=new SettingFragment();
		Bundle args=new Bundle();
		settingFragment.setArguments(args);
		return settingFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, null);
		tv_cache_num = (TextView) view.findViewById(R.id.tv_cache_num);
		tv_kefu_num = (TextView) view.findViewById(R.id.tv_kefu_num);
		view.findViewById(R.id.rl_kefu).setOnClickListener(this);
		view.findViewById(R.id.rl_online_kefu).setOnClickListener(this);
		view.findViewById(R.id.rl_about).setOnClickListener(this);
		view.findViewById(R.id.rl_version).setOnClickListener(this);
		view.findViewById(R.id.rl_baseinfo).setOnClickListener(this);
		view.findViewById(R.id.rl_message_notify).setOnClickListener(this);
		item_change_pw = view.findViewById(R.id.rl_change_pw);
		item_change_pw.setOnClickListener(this);
		//清除缓存
		view.findViewById(R.id.rl_clearcache).setOnClickListener(this);
		view.findViewById(R.id.rl_feedback).setOnClickListener(this);
		tv_logout = view.findViewById(R.id.tv_logout);
		// Must run after tv_logout and tv_cache_num are looked up above, because initView
		// dereferences both.
		initView();
		return view;
	}

	public void initView(){
		tv_logout.setOnClickListener(this);
		
		//显示缓存大小
		tv_cache_num.setText(CacheUtil.getTotalCacheSize(getActivity()));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tv_logout:
				// The confirm listener does not dismiss this dialog; logout() reuses it through
				// mSweetAlertDialog and turns it into a progress dialog, so the field must hold it
				// before show().
				mSweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
						.setTitleText("确定要退出当前账号吗")
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								// Auto-login data is cleared before the chat logout starts, so it
								// stays cleared even if logout later reports an error.
								PreferenceUtils.clearAutoLoginData();
								logout();
							}
						}).setConfirmText("确认")
						.setCancelText("取消");

				mSweetAlertDialog.show();

				break;
			case R.id.rl_baseinfo:
				//编辑基本资料
				startActivity(new Intent(getActivity(), BaseInfoActivity.class));
				break;

			case R.id.rl_message_notify:
				startActivity(new Intent(getActivity(), NotifyMessageActivity.class));
				break;
			case R.id.rl_change_pw:
				//修改密码
				startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
				break;
			case R.id.rl_kefu:
				// The number is whatever text the row currently displays; ACTION_DIAL only opens
				// the dialer prefilled with "tel:" plus that text and places no call itself.
				String number = tv_kefu_num.getText().toString();
				Intent myIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(myIntent);
				break;


			case R.id.rl_clearcache: // 清除缓存
				mSweetAlertDialog = new SweetAlertDialog(getActivity(),SweetAlertDialog.WARNING_TYPE)
						.setTitleText("清除缓存")
						.setConfirmText("确认")
						.setCancelText("取消")
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								// Dismissed first because clearCache() creates a separate progress
								// dialog and stores it in mSweetAlertDialog.
								sweetAlertDialog.dismiss();
								clearCache();
							}
						}).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();

							}
						});
				mSweetAlertDialog.setCanceledOnTouchOutside(true);
				mSweetAlertDialog.show();
				break;
			case R.id.rl_version: // 版本更新
				checkVersion();
				break;
			case R.id.rl_about: // 关于我们
				startActivity(new Intent(getActivity(), AboutActivity.class));
				break;
			case R.id.rl_feedback: // 意见反馈

				feedback();

				break;
			default:
				break;
		}
	}
	
	
	
	/**
	 * 意见反馈
	 */
	private void feedback() {
		Intent intent = new Intent(getActivity(), FeedBackActivity.class);
		startActivity(intent);
	}
	
	
	
	/**
	 * 版本更新
	 */
	private void checkVersion() {

		UpdateManager update = new UpdateManager(getActivity());
		update.check();

	}
	
	

	
	/**
	 * 清除缓存
	 */
	private void clearCache() {
		// Taken once on the main thread so doInBackground and the size refresh use the application
		// context instead of calling getActivity() from the worker.
		final Context appContext = getActivity().getApplicationContext();
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {

				// onPreExecute runs on the main thread before the background work; outside touches
				// are disabled so the progress dialog stays until onPostExecute changes it.
				mSweetAlertDialog = new SweetAlertDialog(getActivity());
				mSweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
				mSweetAlertDialog.setCanceledOnTouchOutside(false);

				mSweetAlertDialog.setTitleText("正在清除");
				mSweetAlertDialog.show();

			}

			@Override
			protected Boolean doInBackground(Void... params) {
				// Guide preference data is reset along with the file cache on each clear.
				PreferenceUtils.clearGuideData();

				return CacheUtil.clearAllCache(appContext);
			}

			@Override
			protected void onPostExecute(Boolean result) {

				// On true the dialog turns to success, closes itself after 1000 ms and the size
				// text is recomputed; on false it stays open in the error state with no timer, so
				// the user closes it.
				if (result) {
					mSweetAlertDialog.setTitleText("清除缓存成功").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					mSweetAlertDialog.setConfirmText("确认");
                    //延迟消失
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mSweetAlertDialog.dismiss();
						}
					}, 1000);
					//显示缓存大小
					tv_cache_num.setText(CacheUtil.getTotalCacheSize(appContext));

				} else {
					mSweetAlertDialog.setTitleText("清除缓存失败").changeAlertType(SweetAlertDialog.ERROR_TYPE);

				}

			}

		}.execute();

	}


	protected static final int LOGOUT_SUCCESS = 234;
	protected static final int LOGOUT_PROGRESS = 235;
	protected static final int LOGOUT_ERROR = 236;


	/**
	 * 退出登录
	 */
	private void logout() {
		// Runs with the logout confirmation dialog still showing, so the user sees it switch to
		// progress until the chat service callback arrives.
		mSweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
		EMChatManager.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				// 可以更新界面
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
						mSweetAlertDialog.setTitleText("已退出");

						// The static MeActivity reference is checked for null before its Refresh()
						// is called.
						if(MeActivity.meActivity!=null){
							MeActivity.meActivity.Refresh();
						}

						// After 1000 ms the dialog is dismissed, the host activity is finished if
						// the fragment is still attached, and MainActivity switches to home.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mSweetAlertDialog.dismiss();
								//延迟消失 跳转到首页
								if (getActivity() != null) {
									getActivity().finish();
								}
								MainActivity.mainActivity.goToHome();
							}
						}, 1000);
					}
				});


			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				// 提示错误
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only the dialog type changes here; the dialog remains open and the
						// session stays logged in.
						mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
					}
				});
			}
		});
	}

}
