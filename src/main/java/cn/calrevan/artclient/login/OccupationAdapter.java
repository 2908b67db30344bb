/*
 * Shows a list of label entries as rows and turns a tap into a selection. The tapped label is
 * written into a TextView owned by the caller, its id is stored as that view's tag, and the list
 * view is hidden. The caller reads the chosen id back from the tag, so the adapter holds
 * references to both views instead of a listener.
 */
package cn.calrevan.artclient.login;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.me.setting.LabelBean;

import java.util.List;

/**
 * 职业选择adapter
 */
public class OccupationAdapter extends RecyclerView.Adapter<OccupationAdapter.OccupationViewHolder> {

    private List<LabelBean.MsgBean> mDatas;
    private Context context;
    private TextView tv_occupation;
    private RecyclerView recyclerView;

    public OccupationAdapter(Context context, List<LabelBean.MsgBean> msgBeans, TextView tv_seleted_occupation, RecyclerView rv_occupation) {
        this.context = context;
        mDatas = msgBeans;
        tv_occupation = tv_seleted_occupation;
        recyclerView = rv_occupation;
    }

    @Override
    public OccupationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_occupation, parent, false);
        return new OccupationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OccupationViewHolder holder, int position) {

        // The click listener captures this row's entry, so each bound position reports its own
        // label and id. Rebinding a recycled holder replaces the listener.
        final LabelBean.MsgBean msgBean = mDatas.get(position);
        holder.tv_occupation_item.setText(msgBean.getLabel());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_occupation.setText(msgBean.getLabel());
                tv_occupation.setTag(msgBean.getId());
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list as given, since the constructor keeps that list without copying
        // it.
        return mDatas.size();
    }


    class OccupationViewHolder extends RecyclerView.ViewHolder {

        TextView tv_occupation_item;
        /**
         * Shadows ViewHolder's own itemView field; both point to the same row view.
         */
        View itemView;

        public OccupationViewHolder(View itemView) {
            super(itemView);
            tv_occupation_item = (TextView) itemView.findViewById(R.id.tv_occupation_item);
            this.itemView = itemView;
        }
    }
}
