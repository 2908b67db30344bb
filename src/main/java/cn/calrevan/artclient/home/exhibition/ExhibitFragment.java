/*
 * Hosts a three-tab exhibition screen in which three text views act as tabs and exactly one of
 * them carries the selected state. Creating the view inflates the tab layout, finds the tabs,
 * commits a new ExhibitionListFragment into the fl_controller container and marks the ti_going tab
 * as selected. Clicking a tab that is not selected moves the selected state from the tracked tab
 * to the clicked one. It then replaces the container's fragment with another new
 * ExhibitionListFragment. Clicking the tab that is already selected does nothing.
 */
package cn.calrevan.artclient.home.exhibition;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseFragment;

public class ExhibitFragment extends BaseFragment {

    private TextView ti_before;
    private TextView ti_future;
    private TextView ti_going;
    /**
     * The tab that is currently selected. Each click handler reads it to clear the old selection
     * and then overwrites it, so it must be set before any click can arrive.
     */
    View viewTamp;
    private FragmentManager supportFragmentManager;

    public ExhibitFragment() {
    }

    /**
     * Attaches an empty argument Bundle, so getArguments() returns a non-null Bundle.
     */
    public static ExhibitFragment newInstance() {
        ExhibitFragment fragment = new ExhibitFragment();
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
        View view = inflater.inflate(R.layout.fragment_home_exhibition_tab, container, false);
        ti_before = (TextView) view.findViewById(R.id.ti_before);
        ti_future = (TextView) view.findViewById(R.id.ti_future);
        ti_going = (TextView) view.findViewById(R.id.ti_going);
        // initView runs after the three lookups because it selects ti_going and attaches listeners
        // to every tab. Run earlier, it would find those fields still null.
        initView();
        fillData();
        return view;
    }

    private void initView() {
        // The host activity's fragment manager runs these transactions. commit() is asynchronous,
        // so the replace is carried out after onCreateView has returned.
        supportFragmentManager = getActivity().getSupportFragmentManager();
        supportFragmentManager.beginTransaction().replace(R.id.fl_controller, ExhibitionListFragment.newInstance()).commit();
        ti_going.setSelected(true);
        // Seeds the tracker with the initially selected tab so the first click has a view to
        // deselect.
        viewTamp = ti_going;
        ti_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat clicks on the active tab do nothing. Otherwise the old tab is deselected
                // before the new one is selected and recorded, which keeps exactly one tab
                // selected.
                if (!v.isSelected()) {
                    viewTamp.setSelected(false);
                    v.setSelected(true);
                    viewTamp = v;
                    supportFragmentManager.beginTransaction().replace(R.id.fl_controller, ExhibitionListFragment.newInstance()).commit();
                }
            }
        });
        ti_future.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()) {
                    viewTamp.setSelected(false);
                    v.setSelected(true);
                    viewTamp = v;
                    supportFragmentManager.beginTransaction().replace(R.id.fl_controller, ExhibitionListFragment.newInstance()).commit();
                }
            }
        });
        ti_going.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()) {
                    viewTamp.setSelected(false);
                    v.setSelected(true);
                    viewTamp = v;
                    supportFragmentManager.beginTransaction().replace(R.id.fl_controller, ExhibitionListFragment.newInstance()).commit();
                }
            }
        });
    }

    /**
     * Empty body, called after initView in onCreateView.
     */
    private void fillData() {

    }
}
