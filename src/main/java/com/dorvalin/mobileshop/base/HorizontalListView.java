/*
 * Lays out adapter items side by side and scrolls them horizontally. Gestures move the target x
 * mNextX, and each onLayout pass clamps it to 0..mMaxX, shifts children by dx = mCurrentX -
 * mNextX, drops children that left the view, adds new ones at either end, then places them.
 * Dropped children wait in mRemovedViewQueue and go back to the adapter as convertView. A running
 * fling keeps itself going by posting another layout request after each pass.
 */
package com.dorvalin.mobileshop.base;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向滚动的列表：子项从左到右排列，手指拖动或甩动横向滚动，点击子项回调 OnItemClickListener。
 * 只创建可见范围内的子项，移出屏幕的子项回收后再交给 Adapter 复用。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/** 当前最左边子项的前一个位置 */
	private int mLeftViewIndex = -1;
	/** 当前最右边子项的后一个位置 */
	private int mRightViewIndex = 0;
	private int mCurrentX;
	private int mNextX;
	/**
	 * This is the largest allowed scroll x. It is known only once the last item has been added,
	 * and until then scrolling right has no bound.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/** 最左边子项的左边缘相对本控件左边缘的偏移（<=0） */
	private int mDisplayOffset = 0;
	private boolean mDataChanged = false;
	private Scroller mScroller;
	private GestureDetector mGesture;
	private Queue<View> mRemovedViewQueue = new LinkedList<View>();

	/**
	 * onChanged rebuilds at the same scroll x, while onInvalidated starts again from x 0 with no
	 * children.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * The old adapter loses the observer so its changes no longer relayout this view. The reset
	 * also drops recycled views made by the old adapter.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void reset() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
		mRemovedViewQueue.clear();
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Item 0 is measured with a recycled view if there is one, and that view is then queued so
		// the first fill reuses it. Example: item height 80 with padding 10 top and bottom gives
		// 100, or 90 under AT_MOST 90.
		if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// 高度不固定时按第一个子项的高度
			View child = mAdapter.getView(0, mRemovedViewQueue.poll(), this);
			measureItem(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int h = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			mRemovedViewQueue.offer(child);
			heightSize = heightMode == MeasureSpec.AT_MOST ? Math.min(h, heightSize) : h;
		}
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			widthSize = getSuggestedMinimumWidth();
		}
		setMeasuredDimension(widthSize, heightSize);
	}

	private void measureItem(View child, int heightSpec) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		int widthSpec;
		// An item with a fixed positive width is measured exactly; other items report their
		// natural width.
		if (params != null && params.width > 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpec, heightSpec);
	}

	private int childHeightSpec() {
		// Children may be at most as tall as the inner height. A negative value, as when padding
		// exceeds a zero height before the first layout, becomes 0.
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		return MeasureSpec.makeMeasureSpec(Math.max(h, 0), MeasureSpec.AT_MOST);
	}

	private void addAndMeasureChild(View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Adding in layout does not request another layout, which matters because this runs inside
		// onLayout. Index -1 appends at the right, and 0 inserts at the left.
		addViewInLayout(child, viewPos, params, true);
		measureItem(child, childHeightSpec());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// The list is rebuilt from empty, but mNextX gets the old x while mCurrentX is 0. So dx is
		// minus the old x, fillListRight adds items until that range is covered, and positionItems
		// shifts them left by it.
		if (mDataChanged) {
			int oldCurrentX = mCurrentX;
			reset();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		// Clamping at either end also stops a fling that runs into it.
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		// Example: mCurrentX 50 and mNextX 80 give dx -30, so every child moves 30 pixels left.
		// Removing first frees views into the queue, and the fills can then reuse them.
		int dx = mCurrentX - mNextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;

		// While the scroller runs, each pass asks for the next one, which animates the fling.
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/**
	 * The edges come from the children's positions before the shift, so each fill adds dx to test
	 * where they will end up.
	 */
	private void fillList(int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			// mCurrentX plus this edge is the content x of the last item's right edge. Example:
			// five items 100 wide in a 300-wide view from x 0 give 500 - 300 = 200. Content
			// narrower than the view gives 0.
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// 到达最后一项，确定最大滚动距离
				mMaxX = Math.max(mCurrentX + rightEdge - getWidth(), 0);
			}
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		// Earlier items are prepended while the shifted left edge is still inside the view, and
		// mDisplayOffset moves left by each width so the first child's position stays right.
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// A child whose shifted right edge is at or left of 0 is hidden. Its width moves into
		// mDisplayOffset so the next child keeps its place, and mLeftViewIndex advances.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		// On the right, a child starting at or past the width is dropped and mRightViewIndex steps
		// back, so the adapter is asked for it again when it scrolls back in.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			// The shift is applied once to the first child's left edge, and children are then
			// placed edge to edge from the top padding.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			int top = getPaddingTop();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first, and the gesture detector sees every event as well, so
		// dragging still works when a child handles the touch.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		// A touch stops any running fling. Returning true lets the detector keep tracking the
		// gesture.
		@Override
		public boolean onDown(MotionEvent e) {
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated because a leftward fling has a negative velocityX but must raise
			// the scroll x.
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX is positive when the finger moves left, which raises the scroll x;
			// onLayout clamps the result.
			mNextX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Rect viewRect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				viewRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
				if (viewRect.contains((int) e.getX(), (int) e.getY())) {
					// Children start at item mLeftViewIndex + 1. Example: with mLeftViewIndex 2,
					// the second child (i 1) is item 4.
					int position = mLeftViewIndex + 1 + i;
					performItemClick(child, position, mAdapter.getItemId(position));
					break;
				}
			}
			return true;
		}
	};
}
