/*
 * Binds article ranking entries (title, content, view count, author face) into RecyclerView rows.
 * A tap on a row opens DetailActivity in article mode, with the article and user ids in a nested
 * bundle. A tap on the face opens ArtistDetailActivity for that user instead. The adapter keeps
 * the list reference it is given; one update method appends to that list, and the other swaps in a
 * new one.
 */
package cn.calrevan.artclient.home.recommend.ranking.article;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.detail.DetailActivity;

import java.util.List;

public class RankingArticleAdapter extends
		RecyclerView.Adapter<RankingArticleAdapter.RankingArticleViewHolder> {

	private Context context;
	/**
	 * This is the list object passed in by the caller, so appends made through
	 * notifyDataSetChanged(List) go into that same object.
	 */
	private List<RankingArticleBean.MsgBean> mDatas;

	public RankingArticleAdapter(Context context,
			List<RankingArticleBean.MsgBean> msgBean) {
		this.context = context;
		this.mDatas = msgBean;
	}

	@Override
	public RankingArticleViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.item_home_ranking_article, parent, false);

		return new RankingArticleViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RankingArticleViewHolder holder,
			final int position) {

		final RankingArticleBean.MsgBean msgBean = mDatas.get(position);
		holder.tv_content.setText(msgBean.getContent());
		holder.tv_title.setText(msgBean.getTitle());
		// Concatenating with an empty string turns the count into text for setText.
		holder.tv_viewed.setText(msgBean.getView() + "");

		// Without a face URL the row's image is cleared.
		if (msgBean.getFace() != null) {
			holder.iv_user_icon.setImageURI(Uri.parse(msgBean.getFace()));

		} else {
			// Clearing matters because view holders are reused; otherwise a recycled row would
			// keep an earlier entry's face.
			holder.iv_user_icon.setImageURI(null);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keys "title", "TYPE", "bundle1", "ID" and "userId" must match what
				// DetailActivity reads.
				Intent intent = new Intent(context, DetailActivity.class);
				intent.putExtra("title", "文章详情");
				intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTICLE);

				Bundle bundle = new Bundle();
				bundle.putInt("ID", msgBean.getId());
				bundle.putInt("userId", msgBean.getUserid());
				intent.putExtra("bundle1",bundle);

				context.startActivity(intent);

			}
		});

		// The face view has its own click listener, so a tap on it opens the artist page rather
		// than the article detail.
		holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ArtistDetailActivity.class);
				intent.putExtra("userid", msgBean.getUserid());
				context.startActivity(intent);
			}
		});

	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	/**
	 * Used for load-more. It overloads the framework's no-argument method, appends the new page to
	 * the held list and then redraws the whole list.
	 */
	public void notifyDataSetChanged(List<RankingArticleBean.MsgBean> msgBean) {
		mDatas.addAll(msgBean);
		notifyDataSetChanged();
	}

	/**
	 * Used for refresh: it replaces the held list with page 1 rather than appending, then redraws.
	 */
	public void notifyDataRefresh(List<RankingArticleBean.MsgBean> msgBean) {
		this.mDatas = msgBean;
		notifyDataSetChanged();
	}

	class RankingArticleViewHolder extends RecyclerView.ViewHolder {

		TextView tv_content, tv_title, tv_viewed;
		ImageView iv_user_icon;
		/**
		 * Holds the same view as the inherited itemView and is used to attach the row click
		 * listener.
		 */
		View itemView;

		public RankingArticleViewHolder(View itemView) {
			super(itemView);
			tv_content = (TextView) itemView.findViewById(R.id.tv_content);
			iv_user_icon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_viewed = (TextView) itemView.findViewById(R.id.tv_viewed);
			this.itemView = itemView;
		}

	}
}
