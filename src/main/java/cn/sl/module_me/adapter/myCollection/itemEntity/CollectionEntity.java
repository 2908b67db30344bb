/*
 * Wraps one row for a multi-type list adapter, pairing an item type taken from the constants below
 * with an untyped payload. The list reads these back through getItemType and getData.
 */
package cn.sl.module_me.adapter.myCollection.itemEntity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CollectionEntity implements MultiItemEntity {

    public static final int TYPE_COLLECT_VIDEO = 1;
    public static final int TYPE_COLLECT_PHOTO = 2;
    public static final int TYPE_COLLECT_ARTICLE = 3;
    public static final int TYPE_NO_DATA = 4;

    private int type;
    private Object data;

    public CollectionEntity(int type, Object data) {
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
