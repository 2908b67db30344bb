/*
 * Shows the user's collected articles as one tab. On load it fetches collection category 3 for the
 * current user, wraps each returned bean as an article row, appends a closing no-data row and
 * refreshes the adapter. An empty, failed or errored reply swaps to the empty-text view instead.
 * initializeUI must run before loading, because the callback writes to the views and adapter it
 * creates. bIsShow records that it has run, so refreshFragment can skip a tab whose view does not
 * exist yet.
 */
package cn.sl.module_me.fragment.myCollection;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.sl.lib_base.http.HttpRequestHelper;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_component.myCollection.CollectBean;
import cn.sl.module_me.R;
import cn.sl.module_me.adapter.myCollection.OtherCollectionAdapter;
import cn.sl.module_me.adapter.myCollection.itemEntity.CollectionEntity;

import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.List;

public class ArticleCollectionFragment extends BaseCollectionFragment {

    // <editor-fold defaultstate="collapsed" desc="字段声明">
    private RecyclerView dataRV;
    private TextView noDataTV;

    private Context mContext;
    private OtherCollectionAdapter mAdapter;
    private List<CollectionEntity> mEntityList = new ArrayList<>();

    /**
     * Becomes true at the end of initializeUI and is never reset here; it gates refreshFragment.
     */
    private boolean bIsShow = false;
    // </editor-fold>

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below M the Activity is stored here too, so mContext is set whichever onAttach variant
        // supplies it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.mContext = activity;
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_my_collection_other_sub;
    }

    @Override
    protected void initializeUI(View view) {
        noDataTV = (TextView) view.findViewById(R.id.noDataTV);
        noDataTV.setText("没有文章");

        dataRV = (RecyclerView) view.findViewById(R.id.dataRV);

        dataRV.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The adapter is given mEntityList itself, so the list is refilled in place rather than
        // replaced.
        mAdapter = new OtherCollectionAdapter(mContext, mEntityList);
        dataRV.setAdapter(mAdapter);

        bIsShow = true;
    }

    @Override
    public void loadRemoteData() {
        HttpRequestHelper.otherCollectInfo(3, MasterUser.openId(), MasterUser.userToken())
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    dataRV.setVisibility(View.VISIBLE);
                    noDataTV.setVisibility(View.GONE);

                    // Only status 0 with a non-null, non-empty list counts as data. For example,
                    // two beans become three rows: two articles plus the trailing no-data row.
                    if (result.getStatus() == 0 && result.getDataBeanList() != null && result.getDataBeanList().size() != 0) {
                        dataRV.setVisibility(View.VISIBLE);
                        noDataTV.setVisibility(View.GONE);

                        // Clearing first keeps repeated refreshes from stacking duplicate rows.
                        mEntityList.clear();
                        for (int index = 0 ; index < result.getDataBeanList().size() ; index++) {
                            CollectBean.DataBean tmp = result.getDataBeanList().get(index);
                            CollectionEntity tmpEntity = new CollectionEntity(CollectionEntity.TYPE_COLLECT_ARTICLE, tmp);
                            mEntityList.add(tmpEntity);
                        }

                        CollectionEntity noDataEntity = new CollectionEntity(CollectionEntity.TYPE_NO_DATA, null);
                        mEntityList.add(noDataEntity);

                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Old entries stay in mEntityList here; only the views are switched.
                        noDataTV.setVisibility(View.VISIBLE);
                        dataRV.setVisibility(View.GONE);
                    }
                }, throwable -> {
                    noDataTV.setVisibility(View.VISIBLE);
                    dataRV.setVisibility(View.GONE);
                });
    }

    @Override
    public void refreshFragment() {
        if(bIsShow) {
            loadRemoteData();
        }
    }
}
