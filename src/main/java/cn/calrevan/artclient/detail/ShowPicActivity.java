/*
 * Shows a swipeable full-screen gallery of the pictures named in the launching Intent, with one
 * ShowPicFragment per page. The URL array extra is used when it holds any entries; otherwise a
 * single page is built from the single-URL extra. Every fragment is also stored in mListeners as a
 * TouchEventHandler. The pager's touch listener forwards each event to the handler at the current
 * page index, while the adapter keeps that list in step with the fragments it really attaches.
 * initView needs viewpager to be found first, so the order in onCreate matters.
 */
package cn.calrevan.artclient.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calrevan.artclient.R;

import java.util.ArrayList;
import java.util.List;

public class ShowPicActivity extends AppCompatActivity {
    /**
     * One entry per page, holding the fragment the pager actually shows at that position.
     */
    private ArrayList<TouchEventHandler> mListeners = new ArrayList<>();
    private ImageView iv_photo;
    private String photourl;

    /**
     * Lets the activity pass raw pager touches to a page without knowing its concrete type.
     */
    interface TouchEventHandler{
        void onTouch(MotionEvent event);
    }

    private String[] photourls;
    private ViewPager viewpager;

    /**
     * Intent extra keys that callers use to pass one URL or an array of URLs.
     */
    public static final String PHOTOURL = "photourl";
    public static final String PHOTOURLS = "photourls";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        initView();
        fillData();
    }

    private void fillData() {
    }

    private void initView() {
        Intent intent = getIntent();
        photourl = intent.getStringExtra(PHOTOURL);
        photourls = intent.getStringArrayExtra(PHOTOURLS);
        final List<Fragment> fragments = new ArrayList<>();

        // A null or empty array falls back to a single page for photourl, so the pager always has
        // at least one page.
        if (photourls != null && photourls.length > 0) {
            for (String photourl : photourls) {
                ShowPicFragment showPicFragment = ShowPicFragment.newInstance(photourl);
                fragments.add(showPicFragment);
                //所有创建的fragment都放在mListeners里面，用来转发触摸事件
                mListeners.add(showPicFragment);
            }
        } else {
            ShowPicFragment showPicFragment = ShowPicFragment.newInstance(photourl);
            fragments.add(showPicFragment);
            mListeners.add(showPicFragment);
        }

        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                // After recreation the fragment manager can return an existing fragment instead of
                // the one from getItem. Overwriting the slot makes touches reach the attached
                // fragment rather than an orphan.
                mListeners.set(position, (TouchEventHandler) item);
                return item;
            }
        });
        // Each touch on the pager goes only to the handler of the visible page.
        // Returning false leaves the event to the pager, so swiping between pages keeps working.
        viewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Indexing by getCurrentItem relies on mListeners having exactly one entry per
                // adapter position.
                if (mListeners.size() > 0) {
                    mListeners.get(viewpager.getCurrentItem()).onTouch(event);
                }
                return false;
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

}
