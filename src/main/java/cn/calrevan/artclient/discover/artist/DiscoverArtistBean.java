/*
 * Holds a status number and a list of MsgBean artists, each nesting its own list of InfoBean
 * works, so reading a work takes two list steps: getMsg().get(i).getInfo().get(j).
 */
package cn.calrevan.artclient.discover.artist;

import java.util.List;

/**
 * A page of artists, each with a few of their works.
 */
public class DiscoverArtistBean {

    private int status;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int id;
        private String face;
        private String username;
        private int followed;
        private String sign;
        /**
         * A second, inner list per artist; like the outer one it is returned as held and stays
         * null when nothing fills it.
         */
        private List<InfoBean> info;

        public int getId() {
            return id;
        }

        public String getFace() {
            return face;
        }

        public String getUsername() {
            return username;
        }

        public int getFollowed() {
            return followed;
        }

        public String getSign() {
            return sign;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public static class InfoBean {
            private int objectid;
            private String title;
            private String url;
            /**
             * The type stays a raw String; nothing here checks or parses its value.
             */
            private String type;

            public int getObjectid() {
                return objectid;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public String getType() {
                return type;
            }
        }
    }
}
