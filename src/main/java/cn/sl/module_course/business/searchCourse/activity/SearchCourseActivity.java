/*
 * Runs a course search screen that switches between a suggestion panel, with remote hot words and
 * locally stored history, and a tabbed result panel. A search starts from the enter key or a
 * tapped word. toSearchByWord records the word through DaoManager and asks the presenter for
 * results; the presenter answers through onRequestSearchSuccess, which rebuilds one fragment per
 * category in mTabFragmentList, the list the pager adapter also reads. The sort buttons keep their
 * choice in mCurrentRefreshType and push it to the visible fragment through refreshFragment, as a
 * page change does. Emptying the input returns to the suggestion panel and drops every result
 * fragment.
 */
package cn.sl.module_course.business.searchCourse.activity;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LifecycleOwner;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.sl.lib_base.base.EkuBaseActivity;
import cn.sl.lib_base.daoManager.DaoManager;
import cn.sl.lib_base.daoManager.entity.SearchHistory;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_base.utils.StatusBarUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.lib_component.SearchResultBean;
import cn.sl.lib_resource.recyclerView.FlowLayoutManager;
import cn.sl.module_course.R;
import cn.sl.module_course.R2;
import cn.sl.module_course.business.searchCourse.adapter.SearchResultTabAdapter;
import cn.sl.module_course.business.searchCourse.adapter.SearchWordAdapter;
import cn.sl.module_course.business.searchCourse.contract.SearchCourseContract;
import cn.sl.module_course.business.searchCourse.contract.SearchCoursePresenter;
import cn.sl.module_course.business.searchCourse.fragment.BaseSearchFragment;
import cn.sl.module_course.business.searchCourse.fragment.RefreshType;
import cn.sl.module_course.business.searchCourse.fragment.SearchAllCategoryFragment;
import cn.sl.module_course.business.searchCourse.fragment.SearchCategoryFragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import qiu.niorgai.StatusBarCompat;

@Route(path = "/moduleCourse/SearchCourse/Activity")
public class SearchCourseActivity extends EkuBaseActivity implements SearchCourseContract.View{

    private final static String TAG = SearchCourseActivity.class.getSimpleName();
    @BindView(R2.id.searchET)
    EditText searchET;
    @BindView(R2.id.cancelTV)
    TextView cancelTV;
    @BindView(R2.id.hotSearchWordRV)
    RecyclerView hotSearchWordRV;
    @BindView(R2.id.localSearchWordRV)
    RecyclerView localSearchWordRV;
    @BindView(R2.id.hotSelectionTV)
    TextView hotSelectionTV;
    @BindView(R2.id.mostSellSelectionTV)
    TextView sellMostSelectionTV;
    @BindView(R2.id.priceSelectionTV)
    TextView priceSelectionTV;
    @BindView(R2.id.priceSelectionArrowIV)
    ImageView priceSelectionArrowIV;
    @BindView(R2.id.priceSelectionLayout)
    View priceSelectionLayout;
    @BindView(R2.id.slidingTabLayout)
    SlidingTabLayout slidingTabLayout;
    @BindView(R2.id.resultViewPager)
    ViewPager resultViewPager;
    @BindView(R2.id.clearHistoryLayout)
    View clearHistoryLayout;
    @BindView(R2.id.searchWordLayout)
    View searchWordLayout;
    @BindView(R2.id.searchResultLayout)
    View searchResultLayout;
    @BindView(R2.id.closeSearchResultIV)
    View closeSearchResultIV;
    @BindView(R2.id.noDataTV)
    View noDataTV;



    /**
     * Created in beforeOnSetContentView, so it already exists when setupLayoutView asks for hot
     * words.
     */
    private SearchCourseContract.Presenter mPresenter;

    private SearchResultTabAdapter mSearchResultTabAdapter;
    /**
     * The same list instance is handed to mSearchResultTabAdapter, so each change here must be
     * followed by notifyDataSetChanged. Index equals tab position, and index 0 is the
     * all-categories fragment whenever results are shown.
     */
    private List<BaseSearchFragment> mTabFragmentList = new ArrayList<>();
    private List<String> mHotSearchWordList = new ArrayList<>();
    private List<String> mLocalSearchWordList = new ArrayList<>();
    private SearchWordAdapter mHotSearchWordAdapter;
    private SearchWordAdapter mLocalSearchWordAdapter;
    /**
     * Sort applied to result fragments; reset to Hot on every non-empty search result.
     */
    private RefreshType mCurrentRefreshType = RefreshType.Hot;
    /**
     * Keyword passed to each result fragment built in onRequestSearchSuccess.
     */
    private String mSearchingWords = "";

    @Override
    public void beforeOnSetContentView(){
        StatusBarUtil.StatusBarLightMode(this, true);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        mPresenter = new SearchCoursePresenter(this);
    }

    @Override
    public int layoutId(){
        return R.layout.activity_search_course;
    }

    @Override
    public void setupLayoutView(Bundle savedInstanceState){
        // Order matters: initViews creates mSearchResultTabAdapter, which showSearchWordLayout
        // uses, and initRecyclerView must set mHotSearchWordAdapter before the hot-word request
        // can call back into onRequestHotSearchWordsSuccess.
        initViews();
        bindListener();
        initRecyclerView();
        requestRemoteHotSearchWordsData();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    private void initViews(){
        mSearchResultTabAdapter = new SearchResultTabAdapter(getSupportFragmentManager(), mTabFragmentList);
        resultViewPager.setAdapter(mSearchResultTabAdapter);
        resultViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-applies the current sort to the newly shown page, so a sort chosen while on
                // one tab also holds on the tab the user swipes to.
                refreshFragment(position, mCurrentRefreshType);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any route to empty text, including the close icon, lands here and returns to the
                // suggestion panel. Non-empty text, including the setText in toSearchByWord, only
                // reveals the close icon.
                if(TextUtils.isEmpty(s.toString())){
                    LogUtils.log(TAG, "输入框字符串为空");
                    showSearchWordLayout();

                }else{
                    closeSearchResultIV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void initRecyclerView(){
        /* 热门搜索列表 */
        mHotSearchWordAdapter = new SearchWordAdapter(mHotSearchWordList);
        mHotSearchWordAdapter.setOnClickListener((searchWords) -> {
            UIUtil.hideKeybord(searchET);
            toSearchByWord(searchWords);
        });
        hotSearchWordRV.setAdapter(mHotSearchWordAdapter);
        // FlowLayoutManager lays the word chips out in wrapping rows.
        hotSearchWordRV.setLayoutManager(new FlowLayoutManager());

        /* 最近搜索列表  */
        mLocalSearchWordAdapter = new SearchWordAdapter(mLocalSearchWordList);
        mLocalSearchWordAdapter.setOnClickListener((wrods) -> {
            UIUtil.hideKeybord(searchET);
            toSearchByWord(wrods);
        });
        localSearchWordRV.setLayoutManager(new FlowLayoutManager());
        localSearchWordRV.setAdapter(mLocalSearchWordAdapter);
    }

    @SuppressLint("CheckResult")
    private void bindListener(){

        searchET.setOnKeyListener((v, keyCode, event) -> {
            // Acting only on ACTION_UP runs one search per key press rather than one each for down
            // and up. Only the up event is consumed; the down event returns false.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                // 隐藏键盘并且请求搜索
                UIUtil.hideKeybord(searchET);
                String inputWords = searchET.getText().toString().trim();
                // The emptiness check is made on the trimmed text, which is also what gets
                // searched.
                if(!TextUtils.isEmpty(inputWords)){
                    toSearchByWord(inputWords.trim());
                }
                return true;
            }
            return false;
        });


        // 清除历史记录
        RxView.clicks(clearHistoryLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                o -> {
                    // Clears both the stored history and the in-memory copy. throttleFirst drops
                    // further taps within one second of the first.
                    DaoManager.deleteAllLocalSearchWord();
                    mLocalSearchWordList.clear();
                    mLocalSearchWordAdapter.notifyDataSetChanged();
                }
        );

        // 处于搜索词还是结果状态时，点击取消即退出
        RxView.clicks(cancelTV)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> this.finish());


        hotSelectionTV.setOnClickListener(v -> {
            // A tap on the button that is already active does nothing, so no needless refresh
            // happens.
            if(mCurrentRefreshType != RefreshType.Hot){
                mCurrentRefreshType = RefreshType.Hot;
                setSelectionTextEffect(RefreshType.Hot);

                refreshFragment(slidingTabLayout.getCurrentTab(), mCurrentRefreshType);
            }
        });


        sellMostSelectionTV.setOnClickListener(v -> {
            if(mCurrentRefreshType != RefreshType.Most_Sell){
                mCurrentRefreshType = RefreshType.Most_Sell;
                setSelectionTextEffect(RefreshType.Most_Sell);

                refreshFragment(slidingTabLayout.getCurrentTab(), mCurrentRefreshType);
            }
        });


        priceSelectionLayout.setOnClickListener(v -> {

            // Price taps cycle: from Hot or Most_Sell a tap gives Price_Up, from Price_Up it gives
            // Price_Down, and from Price_Down it gives Price_Up again. For example, with
            // Price_Down active the else branch runs, the first test is true, and the sort becomes
            // Price_Up.
            if(mCurrentRefreshType != RefreshType.Price_Up && mCurrentRefreshType != RefreshType.Price_Down){
                mCurrentRefreshType = RefreshType.Price_Up;
                setSelectionTextEffect(RefreshType.Price_Up);
                refreshFragment(slidingTabLayout.getCurrentTab(), mCurrentRefreshType);
            }else{
                if(mCurrentRefreshType != RefreshType.Price_Up){
                    mCurrentRefreshType = RefreshType.Price_Up;
                    setSelectionTextEffect(RefreshType.Price_Up);
                    refreshFragment(slidingTabLayout.getCurrentTab(), mCurrentRefreshType);

                }else if(mCurrentRefreshType != RefreshType.Price_Down){
                    mCurrentRefreshType = RefreshType.Price_Down;
                    setSelectionTextEffect(RefreshType.Price_Down);
                    refreshFragment(slidingTabLayout.getCurrentTab(), mCurrentRefreshType);

                }
            }
        });


        // Setting empty text fires onTextChanged, which calls showSearchWordLayout, so this one
        // call also resets the result panel.
        RxUtil.RxClick(closeSearchResultIV, this)
                .subscribe(o -> searchET.setText(""));
    }


    /**
     * Clearing mTabFragmentList and notifying the adapter drops the old result tabs. Until the
     * next successful search, refreshFragment finds an empty list and returns.
     */
    private void showSearchWordLayout(){
        searchET.clearFocus();
        closeSearchResultIV.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.GONE);
        searchWordLayout.setVisibility(View.VISIBLE);
        noDataTV.setVisibility(View.GONE);
        mTabFragmentList.clear();
        mSearchResultTabAdapter.notifyDataSetChanged();
        UIUtil.hideKeybord(searchET);
    }



    /* 重置所有筛选按钮的效果并设置当前按钮的效果 */
    private void setSelectionTextEffect(RefreshType refreshType){
        // Every button is first reset to gray with the neutral arrow, then only the chosen one is
        // turned red and bold. The price arrow is also swapped to show the direction.
        hotSelectionTV.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        sellMostSelectionTV.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        priceSelectionArrowIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_tab_catalog_arrow));
        priceSelectionTV.setTextColor(ContextCompat.getColor(this,R.color.color_333333));



        hotSelectionTV.getPaint().setFakeBoldText(false);
        sellMostSelectionTV.getPaint().setFakeBoldText(false);
        priceSelectionTV.getPaint().setFakeBoldText(false);

        if(refreshType == RefreshType.Hot){
            hotSelectionTV.setTextColor(ContextCompat.getColor(this, R.color.color_e8320d));
            hotSelectionTV.getPaint().setFakeBoldText(true);
        }else if(refreshType == RefreshType.Most_Sell){
            sellMostSelectionTV.setTextColor(ContextCompat.getColor(this, R.color.color_e8320d));
            sellMostSelectionTV.getPaint().setFakeBoldText(true);
        }else if(refreshType == RefreshType.Price_Up){
            priceSelectionTV.setTextColor(ContextCompat.getColor(this, R.color.color_e8320d));
            priceSelectionTV.getPaint().setFakeBoldText(true);
            priceSelectionArrowIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_tab_catalog_arrow_up));
        }else if(refreshType == RefreshType.Price_Down){
            priceSelectionTV.setTextColor(ContextCompat.getColor(this, R.color.color_e8320d));
            priceSelectionTV.getPaint().setFakeBoldText(true);
            priceSelectionArrowIV.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_tab_catalog_arrow_down));
        }
    }


    /* refreshType:筛选类型按钮的类型 */
    private void refreshFragment(int position, RefreshType refreshType){
        LogUtils.log(TAG, "刷新Fragment position:"+position);
        // The tab layout reports -1 when no tab is selected. The empty-list check keeps get from
        // being called on an empty list after showSearchWordLayout.
        if(position == -1) return;
        if(mTabFragmentList == null || mTabFragmentList.size() == 0) return;

        BaseSearchFragment f = mTabFragmentList.get(position);
        if(f == null) return;
        f.refresh(refreshType);
    }


    /* 更新本地数据库中的数据 */
    private void toSearchByWord(String inputWords){
        // The history list is rebuilt from the database only when insertNewLocalSearchWord returns
        // true, and keywords that are null or empty are skipped. The search itself runs either
        // way.
        SearchHistory searchHistory = new SearchHistory(null, inputWords);
        if(DaoManager.insertNewLocalSearchWord(searchHistory)){
            mLocalSearchWordList.clear();
            List<SearchHistory> list = DaoManager.searchHistoryDao().loadAll();

            for(SearchHistory history : list){
                if(!TextUtils.isEmpty(history.getKeyword())){
                    mLocalSearchWordList.add(history.getKeyword());
                }
            }
            mLocalSearchWordAdapter.notifyDataSetChanged();
        }

        mSearchingWords = inputWords;
        // Writes the chosen word into the box, for example after a chip tap, and moves the cursor
        // to its end. The non-empty text also shows the close icon through the TextWatcher.
        searchET.setText(inputWords);
        Editable etext = searchET.getText();
        Selection.setSelection(etext, etext.length());
        // The first request always sends asc and sort as 0, whatever sort button was active. After
        // success the Hot button is highlighted again.
        Map<String, Object> map = new HashMap<>();
        map.put("key", inputWords);
        map.put("asc", 0);
        map.put("sort", 0);
        mPresenter.requestCourseByWords(map);
    }



    private void requestRemoteHotSearchWordsData(){
        mPresenter.requestHotSearchWords();
    }

    @Override
    public void onRequestHotSearchWordsSuccess(List<String> wordsList){
        // Replaces the hot words outright. Local history is also loaded here, so it appears only
        // after the hot-word request succeeds; unlike toSearchByWord, empty keywords are not
        // filtered out.
        mHotSearchWordList.clear();
        mHotSearchWordList.addAll(wordsList);
        mHotSearchWordAdapter.notifyDataSetChanged();

        mLocalSearchWordList.clear();
        List<SearchHistory> searchHistoryList = DaoManager.searchHistoryDao().loadAll();
        for(SearchHistory history: searchHistoryList){
            mLocalSearchWordList.add(history.getKeyword());
        }
        mLocalSearchWordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestSearchSuccess(SearchResultBean bean){
        List<CommonCourseDetailBean> commonCourseDetailBeanList = bean.getSearchCourseList();

        // No-data is shown only when both the course list and the type list are null or empty. For
        // example, no courses but two types still gives the result panel with three tabs.
        if((commonCourseDetailBeanList == null || bean.getSearchCourseList().size() == 0) && (bean.getTypeList() == null || bean.getTypeList().size() == 0)){
            noDataTV.setVisibility(View.VISIBLE);
            searchResultLayout.setVisibility(View.GONE);
            searchWordLayout.setVisibility(View.GONE);
        }else{
            noDataTV.setVisibility(View.GONE);
            mCurrentRefreshType = RefreshType.Hot;
            setSelectionTextEffect(mCurrentRefreshType);
            searchResultLayout.setVisibility(View.VISIBLE);
            searchWordLayout.setVisibility(View.GONE);
            // The old fragments are dropped and the adapter is notified before the rebuild, so it
            // never mixes tabs from the previous search.
            mTabFragmentList.clear();
            mSearchResultTabAdapter.notifyDataSetChanged();

            // 生成tabLayout的数据和Fragment数据
            List<String> titlesList = new ArrayList<>();
            // Titles and fragments are appended in step, so title i always labels fragment i: all
            // categories first, then one per type in server order.
            titlesList.add("全部分类");
            mTabFragmentList.add(SearchAllCategoryFragment.newInstance(mSearchingWords));
            List<SearchResultBean.TypeBean> typeBeanList = bean.getTypeList();
            if(typeBeanList != null && typeBeanList.size() != 0) {
                for (int i = 0; i < typeBeanList.size(); i++) {
                    SearchResultBean.TypeBean typeBean = typeBeanList.get(i);
                    titlesList.add(typeBean.getTitle());
                    SearchCategoryFragment fragment = SearchCategoryFragment.newInstance(typeBean.getId(), mSearchingWords);
                    mTabFragmentList.add(fragment);
                }
            }
            mSearchResultTabAdapter.notifyDataSetChanged();
            String[] tabStrings = new String[titlesList.size()];
            titlesList.toArray(tabStrings);
            // Binding the titles to the pager after the adapter update gives one tab per fragment,
            // as the counts match.
            slidingTabLayout.setViewPager(resultViewPager,tabStrings );
        }

    }

    @Override
    public void onRequestSearchCourseException(String msg) {
        LogUtils.log(TAG, "onError:"+ msg);
        // Only the no-data view is shown; the suggestion and result panels keep their visibility.
        noDataTV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestSearchCourseFailed() {
        LogUtils.log(TAG, "failed");
        // Same handling as an exception: log, then show the no-data view.
        noDataTV.setVisibility(View.VISIBLE);
    }


}
