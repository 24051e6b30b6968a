package com.garlevel.news.fresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlevel.qth_news.activity.R;

/**
 * 下拉刷新控件：头部在上方隐藏，列表在顶部时下拉露出头部，拉过头部高度后松手即刷新。
 * onRefresh 在后台线程执行，finishRefreshing 可在任意线程调用。
 */
public class RefreshableView extends LinearLayout {

	/**
	 * 下拉刷新的回调，在后台线程调用
	 */
	public interface PullToRefreshListener {
		void onRefresh();
	}

	private View header;
	private TextView description;
	private ProgressBar progressBar;
	private LinearLayout.LayoutParams headerLayoutParams;
	private int headerHeight;
	private PullToRefreshListener mListener;
	private boolean refreshing;
	private boolean pulling;
	private float yDown;
	private int touchSlop;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = LayoutInflater.from(context).inflate(R.layout.refresh_header,
				this, false);
		description = (TextView) header.findViewById(R.id.refresh_description);
		progressBar = (ProgressBar) header.findViewById(R.id.refresh_progress);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		addView(header, 0);
		headerLayoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
	}

	/**
	 * id 区分不同的列表（两处调用都传 0）
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 第一次布局后得到头部高度，把头部移出上边
		if (headerHeight == 0 && header.getHeight() > 0) {
			headerHeight = header.getHeight();
			setHeaderTop(-headerHeight);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = event.getRawY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 列表在顶部且向下拉时接管触摸
			if (!refreshing && headerHeight > 0 && listAtTop()
					&& event.getRawY() - yDown > touchSlop) {
				pulling = true;
			}
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing || headerHeight == 0) {
			return super.onTouchEvent(event);
		}
		int distance = (int) (event.getRawY() - yDown);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			setHeaderTop(Math.max(distance, 0) - headerHeight);
			description.setText(distance > headerHeight ? R.string.refresh_release
					: R.string.refresh_pull);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			if (distance > headerHeight && mListener != null) {
				refreshing = true;
				setHeaderTop(0);
				description.setText(R.string.refresh_doing);
				progressBar.setVisibility(View.VISIBLE);
				new Thread() {
					@Override
					public void run() {
						mListener.onRefresh();
					}
				}.start();
			} else {
				setHeaderTop(-headerHeight);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void finishRefreshing() {
		post(new Runnable() {
			@Override
			public void run() {
				refreshing = false;
				progressBar.setVisibility(View.GONE);
				description.setText(R.string.refresh_pull);
				setHeaderTop(-headerHeight);
			}
		});
	}

	private boolean listAtTop() {
		View child = getChildAt(1);
		if (!(child instanceof AbsListView)) {
			return false;
		}
		AbsListView list = (AbsListView) child;
		View first = list.getChildAt(0);
		return first == null
				|| (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
	}

	private void setHeaderTop(int top) {
		headerLayoutParams.topMargin = top;
		header.setLayoutParams(headerLayoutParams);
	}
}
