/*
 * Decides where a launch goes. An ordinary start is sent to the splash route, while an ACTION_VIEW
 * intent has its shareType, id and userId query parameters read and turned into a detail screen
 * for a video, artwork, article or course. The activity shows no UI of its own and finishes on
 * every path. It registers itself with ActivityController on create and removes itself on destroy.
 */
package cn.calrevan.artclient.business.splash.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cn.calrevan.artclient.detail.DetailActivity;
import cn.sl.lib_base.utils.ActivityController;
import cn.sl.lib_base.utils.RouterUtil;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 主要是处理appLink/URL-Sheme跳转问题
 * 主要是判断是从外部点击跳转特定页面
 * 还是正常的点击APP进入桌面点击图标进入
 */
public class AppStartupActivity extends AppCompatActivity {
    /**
     * Filled only from the link's query parameters; on a plain launch, or on a view intent without
     * data, all three stay null.
     */
    private Intent startIntent;
    private String shareType;
    private String id;
    private String userId;

    /**
     * Routes one launch. A plain launch goes to the splash route. An ACTION_VIEW link that carries
     * shareType, id and userId opens the matching detail page instead; any other link only closes.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.add(this);

        startIntent = getIntent();
        if (startIntent != null && Intent.ACTION_VIEW.equals(startIntent.getAction())) {
            Uri uri = startIntent.getData();
            if (uri != null) {
                shareType = uri.getQueryParameter("shareType");
                id = uri.getQueryParameter("id");
                userId = uri.getQueryParameter("userId");
            }
        }

        // This re-tests the first condition, so a VIEW intent with no data still enters the else
        // branch, where the null fields skip every page and the activity simply closes.
        if(startIntent == null || !Intent.ACTION_VIEW.equals(startIntent.getAction())){
            ARouter.getInstance().build("/moduleApp/Splash/Activity").navigation();
            finish();
        } else {
            // All three parameters must be present even for video, which passes only id. id and
            // userId are parsed with Integer.valueOf, so each must be a decimal integer string
            // such as "42".
            if (shareType != null && id != null && userId != null) {
                //跳转到视频详情
                if(shareType.equals("video")){
                    finish();
                    ARouter.getInstance().build("/moduleApp/videoDetailInfo/activity").withInt("id", Integer.valueOf(id)).navigation();
                    //跳转到照片（作品）详情
                } else if(shareType.equals("photo")){
                    finish();
                    Intent intent = new Intent(this, DetailActivity.class);
                    intent.putExtra("title", "作品详情");
                    intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTWORK);
                    Bundle bundle = new Bundle();
                    bundle.putInt("ID", Integer.valueOf(id));
                    bundle.putInt("userId", Integer.valueOf(userId));
                    intent.putExtra("bundle1", bundle);
                    startActivity(intent);
                    //跳转到文章
                } else if(shareType.equals("article")){
                    finish();
                    Intent intent = new Intent(this, DetailActivity.class);
                    intent.putExtra("title", "文章详情");
                    intent.putExtra("TYPE", DetailActivity.INTENT_TYPE_ARTICLE);
                    Bundle bundle = new Bundle();
                    bundle.putInt("ID", Integer.valueOf(id));
                    bundle.putInt("userId", Integer.valueOf(userId));
                    intent.putExtra("bundle1", bundle);
                    startActivity(intent);
                } else if (shareType.equals("onlineCourse") || shareType.equals("videoCourse")) {
                    finish();
                    RouterUtil.toCourseDetailActivity(Integer.valueOf(id), Integer.valueOf(userId));
                }
            }

            // The intent reference is dropped once the link has been handled; a link that names no
            // page closes this empty screen as well.
            startIntent = null;
            // Matched branches have already called finish, so this only fires for an unknown
            // shareType or missing parameters.
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityController.remove(this);
    }
}
