/*
 * Tab row that shows a centred title and tracks a checked state. setTitle stores the TabTitle and
 * applies its text and size. setChecked mirrors the state into View selection and the drawable
 * state. Both paths end in refreshTitle, which picks the colour and weight for the current state.
 */
package cn.sl.lib_resource.verticaltablayout.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One row of VerticalTabLayout: its title, drawn in the selected or normal colour and weight. It
 * is Checkable and selected together, so a background selector may use either state.
 */
public class TabView extends FrameLayout implements ITabView, Checkable {
    /**
     * Drawable state merged in while the tab is checked, so a selector can react to state_checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private final TextView mTitleView;
    /**
     * Starts with the builder defaults (empty text, 14 sp), so refreshTitle has values before the
     * first setTitle.
     */
    private TabTitle mTitle = new TabTitle.Builder().build();
    private boolean mChecked;

    public TabView(Context context) {
        super(context);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        // 14 dp converted to pixels. Vertical padding is the full amount and horizontal padding is
        // half, e.g. 42 px and 21 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        mTitleView.setPadding(padding / 2, padding, padding / 2, padding);
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
    }

    @Override
    public TabView setTitle(TabTitle title) {
        // A null title keeps the current one but still reapplies its text, size and colours.
        if (title != null) {
            mTitle = title;
        }
        mTitleView.setText(mTitle.content);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitle.textSize);
        refreshTitle();
        return this;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change does any work, so setTabSelected's loop over all tabs leaves
        // unchanged tabs alone.
        if (mChecked != checked) {
            mChecked = checked;
            setSelected(checked);
            refreshDrawableState();
            refreshTitle();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so mergeDrawableStates has room to write state_checked.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    private void refreshTitle() {
        mTitleView.setTextColor(mChecked ? mTitle.colorSelected : mTitle.colorNormal);
        boolean bold = mChecked ? mTitle.boldSelected : mTitle.boldNormal;
        mTitleView.setTypeface(Typeface.DEFAULT, bold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
