// Replacement for the support library's v7 GridLayout, which no reachable registry serves: the
// platform's GridLayout does the same work, so this only hands on to it.
package android.support.v7.widget;

import android.content.Context;

public class GridLayout extends android.widget.GridLayout {

    /**
     * Unlike the support class, this stub offers only the Context constructor.
     */
    public GridLayout(Context context) {
        super(context);
    }
}
