package cn.sl.module_common.business.showBigImage;

import android.os.Bundle;

import cn.calrevan.artclient.detail.ShowPicActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 查看大图: the picture viewer, for the picture whose address the route hands over as "url".
 */
@Route(path = "/moduleCommon/ShowBigImage/Activity")
public class ShowBigImageActivity extends ShowPicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(PHOTOURL, getIntent().getStringExtra("url"));
        super.onCreate(savedInstanceState);
    }
}
