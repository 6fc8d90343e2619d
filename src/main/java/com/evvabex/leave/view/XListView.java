/*
 * A ListView with a pull-down header that calls onRefresh and a tappable footer that calls
 * onLoadMore. Touches are watched in dispatchTouchEvent before the list handles them: a gesture
 * starting with the top shown and ending more than mRefreshDistance lower starts a refresh.
 * mPullRefreshing and mPullLoading block a second start of each action until stopRefresh or
 * stopLoadMore is called.
 */
package com.evvabex.leave.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 列表：在顶部下拉刷新，点击底部加载更多
 */
public class XListView extends ListView {

	/**
	 * 刷新和加载更多的监听
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private TextView mFooter;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;

	/**
	 * Raw Y of a down that began with the top row visible, or -1 when the gesture cannot refresh.
	 */
	private float mDownY = -1;
	/** 下拉超过这个距离松开才刷新 */
	private final float mRefreshDistance;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshDistance = 60 * context.getResources().getDisplayMetrics().density;

		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderContent.setPadding(0, 16, 0, 16);
		mHeaderContent.setVisibility(View.GONE);
		mHeaderHint = new TextView(context);
		mHeaderTime = new TextView(context);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The header is adapter position 0, so getFirstVisiblePosition() == 0 below means the
		// header is on screen.
		addHeaderView(header, null, false);

		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, 24, 0, 24);
		mFooter.setText("查看更多");
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad && !mPullLoading) {
					mPullLoading = true;
					mFooter.setText("正在加载...");
					if (mListViewListener != null) {
						mListViewListener.onLoadMore();
					}
				}
			}
		});
		addFooterView(mFooter, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Turning refresh off also hides a header left open.
			stopRefresh();
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 结束刷新，收起顶部
	 */
	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderContent.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooter.setText("查看更多");
	}

	/**
	 * 顶部显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新：" + time);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mEnablePullRefresh && !mPullRefreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A gesture starting anywhere but the top keeps -1 and can neither show the header
				// nor refresh.
				mDownY = getFirstVisiblePosition() == 0 ? ev.getRawY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDownY >= 0 && ev.getRawY() > mDownY) {
					mHeaderContent.setVisibility(View.VISIBLE);
					// At density 1 the threshold is 60 pixels, so a pull of 190 pixels shows the
					// release hint.
					mHeaderHint.setText(ev.getRawY() - mDownY > mRefreshDistance ? "松开刷新数据" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			// A cancel counts as a lift, so a gesture taken by a parent still refreshes or closes
			// the header.
			case MotionEvent.ACTION_CANCEL:
				if (mDownY >= 0 && ev.getRawY() - mDownY > mRefreshDistance) {
					mPullRefreshing = true;
					mHeaderContent.setVisibility(View.VISIBLE);
					mHeaderHint.setText("正在刷新...");
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					mHeaderContent.setVisibility(View.GONE);
				}
				mDownY = -1;
				break;
			}
		}
		// Every event still goes on to the list, so scrolling and row taps work during a pull.
		return super.dispatchTouchEvent(ev);
	}
}
