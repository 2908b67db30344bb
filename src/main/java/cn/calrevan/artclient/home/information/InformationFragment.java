/*
 * Builds five tabs, each an InforListFragment for list type 0 to 4, and shows them in a ViewPager
 * linked both ways to a TabLayout. Tab titles come from a second list kept in the same order as
 * the fragments.
 */
package cn.calrevan.artclient.home.information;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseFragment;
import cn.calrevan.artclient.home.adapter.TabViePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends BaseFragment {
    private TabViePagerAdapter tabViePagerAdapter;
    private TabLayout tl_info_tab;
    private ViewPager vp_info_content;

    public InformationFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment InformationFragment.
     */
    public static InformationFragment newInstance() {
        // The arguments bundle is empty, since this fragment takes no parameters.
        InformationFragment fragment = new InformationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tab_vp, container, false);
        // Both views are found before initView, which wires them together.
        tl_info_tab = view.findViewById(R.id.tl_tab);
        vp_info_content = view.findViewById(R.id.vp_content);

        initView();
        fillData();
        return view;
    }

    private void initView() {
        // Fragments and titles are paired by index: type 0 gets "全部" and type 4 gets "展讯", so both
        // lists must keep the same length and order.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(InforListFragment.newInstance(0));
        fragments.add(InforListFragment.newInstance(1));
        fragments.add(InforListFragment.newInstance(2));
        fragments.add(InforListFragment.newInstance(3));
        fragments.add(InforListFragment.newInstance(4));
        List<String> titles = new ArrayList<>();
        titles.add("全部");
        titles.add("国内");
        titles.add("国际");
        titles.add("拍讯");
        titles.add("展讯");

        // The pager adapter gets the activity's fragment manager rather than this fragment's child
        // manager, the same manager whose fragments InformatinoActivity walks when it hands on
        // results.
        tabViePagerAdapter = new TabViePagerAdapter(getActivity().getSupportFragmentManager(), fragments, titles);
        vp_info_content.setAdapter(tabViePagerAdapter);
        // Creates one tab per page from the adapter's titles; the two listeners below keep them in
        // step, so a swipe selects the tab and a tap on a tab changes the page.
        tl_info_tab.setTabsFromPagerAdapter(tabViePagerAdapter);
        vp_info_content.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tl_info_tab));
        tl_info_tab.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp_info_content));

    }

    /**
     * Does nothing: each list fragment fetches its own data in its onCreateView.
     */
    private void fillData() {

    }

}
