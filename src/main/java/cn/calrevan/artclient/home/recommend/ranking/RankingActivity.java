/*
 * Hosts the ranking screen. It reads a title from the launching intent, shows it in the title bar
 * and maps it to a day, week or month ranking code; a blank title ends the screen with a toast
 * instead. That code goes to three fragments (video, photo, article), which a ViewPager pages
 * through and a TabLayout labels. Each tab gets an inflated custom view with a label and an icon.
 * A selection listener finds the tab by its label text, switches its icon between the pressed and
 * normal sets, and moves the pager to the matching page.
 */
package cn.calrevan.artclient.home.recommend.ranking;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.home.FragmentViewPagerAdapter;
import cn.calrevan.artclient.home.recommend.ranking.article.RankingArticleFragment;
import cn.calrevan.artclient.home.recommend.ranking.photo.RankingPhotoFragment;
import cn.calrevan.artclient.home.recommend.ranking.video.RankingVideoFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 排行榜
 */
public class RankingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Ranking type codes handed to each tab fragment, which compares them against these constants
	 * to pick its endpoint; RANKING_DAY is also their default.
	 */
	public static final int RANKING_DAY = 11;
	public static final int RANKING_WEEK = 22;
	public static final int RANKING_MONTH = 33;

	private FragmentViewPagerAdapter mFragmentViewPagerAdapter;

	/**
	 * left_image works as the back button through onClick, and iv_title_icon is hidden so the text
	 * title shows instead.
	 */
	private View iv_title_icon, left_image;
	private TextView tv_title;
	private TabLayout tab_bar;
	private ViewPager vp_content;

	/**
	 * The value under this key is both shown as the title and compared literally in initTab to
	 * choose the ranking type.
	 */
	public static final String INTENT_TITLE = "title";
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);

		tab_bar = (TabLayout) findViewById(R.id.tab_bar);
		iv_title_icon = findViewById(R.id.iv_title_icon);
		left_image = findViewById(R.id.left_image);
		tv_title = (TextView) findViewById(R.id.tv_title);
		vp_content = (ViewPager) findViewById(R.id.vp_content);

		// Finishing and then returning keeps initView from running with a blank or null title,
		// which initTab would otherwise dereference through mTitle.equals.
		mTitle = getIntent().getStringExtra(INTENT_TITLE);
		if (StringUtils.isBlank(mTitle)) {
			Toast.makeText(this, "获取榜单失败", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		initView();
	}

	private void initView() {
		iv_title_icon.setVisibility(View.GONE);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText(mTitle);

		left_image.setOnClickListener(this);
		left_image.setVisibility(View.VISIBLE);

		// initTab must run before initEvent, because the selection listener calls getCustomView
		// and dereferences the view that setupTabIcons installs.
		initTab();

		initEvent();
	}

	/**
	 * Indexed by tab position 0 to 2, in the same order as the fragments and titles;
	 * tabIconsPressed is the parallel pressed set.
	 */
	private int[] tabIcons = { R.mipmap.home_recommend_ranking_tab_video,
			R.mipmap.home_recommend_ranking_tab_photo,
			R.mipmap.home_recommend_ranking_tab_article };

	private int[] tabIconsPressed = {
			R.mipmap.home_recommend_ranking_tab_video_p,
			R.mipmap.home_recommend_ranking_tab_photo_p,
			R.mipmap.home_recommend_ranking_tab_article_p };

	/**
	 * Filled in initTab and read by getTabView; changeTabSelect and changeTabNormal compare
	 * against the same literal labels, so renaming a tab means changing it in all three places.
	 */
	private ArrayList<String> titles;

	private void initTab() {

		List<Fragment> fragments = new ArrayList<Fragment>();

		// 默认为日榜
		int ranknigType = RANKING_DAY;
		// For example, the title "周榜排行" gives RANKING_WEEK (22), and any other non-blank title
		// keeps the day default.
		if (mTitle.equals("日榜排行")) {
			ranknigType = RANKING_DAY;
		} else if (mTitle.equals("周榜排行")) {
			ranknigType = RANKING_WEEK;
		} else if (mTitle.equals("月榜排行")) {
			ranknigType = RANKING_MONTH;
		}

		// The order in which fragments are added fixes the page indices (0 video, 1 photo, 2
		// article) that changeTabSelect hardcodes.
		fragments.add(RankingVideoFragment.newInstance(ranknigType));
		fragments.add(RankingPhotoFragment.newInstance(ranknigType));
		fragments.add(RankingArticleFragment.newInstance(ranknigType));

		titles = new ArrayList<String>();
		titles.add("视频");
		titles.add("图片");
		titles.add("文章");

		mFragmentViewPagerAdapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(), fragments, titles);
		vp_content.setAdapter(mFragmentViewPagerAdapter);
		// setupWithViewPager creates one tab per adapter page, so it must come before
		// setupTabIcons, which fetches tabs 0 to 2 by index.
		tab_bar.setupWithViewPager(vp_content);

		setupTabIcons();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;

		default:
			break;
		}
	}

	private void initEvent() {

		// Reselecting the current tab does nothing, because onTabReselected is empty.
		tab_bar.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				changeTabSelect(tab);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				changeTabNormal(tab);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	/**
	 * Matches the tab by its label text; a label outside the three known ones only flips the
	 * selected state and leaves the icon and page unchanged.
	 */
	private void changeTabSelect(TabLayout.Tab tab) {
		View view = tab.getCustomView();
		ImageView img_title = (ImageView) view.findViewById(R.id.img_title);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setSelected(true);
		if (txt_title.getText().toString().equals("视频")) {
			img_title
					.setImageResource(R.mipmap.home_recommend_ranking_tab_video_p);
			vp_content.setCurrentItem(0);
		} else if (txt_title.getText().toString().equals("图片")) {
			img_title
					.setImageResource(R.mipmap.home_recommend_ranking_tab_photo_p);
			vp_content.setCurrentItem(1);
		} else if (txt_title.getText().toString().equals("文章")) {
			img_title
					.setImageResource(R.mipmap.home_recommend_ranking_tab_article_p);
			vp_content.setCurrentItem(2);
		}
	}

	/**
	 * Restores only the normal icon and the unselected text state; the page change is left to the
	 * tab that is being selected.
	 */
	private void changeTabNormal(TabLayout.Tab tab) {
		View view = tab.getCustomView();
		ImageView img_title = (ImageView) view.findViewById(R.id.img_title);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setSelected(false);
		if (txt_title.getText().toString().equals("视频")) {
			img_title
					.setImageResource(R.mipmap.home_recommend_ranking_tab_video);
		} else if (txt_title.getText().toString().equals("图片")) {
			img_title
					.setImageResource(R.mipmap.home_recommend_ranking_tab_photo);
		} else if (txt_title.getText().toString().equals("文章")) {
			img_title
					.setImageResource(R.mipmap.home_recommend_ranking_tab_article);
		}
	}

	/**
	 * Assumes exactly three tabs exist; getTabAt returns null for a missing index, so these calls
	 * must stay in line with the titles list.
	 */
	private void setupTabIcons() {
		tab_bar.getTabAt(0).setCustomView(getTabView(0));
		tab_bar.getTabAt(1).setCustomView(getTabView(1));
		tab_bar.getTabAt(2).setCustomView(getTabView(2));
	}

	/**
	 * The first tab starts with its pressed icon and selected text, matching the pager's initial
	 * page 0, because the selection listener is attached only later and does not style that first
	 * tab.
	 */
	public View getTabView(int position) {
		View v = LayoutInflater.from(this).inflate(
				R.layout.item_home_recommend_ranking_tab, null);
		TextView txt_title = (TextView) v.findViewById(R.id.txt_title);
		txt_title.setText(titles.get(position));
		ImageView img_title = (ImageView) v.findViewById(R.id.img_title);
		img_title.setImageResource(tabIcons[position]);

		if (position == 0) {
			txt_title.setSelected(true);
			img_title.setImageResource(tabIconsPressed[position]);
		} else {
			txt_title.setSelected(false);
			img_title.setImageResource(tabIcons[position]);
		}
		return v;
	}
}
