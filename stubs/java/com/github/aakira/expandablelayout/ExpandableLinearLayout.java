// Stand-in of ExpandableLinearLayout from the expandable-layout library (com.github.aakira),
// which is not on the registry this build uses. It is a plain LinearLayout whose toggle() shows
// or hides it with its content (visibility VISIBLE / GONE, no animation), so children added in
// code at any time are laid out normally. It starts as its android:visibility says.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {
    public ExpandableLinearLayout(Context context) {
        super(context);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void toggle() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
