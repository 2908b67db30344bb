/*
 * Shows a search box whose keyboard search action sends one GET request and fills the list with
 * the artists found. The typed text is trimmed and checked in search, then sent as the first page
 * of type 0 through VolleyUtil. The answer is parsed into DiscoverArtistBean and given to a new
 * DiscoverArtistAdapter, and the back image only closes the screen.
 */
package cn.calrevan.artclient.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.UrlConstants;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.discover.artist.DiscoverArtistAdapter;
import cn.calrevan.artclient.discover.artist.DiscoverArtistBean;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Search by a keyword (SEARCH, type 0: artists, with a few of their works each).
 */
public class SearchActvity extends BaseActivity implements View.OnClickListener {

    private EditText et_search;
    private RecyclerView rv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        et_search = (EditText) findViewById(R.id.et_search);
        rv_content = (RecyclerView) findViewById(R.id.rv_content);
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.left_image).setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions, such as done or next, are left to the default handling by
                // returning false.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                search(et_search.getText().toString().trim());
                return true;
            }
        });
    }

    private void search(String content) {
        // Text that is blank or only spaces never reaches the server; the user gets a prompt
        // instead.
        if (StringUtils.isBlank(content)) {
            UIUtils.showToast(this, "请输入搜索内容");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Only the first page is asked for; this screen loads no further pages.
        params.put("type", 0);
        params.put("pageNum", 1);
        params.put("content", content);
        VolleyUtil.requestGET(UrlConstants.SEARCH, params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    List<DiscoverArtistBean.MsgBean> found = VolleyUtil.formatJson(response, DiscoverArtistBean.class).getMsg();
                    // An empty or missing list still replaces the adapter with an empty one, so
                    // the results of an earlier search are cleared rather than left on screen.
                    if (found == null || found.isEmpty()) {
                        UIUtils.showToast(SearchActvity.this, "没有找到相关内容");
                        found = new ArrayList<>();
                    }
                    rv_content.setAdapter(new DiscoverArtistAdapter(SearchActvity.this, found));
                } catch (FormatJsonException e) {
                    // A malformed or empty answer leaves the previous list as it was.
                    UIUtils.showToast(SearchActvity.this, "搜索失败");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
