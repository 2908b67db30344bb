/*
 * Adapter for a RecyclerView of a user's posts, one MeContentBean.MsgBean per row. Each bind shows
 * the item's image URL in a SimpleDraweeView, or a bundled picture picked from the position when
 * the URL is blank. It also sets the title and a type tag and attaches a click listener that opens
 * the matching detail screen with the item's object id and id. The adapter keeps the caller's list
 * by reference; notifyDataSetChanged(List) appends to it and notifyDataRefresh swaps it. collet
 * and cancelCollet send favourite requests through VolleyUtil, disable the given view while the
 * request is pending, and toggle its selected state from the status the server returns.
 */
package cn.calrevan.artclient.me.space;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.detail.VideoDetailActivity;
import cn.calrevan.artclient.detail.bean.BaseBean;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class MeContentAdapter extends RecyclerView.Adapter<MeContentAdapter.ArtistWorksViewHolder> {
	/**
	 * Not copied: appending at notifyDataSetChanged(List) modifies the caller's list too, and it
	 * must be non-null because getItemCount calls size().
	 */
	private List<MeContentBean.MsgBean> mDatas ;
	private Context context;
	private int userId;

	public MeContentAdapter(Context context,List<MeContentBean.MsgBean> msgBean,int userId){
		this.context=context;
		mDatas=msgBean;
		this.userId = userId;
	}

	@Override
	public ArtistWorksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_artistdetail_content, parent, false);
		return new ArtistWorksViewHolder(view);
	}

	/**
	 * 显示随机背景图片
	 */
	private void showRandomBg(SimpleDraweeView img_picture, int position) {
		ArrayList<Integer> pics = new ArrayList<Integer>();
		pics.add(R.mipmap.home_recommend_featured_article_pic1);
		pics.add(R.mipmap.home_recommend_featured_article_pic2);
		pics.add(R.mipmap.home_recommend_featured_article_pic3);
		pics.add(R.mipmap.home_recommend_featured_article_pic4);
		pics.add(R.mipmap.home_recommend_featured_article_pic5);
		// Position modulo five indexes the five pictures, so position 7 gives index 2 and the
		// third picture; a given position always gets the same picture.
		int randomNum = position % 5;
		Glide.with(context).load(pics.get(randomNum)).centerCrop().into(img_picture);

	}

	@Override
	public void onBindViewHolder(ArtistWorksViewHolder holder, int position) {
		final MeContentBean.MsgBean msgBean = mDatas.get(position);
		String url = msgBean.getUrl();
		// Null, empty or whitespace-only URLs all take the placeholder path.
		if (StringUtils.isNotBlank(url)) {
			Uri uri = Uri.parse(url);
			holder.img_picture.setImageURI(uri);
		} else {
			showRandomBg(holder.img_picture, position);
		}
		holder.tv_artwork_name.setText(msgBean.getTitle());
		// Type must be non-null here; a listener is set in every branch so a recycled row never
		// keeps the previous item's click target.
		if(msgBean.getType().equals("photo")){
			holder.tv_type.setText("#图片");

			// Photo items open DetailActivity in artwork mode with the object id and item id
			// packed in a Bundle under "bundle1".
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DetailActivity.class);
					intent.putExtra("title", "作品详情");
					intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTWORK);

					Bundle bundle = new Bundle();
					bundle.putInt("ID", msgBean.getObjectid());
					bundle.putInt("userId", msgBean.getId());
					intent.putExtra("bundle1", bundle);
					context.startActivity(intent);
				}
			});
		}else if(msgBean.getType().equals("video")){
			holder.tv_type.setText("#视频");

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the other two branches, the video screen takes the ids as plain
					// extras "id" and "USERID" with no Bundle.
					Intent intent = new Intent(context, VideoDetailActivity.class);
					intent.putExtra("id", msgBean.getObjectid());
					intent.putExtra("USERID", msgBean.getId());
					context.startActivity(intent);
				}
			});
		}else{
			// Every type other than "photo" and "video", including an empty one, is treated as an
			// article.
			holder.tv_type.setText("#文章 ");
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DetailActivity.class);
					intent.putExtra("title", "文章详情");
					intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTICLE);

					Bundle bundle = new Bundle();
					bundle.putInt("ID", msgBean.getObjectid());
					bundle.putInt("userId", msgBean.getId());
					intent.putExtra("bundle1", bundle);
					context.startActivity(intent);
				}
			});
		}

	}

	/**
	 * 收藏作品
	 */
	private void collet(int id, final View view) {
		// Disabling the view blocks repeat taps while the request is pending; both response
		// callbacks re-enable it.
		view.setEnabled(false);
		// An openid of -1 means no login, so a login prompt is shown and no request is sent.
		if (PreferenceUtils.getIntData("openid") == -1) {
			UIUtils.showLoginDialog(context, "请登录后进行收藏");
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			params.put("type", 2);
			params.put("openid", PreferenceUtils.getIntData("openid"));
			params.put("token", PreferenceUtils.getStringData("token"));

			VolleyUtil.requestGET("https://api.gallery.example/user/action/userActionToPhoto", params, new CallBack() {
				@Override
				public void onResponse(String response) {
					view.setEnabled(true);
					try {
						BaseBean baseBean = VolleyUtil.formatJson(response, BaseBean.class);
						// Status 0 (newly favourited) and status 3 (already favourited) both mark
						// the view selected; any other status shows a failure toast and leaves it
						// unchanged.
						if (baseBean.getStatus() == 0) {
							// 收藏成功
							view.setSelected(true);
							UIUtils.showToast(context, "收藏成功");
						}else if(3==baseBean.getStatus()){
							UIUtils.showToast(context, "已经收藏过");
							view.setSelected(true);
						}
						else {
							UIUtils.showToast(context, "收藏失败");
						}
					} catch (FormatJsonException e) {
						// If the body does not parse as BaseBean, the server's "msg" field is
						// shown instead; if that read also fails, the exception text goes to
						// Logs.showToast.
						try {
							JSONObject jsonObject = new JSONObject(response);
							UIUtils.showToast(context, jsonObject.getString("msg"));
						} catch (Exception e1) {
							Logs.showToast(e1.toString());
						}
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					view.setEnabled(true);
				}
			});
		}
	}


	/**
	 * 取消收藏作品
	 */
	private void cancelCollet(int id, final View view) {
		view.setEnabled(false);
		if (PreferenceUtils.getIntData("openid") == -1) {
			UIUtils.showLoginDialog(context, "请登录后进行收藏");
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			params.put("type", 2);
			params.put("openid", PreferenceUtils.getIntData("openid"));
			params.put("token", PreferenceUtils.getStringData("token"));

			VolleyUtil.requestGET("https://api.gallery.example/user/center/cancelCollect", params, new CallBack() {
				@Override
				public void onResponse(String response) {
					view.setEnabled(true);
					try {
						BaseBean baseBean=VolleyUtil.formatJson(response, BaseBean.class);
						// Only status 0 clears the selected state; every other status leaves the
						// view selected.
						if(baseBean.getStatus()==0){
							view.setSelected(false);
							UIUtils.showToast(context, "取消收藏成功");
						}else{
							UIUtils.showToast(context, "取消收藏失败");
						}

					} catch (FormatJsonException e) {
						try {
							JSONObject jsonObject=new JSONObject(response);
							UIUtils.showToast(context, jsonObject.getString("msg"));
						} catch (Exception e1) {
							Logs.showToast(e1.toString());
						}
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {view.setEnabled(true);}
			});
		}
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	//追加数据并刷新
	public void notifyDataSetChanged(List<MeContentBean.MsgBean> msgBean){
		// Appends the new page to the current list and redraws every row.
		mDatas.addAll(msgBean);
		this.notifyDataSetChanged();
	}

	//替换数据并刷新
	public void notifyDataRefresh(List<MeContentBean.MsgBean> msgBean){
		// Replaces the list reference, so later appends go into this new list.
		mDatas = msgBean;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Caches the three views found in the row so each bind skips the findViewById lookups;
	 * itemView holds the same view passed to the superclass.
	 */
	class ArtistWorksViewHolder extends RecyclerView.ViewHolder {

		private SimpleDraweeView img_picture;
		private TextView tv_artwork_name;
		private TextView tv_type;
		private View itemView;

		public ArtistWorksViewHolder(View itemView) {
			super(itemView);
			img_picture = (SimpleDraweeView) itemView.findViewById(R.id.img_picture);
			tv_artwork_name = (TextView) itemView.findViewById(R.id.tv_title);
			tv_type = (TextView)itemView.findViewById(R.id.tv_type);
			this.itemView=itemView;
		}
	}
}
