// Stand-in for the swipemenu-recyclerview library (not served by the registry): only the members this app calls.
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A row whose menu sits on its right.
 */
public class SwipeHorizontalMenuLayout extends SwipeMenuLayout {

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
