/*
 * Pairs any data object with one of five row-type constants for the selection list; getItemType
 * returns that type, and getData returns the object unchanged.
 */
package cn.sl.module_main_page.adapter.itemEntity.index;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SelectionEntity implements MultiItemEntity {
    public static final int BANNER = 1;
    public static final int KCTJ = 2;
    public static final int RMXK = 3;
    public static final int RECOMMEND_COURSE = 4;
    public static final int NO_MORE_DATA = 5;
    private Object mData;

    public SelectionEntity(Object data, int type) {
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

    private int mType;
}
