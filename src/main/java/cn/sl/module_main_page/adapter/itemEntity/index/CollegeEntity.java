/*
 * Wraps one row of the college tab list: any data object plus one of the six row-type constants,
 * which getItemType returns so a multi-type adapter can choose the row layout.
 */
package cn.sl.module_main_page.adapter.itemEntity.index;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CollegeEntity implements MultiItemEntity {
    public static final int BANNER = 1;
    public static final int COLUMN_RECOMMEND = 2;
    public static final int BIG_COURSE = 3;
    public static final int COLUMN = 4;
    public static final int DISCOUNT_COLUMN = 5;
    public static final int NO_MORE_DATA = 6;

    private Object mData;
    private int mType;

    public CollegeEntity(Object data, int type) {
        mData = data;
        mType = type;
    }

    public Object getData() {
        return mData;
    }

    @Override
    public int getItemType() {
        return mType;
    }
}
