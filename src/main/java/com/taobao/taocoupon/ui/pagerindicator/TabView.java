/*
 * A text tab for TabPageIndicator, styled by the indicator's tab style attribute, that carries its
 * position index and caps its own measured width.
 */
package com.taobao.taocoupon.ui.pagerindicator;

import android.content.Context;
import android.widget.TextView;

import com.taobao.taocoupon.R;

class TabView extends TextView {
    int index;

    final TabPageIndicator indicator;

    public TabView(TabPageIndicator indicator, Context context) {
        super(context, null, R.attr.vpiTabPageIndicatorStyle);
        this.indicator = indicator;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 超过指示器限定的最大宽度时，按最大宽度重新测量
        if (indicator.maxTabWidth > 0 && getMeasuredWidth() > indicator.maxTabWidth) {
            // Measures a second time with an exact spec: for example, a maxTabWidth of 200 and a
            // first width of 260 gives a tab 200 wide. A maxTabWidth of 0 or less turns the cap
            // off.
            super.onMeasure(MeasureSpec.makeMeasureSpec(indicator.maxTabWidth, MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
    }
}
