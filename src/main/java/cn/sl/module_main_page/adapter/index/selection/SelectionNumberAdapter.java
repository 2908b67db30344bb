/*
 * Shows the dot row under the selection carousel, one dot per element of the list it is given.
 * SelectionAdapter passes its shared banner list, so the dot count follows that list. On each page
 * change it calls notifyDataRefresh with the page index modulo the list size, and every dot is
 * rebound against that index.
 */
package cn.sl.module_main_page.adapter.index.selection;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sl.module_main_page.R;

import java.util.List;

public class SelectionNumberAdapter extends RecyclerView.Adapter<SelectionNumberAdapter.SelectionInfoListViewHolder> {

    private List dataList;
    private Context context;

    /**
     * Starts at 0 because a freshly built adapter has had no page change reported yet.
     */
    private int selectedPosition = 0;


    public SelectionNumberAdapter(List dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @NonNull
    @Override
    public SelectionInfoListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_tab_index_common_banner_number, parent, false);
        return new SelectionInfoListViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull SelectionInfoListViewHolder holder, int position) {
        // Selected state is derived from the index alone, so any recycled dot view is always reset
        // to the right state.
        if (selectedPosition == position) {
            holder.iv_oval.setSelected(true);
        } else {
            holder.iv_oval.setSelected(false);
        }
    }



    public void notifyDataRefresh(int selectedPosition) {
        // Redraws all dots, since the previously selected position is not stored separately.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Reads the size live from the shared list, so clearing and refilling it in place changes
        // the dot count on the next layout.
        return dataList.size();
    }


    class SelectionInfoListViewHolder extends RecyclerView.ViewHolder {
        View itemView;


        ImageView iv_oval;

        public SelectionInfoListViewHolder(View view) {
            super(view);
            this.itemView = view;

            iv_oval = (ImageView) view.findViewById(R.id.iv_oval);
        }
    }


}
