/*
 * Turns each page of a ViewPager into a tab TextView in a horizontal strip. setViewPager builds
 * the tabs and registers a listener, which then records the current page and its scroll fraction.
 * The listener scrolls the strip so the current tab stays near the left edge and triggers onDraw,
 * which draws a red bar under the tab, blended toward the next tab by that fraction. The selected
 * page's text turns red and the others grey. The pager must already have its adapter when
 * setViewPager is called.
 */
package com.garlevel.sg_news.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 横向滚动的标签栏：ViewPager每页一个标签（页标题），点击标签切换页面，
 * 滑动页面时标签下方的指示条跟随移动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private static final int SELECTED_COLOR = 0xFFD32F2F;
	private static final int NORMAL_COLOR = 0xFF555555;
	private LinearLayout tabsContainer;
	private ViewPager pager;
	// 当前页及其滑动偏移(0~1)
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private Paint rectPaint = new Paint();
	private int indicatorHeight;
	private int tabPadding;
	/**
	 * scrollOffset is the distance kept between the strip's left edge and the current tab while
	 * scrolling, 52 dp in pixels.
	 */
	private int scrollOffset;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the tab row to the full width when the tabs together are
		// narrower than the strip.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default, so without setWillNotDraw(false) the indicator bar
		// would never be painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// dp sizes become pixels here: on a density 2 screen the bar is 6 px high, tab padding is
		// 32 px and the scroll offset is 104 px.
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		tabPadding = (int) (16 * density);
		scrollOffset = (int) (52 * density);
		rectPaint.setAntiAlias(true);
		rectPaint.setColor(SELECTED_COLOR);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new PageListener());
		tabsContainer.removeAllViews();
		// getAdapter() must already return an adapter, otherwise this loop fails with a
		// NullPointerException.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// The index is copied into a final local so each click listener captures its own page
			// number instead of the loop variable.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// The starting page comes from the pager, so a pager already on page 2 gets tab 2 coloured
		// and underlined at once.
		currentPosition = pager.getCurrentItem();
		updateTabStyles(currentPosition);
	}

	/**
	 * Colours every tab by index so only the selected one is red; every child is cast to TextView,
	 * which holds because setViewPager adds only TextViews.
	 */
	private void updateTabStyles(int selected) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i))
					.setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
		}
	}

	/**
	 * Scrolls so the tab's left edge, moved on by the fraction of its width, sits scrollOffset px
	 * from the strip's left; e.g. tab left 300, width 100, offset 0.5 and scrollOffset 104 give
	 * scrollTo(246), and HorizontalScrollView clamps negative results to 0.
	 */
	private void scrollToChild(int position, float offset) {
		View tab = tabsContainer.getChildAt(position);
		// getChildAt returns null for a position with no tab, such as before any tabs exist; then
		// nothing scrolls.
		if (tab != null) {
			scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - scrollOffset, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a tab exists at currentPosition.
		View currentTab = tabsContainer.getChildAt(currentPosition);
		if (currentTab == null) {
			return;
		}
		// 指示条在当前标签与下一个标签之间按偏移插值
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		View nextTab = tabsContainer.getChildAt(currentPosition + 1);
		// At offset 0, or on the last tab with no next one, the bar stays under the current tab
		// alone.
		if (currentPositionOffset > 0f && nextTab != null) {
			// Linear blend of the edges: current tab spanning 0–100, next 100–250 and offset 0.4
			// give left 40 and right 160.
			left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
		}
		// The bar fills the bottom indicatorHeight pixels of the view's height.
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), rectPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// During a swipe position is the page on the left and positionOffset how far toward
			// the next one, so the bar and the scroll both follow the finger.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			scrollToChild(position, positionOffset);
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			// Text colour changes only when a page is selected, not during the drag itself.
			updateTabStyles(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When the swipe settles the state is reset from the pager, so a fraction left from
			// the last onPageScrolled cannot leave the bar between two tabs.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0f;
				scrollToChild(currentPosition, 0);
				invalidate();
			}
		}
	}
}
