/*
 * Abstract activity that fixes setup order on top of BaseActivity: beforeOnSetContentView, then
 * setContentView with layoutId(), then ButterKnife binding, then setupLayoutView.
 */
package cn.sl.lib_base.base;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class EkuBaseActivity extends BaseActivity {

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        beforeOnSetContentView();

        setContentView(layoutId());

        unbinder = ButterKnife.bind(this);

        setupLayoutView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // unbinder is set only in onCreate, and views are unbound before super.onDestroy runs.
        unbinder.unbind();
        unbinder = null;

        super.onDestroy();
    }

    public abstract void beforeOnSetContentView();

    public abstract int layoutId();

    public abstract void setupLayoutView(Bundle savedInstanceState);

}
