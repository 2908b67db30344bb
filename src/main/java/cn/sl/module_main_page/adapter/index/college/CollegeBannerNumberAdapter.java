/*
 * Draws one dot per banner item in a RecyclerView, using the list only for its size. A single
 * selected index decides which dot is in the selected state. Callers push the current page through
 * notifyDataRefresh, which rebinds every row.
 */
package cn.sl.module_main_page.adapter.index.college;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sl.module_main_page.R;

import java.util.List;

public class CollegeBannerNumberAdapter extends RecyclerView.Adapter<CollegeBannerNumberAdapter.InfoListViewHolder> {

    private List dataList;
    private Context context;

    /**
     * Starts at 0, so the first dot shows as selected before any page change is reported.
     */
    private int selectedPosition = 0;


    public CollegeBannerNumberAdapter(List dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @NonNull
    @Override
    public InfoListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_tab_index_common_banner_number, parent, false);
        return new InfoListViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull InfoListViewHolder holder, int position) {
        // An index outside 0..size-1 matches no row, so every dot is then drawn unselected.
        if (selectedPosition == position) {
            holder.iv_oval.setSelected(true);
        } else {
            holder.iv_oval.setSelected(false);
        }
    }



    public void notifyDataRefresh(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds all rows, not just the old and new ones, so each dot's state is recomputed from
        // the new index. For example, moving from 0 to 2 deselects dot 0 and selects dot 2 in one
        // pass.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }


    class InfoListViewHolder extends RecyclerView.ViewHolder {
        View itemView;


        ImageView iv_oval;

        public InfoListViewHolder(View view) {
            super(view);
            this.itemView = view;

            iv_oval = (ImageView) view.findViewById(R.id.iv_oval);
        }
    }


}
