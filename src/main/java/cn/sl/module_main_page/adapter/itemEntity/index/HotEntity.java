/*
 * Pairs an untyped data object with a row-type constant for a multi-type list. The constants are
 * not contiguous: 3 and 16 to 19 are unused. getItemType returns the given type, and getItemData
 * returns the stored object. For an entity built with only a type, getItemData returns null, which
 * suits rows such as the no-more-data row.
 */
package cn.sl.module_main_page.adapter.itemEntity.index;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HotEntity implements MultiItemEntity {
    public static final int BANNER = 1;
    public static final int MENU = 2;
    public static final int C_X_J_X = 4;
    public static final int J_P_T_J = 5;
    public static final int DISCOUNT = 6;
    public static final int J_X_K_C = 7;
    public static final int X_Y_J_X = 8;
    public static final int M_F_K_C = 9;
    public static final int X_K_T_J = 10;
    public static final int RECOMMEND_FOR_YOU_BANNER = 11;
    public static final int RECOMMEND_FOR_YOU =12;
    public static final int NO_MORE_RECOMMEND_FOR_YOU = 13;
    public static final int RECOMMEND_TRAINING = 14;
    public static final int LIVE_COURSE = 15;
    public static final int NEWBIE_GIFT = 20;

    private Object mData;
    private int mType;

    public HotEntity(Object data, int type) {
        mType = type;
        mData = data;
    }

    public HotEntity(int type) {
        mType = type;
    }

    public Object getItemData() {
        return mData;
    }

    @Override
    public int getItemType() {
        return mType;
    }
}
