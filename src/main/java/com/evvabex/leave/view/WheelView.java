/*
 * A vertical wheel that shows three rows, the current item between its neighbours, with empty rows
 * past either end. The rows are rebuilt from the adapter whenever the item or the data changes. A
 * drag is read only when the finger lifts: its distance in steps of itemDistance moves the item,
 * clamped to the range, and the listener hears of each real change.
 */
package com.evvabex.leave.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.evvabex.leave.adapter.WheelViewAdapter;

/**
 * 滚轮：显示当前项和上下相邻的两项，上下拖动换到后一项或前一项
 */
public class WheelView extends LinearLayout {

	/**
	 * 当前项改变的监听
	 */
	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	private WheelViewAdapter viewAdapter;
	private OnWheelChangedListener changedListener;
	private int currentItem = 0;
	private float downY;
	/** 拖动这个距离换一项 */
	private final float itemDistance;

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			showItems();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 40dp in pixels, so a drag moves the same number of items at any screen density.
		itemDistance = 40 * context.getResources().getDisplayMetrics().density;
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		viewAdapter.registerDataSetObserver(dataObserver);
		showItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changedListener = listener;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// An equal or out-of-range index is ignored, so the listener fires only on a real change.
		if (index == currentItem || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		showItems();
		if (changedListener != null) {
			changedListener.onChanged(this, old, currentItem);
		}
	}

	private void showItems() {
		removeAllViews();
		for (int i = currentItem - 1; i <= currentItem + 1; i++) {
			View item = i >= 0 && i < viewAdapter.getItemsCount() ? viewAdapter.getItem(i, null, this)
					: viewAdapter.getEmptyItem(null, this);
			item.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(item);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			// Stops a scrolling parent from taking over the gesture, so the wheel still receives
			// the lift.
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Dragging up gives positive steps: at density 1, a drag from 200 to 115 is 85 / 40,
			// which rounds to 2 items forward.
			int steps = Math.round((downY - event.getY()) / itemDistance);
			int last = viewAdapter.getItemsCount() - 1;
			setCurrentItem(Math.max(0, Math.min(last, currentItem + steps)));
		}
		return true;
	}
}
