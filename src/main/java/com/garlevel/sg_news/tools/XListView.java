/*
 * Extends ListView with its own header and footer rows and watches its own touches and scroll
 * state. Dragging down while the first row is visible grows the header; releasing it taller than
 * its 60 dp height calls onRefresh and holds it open until stopRefresh. An upward drag of more
 * than 50 px at the bottom, a click on the footer text, or scrolling to rest on the last row calls
 * onLoadMore, once until stopLoadMore. Loading more is off until setPullLoadEnable(true).
 */
package com.garlevel.sg_news.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlevel.qth_news.R;

/**
 * 带下拉刷新和加载更多的ListView。自己的下拉头是第0行，加载更多的底部是最后一行：
 * 下拉超过头部高度松开时调用onRefresh；点击底部、上拉或滚动到底时调用onLoadMore
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	// 下拉阻尼
	private final static float OFFSET_RADIO = 1.8f;
	// 上拉超过此距离(px)时加载更多
	private final static int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 means no previous touch point; it is set back after each gesture so the next move is
	 * measured from a fresh point.
	 */
	private float mLastY = -1;
	/**
	 * Upward drag in px summed while the last row is visible, compared on release with
	 * PULL_LOAD_MORE_DELTA.
	 */
	private float mPullUp = 0;
	private IXListViewListener mListViewListener;

	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Full header height, 60 dp in px; releasing with the header taller than this starts a
	 * refresh.
	 */
	private int mHeaderViewHeight;
	/**
	 * Header height currently shown, kept at 0 or more by setHeaderHeight.
	 */
	private int mHeaderVisibleHeight = 0;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterAdded = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered through super; a later setOnScrollListener call on this view replaces this
		// listener, and scroll-to-bottom loading then stops.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderViewHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// 头部不可点击，所以数据的位置是 position - 1
		addHeaderView(header, null, false);

		// Only the footer's hint text is clickable, and it goes through startLoadMore so the same
		// guards apply as for dragging.
		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Starts with loading more off and the footer hint hidden.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部在设置适配器前加入，保证它是最后一行
		if (!mIsFooterAdded) {
			mIsFooterAdded = true;
			// The flag adds the footer only once, even if setAdapter is called again.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// GONE hides only the hint text; the footer row itself stays in the list.
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterHint.setText("查看更多");
	}

	public void stopRefresh() {
		// Has no effect unless a refresh is running, so extra calls change nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderHeight(int height) {
		// Negative heights are clamped to 0, so an upward drag closes the header without going
		// past closed.
		mHeaderVisibleHeight = Math.max(height, 0);
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = mHeaderVisibleHeight;
		mHeaderContent.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Blocks loading when it is disabled, already running or while a refresh is in progress.
		if (mEnablePullLoad && !mPullLoading && !mPullRefreshing) {
			mPullLoading = true;
			mFooterHint.setText("正在加载...");
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If a gesture reaches here without a DOWN, the first event seeds mLastY so the first
		// delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y keeps the deltas steady while the list content itself moves.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header follows the finger only at the top, and once open it also tracks upward
			// moves so it can shrink; movement is damped by 1.8, so 90 px of finger travel adds 50
			// px of header.
			if (getFirstVisiblePosition() == 0 && mEnablePullRefresh
					&& (mHeaderVisibleHeight > 0 || deltaY > 0)) {
				// 头部随手指下拉，超过头部高度时提示松开刷新
				setHeaderHeight(mHeaderVisibleHeight + (int) (deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					mHeaderHint.setText(mHeaderVisibleHeight > mHeaderViewHeight
							? "松开刷新数据" : "下拉刷新");
				}
				// Keeps the header row pinned at the top while it grows.
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// deltaY is negative for an upward move, so subtracting it adds the distance.
				mPullUp -= deltaY;
			}
			break;
		default:
			// Any action other than DOWN and MOVE, such as UP or CANCEL, ends the gesture.
			mLastY = -1;
			// On release the header decides: with a 120 px header (density 2), letting go at 130
			// starts a refresh and snaps to 120, while letting go at 100 closes it to 0.
			if (mHeaderVisibleHeight > 0) {
				if (!mPullRefreshing && mHeaderVisibleHeight > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在加载...");
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// 刷新中停在头部高度，否则收起
				setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
			}
			// Loading more on release needs more than 50 px of upward drag made while the last row
			// was visible.
			if (mPullUp > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		// The event still goes on to ListView so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * Fires when scrolling stops with the last row, the footer, visible and the header closed;
	 * startLoadMore still checks that loading is enabled.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在最后一行时加载更多
		if (scrollState == SCROLL_STATE_IDLE && mHeaderVisibleHeight == 0
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	/**
	 * Required by the interface; nothing is done per scroll frame.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called when a pull refresh is released; the listener should call stopRefresh when it is
		 * done, since the header stays open until then.
		 */
		public void onRefresh();

		/**
		 * The listener should call stopLoadMore when done, because startLoadMore refuses to start
		 * again while a load is marked running.
		 */
		public void onLoadMore();
	}
}
