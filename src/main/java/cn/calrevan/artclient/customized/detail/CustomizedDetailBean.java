/*
 * Holds one answer whose msg is a single product, not a list: its collected flag, title, image,
 * content and the goods it is sold as. Each goods entry has a name, photo, price and link address.
 * The classes have no setters, so every value is set only by reflection.
 */
package cn.calrevan.artclient.customized.detail;

import java.util.List;

/**
 * One customized product with the goods it is sold as.
 */
public class CustomizedDetailBean {

    private int status;
    private MsgBean msg;

    public int getStatus() {
        return status;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int isCollect;
        private String title;
        private String img;
        private String content;
        /**
         * Null when the answer has no goods; one entry per offer shown under the product.
         */
        private List<GoodsBean> goods;

        public int getIsCollect() {
            return isCollect;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getContent() {
            return content;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public static class GoodsBean {
            private String name;
            private String photo;
            /**
             * Kept as a String, so it is shown as sent, without parsing or number formatting.
             */
            private String price;
            /**
             * The address a goods entry links to, read from the answer unchanged.
             */
            private String url;

            public String getName() {
                return name;
            }

            public String getPhoto() {
                return photo;
            }

            public String getPrice() {
                return price;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
