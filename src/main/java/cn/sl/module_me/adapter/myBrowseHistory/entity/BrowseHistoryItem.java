package cn.sl.module_me.adapter.myBrowseHistory.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Row of the browse-history list: type 1 holds a BrowseHistory, type 2 is the list bottom (no data).
 */
public class BrowseHistoryItem implements MultiItemEntity {

    private int type;
    private Object data;

    public BrowseHistoryItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
