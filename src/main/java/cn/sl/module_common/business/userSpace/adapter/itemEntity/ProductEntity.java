/*
 * Holds one list row for the adapter: an item type (PHOTO, VIDEO or ARTICLE) that getItemType
 * reports to the multi-type adapter, that row's raw data kept as an untyped Object, and a total
 * count for the category.
 */
package cn.sl.module_common.business.userSpace.adapter.itemEntity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ProductEntity implements MultiItemEntity {

    private int itemType;//当前这一项item的类型（照片、视频、文档）

    private Object data;//当前这一项的数据源（照片、视频、文档的数据）

    private int totalNum;//当前这一项（照片、视频、文档）的总数量

    public ProductEntity(int itemType, Object data, int totalNum) {
        this.itemType = itemType;
        this.data = data;
        this.totalNum = totalNum;
    }

    //每一项item的类型
    public static final int PHOTO = 1;
    public static final int VIDEO = 2;
    public static final int ARTICLE = 3;

    //获取数据源
    public Object getData() {
        return data;
    }

    //获取每一项的总数量
    public int getTotalNum() {
        return totalNum;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
