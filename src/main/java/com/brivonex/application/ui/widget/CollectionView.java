package com.brivonex.application.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list whose content starts below a given top clearance.
 */
public class CollectionView extends ListView {

    public CollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentTopClearance(int topClearance) {
        setPadding(getPaddingLeft(), topClearance, getPaddingRight(), getPaddingBottom());
    }
}
