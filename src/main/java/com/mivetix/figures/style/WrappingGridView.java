/*
 * A GridView that measures itself tall enough for all of its items when its height is
 * wrap_content.
 */
package com.mivetix.figures.style;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrappingGridView extends GridView
{
    public WrappingGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // let a wrap_content grid take the full height of its items
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT)
        {
            // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because the top
            // two bits store the mode.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
