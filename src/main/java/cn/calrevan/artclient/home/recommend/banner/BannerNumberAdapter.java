/*
 * Shows one indicator dot per banner entry and marks at most one as selected. The caller passes
 * the new index to notifyDataRefresh, which stores it and rebinds every row. onBindViewHolder then
 * compares each position against that stored index.
 */
package cn.calrevan.artclient.home.recommend.banner;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calrevan.artclient.R;

import java.util.List;

public class BannerNumberAdapter extends RecyclerView.Adapter<BannerNumberAdapter.HotInfoListViewHolder> {
    private Activity context;
    private List<BannerBean.MsgBean> mdatas;
    /**
     * Starts at 0, so the first dot is marked before any refresh. An index outside 0..size-1
     * leaves every dot unselected.
     */
    private int selectedPositin = 0;

    public BannerNumberAdapter(Activity context, List<BannerBean.MsgBean> msgBean) {
        this.context = context;
        this.mdatas = msgBean;
    }

    @Override
    public HotInfoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_banner_number, parent, false);
        return new HotInfoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HotInfoListViewHolder holder, final int position) {
        // Both branches are needed because holders are recycled: a dot that was selected at its
        // old position must be cleared. Example: after notifyDataRefresh(2) on four entries, dot 2
        // is selected and dots 0, 1 and 3 are not.
        if (selectedPositin == position) {
            holder.iv_oval.setSelected(true);
        } else {
            holder.iv_oval.setSelected(false);
        }
    }

    public void notifyDataRefresh(int i) {
        selectedPositin = i;
        // A full rebind clears the old highlight in the same pass that sets the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mdatas.size();
    }


    class HotInfoListViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView iv_oval;


        public HotInfoListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_oval = (ImageView) itemView.findViewById(R.id.iv_oval);
        }
    }
}
