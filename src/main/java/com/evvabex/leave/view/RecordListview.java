/*
 * A ListView that lays out all its rows at full height, for use inside a scrolling page.
 */
package com.evvabex.leave.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部行的列表，放在可滚动的详情页里
 */
public class RecordListview extends ListView {

	public RecordListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds, its top two bits being
		// the mode; AT_MOST with it lets the list take every row's height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
