package cn.sl.lib_resource.verticaltablayout.widget;

/**
 * A tab of VerticalTabLayout and the parts a TabAdapter describes it with.
 */
public interface ITabView {

    ITabView setTitle(TabTitle title);

    /**
     * Badge slot of a tab; the app's tabs carry none.
     */
    class TabBadge {
    }

    /**
     * Icon slot of a tab; the app's tabs carry none.
     */
    class TabIcon {
    }

    /**
     * Text of a tab, with its colour and weight when selected and when not.
     */
    class TabTitle {
        final String content;
        final int colorSelected;
        final int colorNormal;
        final boolean boldSelected;
        final boolean boldNormal;
        final int textSize;

        private TabTitle(Builder builder) {
            content = builder.content;
            colorSelected = builder.colorSelected;
            colorNormal = builder.colorNormal;
            boldSelected = builder.boldSelected;
            boldNormal = builder.boldNormal;
            textSize = builder.textSize;
        }

        public static class Builder {
            private String content = "";
            private int colorSelected = 0xFF333333;
            private int colorNormal = 0xFF999999;
            private boolean boldSelected;
            private boolean boldNormal;
            private int textSize = 14;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextColor(int colorSelected, int colorNormal) {
                this.colorSelected = colorSelected;
                this.colorNormal = colorNormal;
                return this;
            }

            public Builder setTextStyleBold(boolean boldSelected, boolean boldNormal) {
                this.boldSelected = boldSelected;
                this.boldNormal = boldNormal;
                return this;
            }

            /**
             * Size in sp.
             */
            public Builder setTextSize(int textSize) {
                this.textSize = textSize;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }
}
