/*
 * Adds a pull-down header and a "load more" footer to a ListView and turns gestures into two
 * callbacks. onTouchEvent tracks the finger: at the top it grows the header text's height, and at
 * the bottom it sums upward pull in mPullUp. On release past mThreshold it calls startRefresh or
 * startLoadMore. A footer click, or a user scroll that reaches the end, also calls startLoadMore.
 * The mPullRefreshing and mPullLoading flags block repeat callbacks until the caller calls
 * stopRefresh or stopLoadMore.
 */
package com.dorvalin.mobileshop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 列表自带一个头部行（下拉超过阈值松开即刷新），所以数据行的 position 从 1 开始；
 * 尾部行“查看更多”点击或滚动到底部时加载下一页。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Finger travel is divided by this ratio, so the header grows more slowly than the finger
	 * moves. For example, a 90-pixel drag adds 50 pixels.
	 */
	private static final float OFFSET_RADIO = 1.8f;// 下拉距离与头部高度之比
	private static final int PULL_THRESHOLD_DP = 60;// 松开即刷新/加载的距离

	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private TextView mHeaderText;
	private LinearLayout mFooterView;
	private TextView mFooterText;
	private boolean mFooterAdded = false;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;

	private float mLastY = -1;
	private float mPullUp = 0;
	/**
	 * The pull distance in pixels. For example, 60 dp at density 3.0 gives 180 pixels.
	 */
	private int mThreshold;
	private int mScrollState = SCROLL_STATE_IDLE;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
		// The list listens to its own scrolling. A later setOnScrollListener call from outside
		// would replace this listener and stop onScroll from triggering loads.
		super.setOnScrollListener(this);

		mHeaderView = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setText("下拉刷新");
		// The header's visible size is the LayoutParams height of its text, which starts at 0.
		// getHeaderHeight and setHeaderHeight read and write that value.
		mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		// The footer padding is a quarter of the threshold, e.g. 45 pixels above and below when
		// the threshold is 180.
		int pad = mThreshold / 4;
		mFooterText.setPadding(0, pad, 0, pad);
		mFooterText.setText("查看更多");
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部行只加一次，且在设置适配器之前
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Turning refresh off drops a refresh in progress and collapses the header, but does not
		// tell the listener.
		if (!enable) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// On enabling, the label matches the loading state, so a load still running keeps showing
		// its loading text.
		if (enable) {
			mFooterText.setText(mPullLoading ? "正在加载..." : "查看更多");
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			// Disabling clears the loading flag, so the next enable allows a new onLoadMore at
			// once.
			mPullLoading = false;
			mFooterText.setVisibility(View.GONE);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		// Acts only while a refresh is running, so extra calls leave the header alone.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
			mHeaderText.setText("下拉刷新");
		}
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		mPullLoading = false;
		mFooterText.setText("查看更多");
	}

	private int getHeaderHeight() {
		return mHeaderText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Negative heights, which an upward drag can produce, are clamped to 0. The layout is only
		// redone when the height actually changes.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			mHeaderText.setLayoutParams(lp);
		}
	}

	private void startRefresh() {
		// The guard makes onRefresh fire once per refresh. The header is then held open at exactly
		// the threshold height until stopRefresh.
		if (!mEnablePullRefresh || mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		setHeaderHeight(mThreshold);
		mHeaderText.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// startLoadMore is reached from a footer click, a pull-up release and onScroll. The flag
		// makes onLoadMore fire once until stopLoadMore or setPullLoadEnable(false) clears it.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterText.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 marks that no gesture start is recorded. The first event seeds the last position, so
		// its deltaY is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive deltaY means the finger moved down since the previous event.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The condition also holds while the header is already open, so an upward move can
			// shrink it again. For example, a 100-pixel header and a 90-pixel drag down give 100 +
			// 50 = 150.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				mHeaderText.setText(getHeaderHeight() >= mThreshold ? "松开刷新数据" : "下拉刷新");
				// Keeping the selection on the header row keeps the list pinned to the top while
				// the header grows.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mPullUp > 0 || deltaY < 0)) {
				// 在底部上拉
				mPullUp = Math.max(0, mPullUp - deltaY);
				// mPullUp adds up upward travel and never drops below 0. For example, three moves
				// of -30 give 90, which is still under a 180-pixel threshold.
				mFooterText.setText(mPullUp >= mThreshold ? "松开载入更多" : "查看更多");
			}
			break;
		// Every action other than DOWN and MOVE, including UP and CANCEL, counts as the end of the
		// gesture.
		default:
			mLastY = -1;
			if (getHeaderHeight() > 0 && !mPullRefreshing) {
				// A release at or above the threshold starts a refresh. A shorter pull just
				// collapses the header and restores its label.
				if (mEnablePullRefresh && getHeaderHeight() >= mThreshold) {
					startRefresh();
				} else {
					setHeaderHeight(0);
					mHeaderText.setText("下拉刷新");
				}
			}
			if (mPullUp > 0 && !mPullLoading) {
				// The pull-up follows the same rule: enough distance loads the next page, and less
				// only restores the footer label.
				if (mPullUp >= mThreshold) {
					startLoadMore();
				} else {
					mFooterText.setText("查看更多");
				}
			}
			// Reset here so the next gesture starts counting from zero.
			mPullUp = 0;
			break;
		}
		// The event always reaches ListView as well, so normal scrolling and row taps keep
		// working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The last state is recorded so onScroll can tell user-driven scrolls from the IDLE-state
		// calls that layout changes make.
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 用户滚动到底部（尾部行露出）且列表有数据时加载下一页
		if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
			// totalItemCount includes the header and footer rows. With one of each, an empty list
			// reports 2 and does not load.
			startLoadMore();
		}
	}

	/** 下拉刷新、加载更多的回调 */
	public interface IXListViewListener {
		/**
		 * Called once per refresh start. The caller must call stopRefresh afterwards to collapse
		 * the header and allow the next one.
		 */
		public void onRefresh();

		/**
		 * Called once per load start. The caller must call stopLoadMore afterwards to allow the
		 * next page.
		 */
		public void onLoadMore();
	}
}
