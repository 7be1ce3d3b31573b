/*
 * The header is added as child 0, so the list declared in XML becomes child 1, and the layout
 * listens to the list's touches. currentStatus, the header's top margin and yDown are the state
 * shared by onTouch, finishRefreshing and moveHeader. A pull only moves the header's top margin,
 * so the list is pushed down with it inside the vertical layout.
 */
package com.zalvatro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvatro.R;

/**
 * 下拉刷新的布局：头部（pull_to_refresh）在列表上方隐藏，列表在顶端时下拉露出头部，
 * 拉过头部高度后松开即刷新，调用PullToRefreshListener.onRefresh()，直到finishRefreshing()。
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	/**
	 * Header states; the initial STATUS_REFRESH_FINISHED means no pull is in progress.
	 */
	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_REFRESH_FINISHED = 3;

	private PullToRefreshListener mListener;
	private View header;
	private TextView description;
	private ListView listView;
	private LayoutParams headerLayoutParams;
	private int hideHeaderHeight;
	private int currentStatus = STATUS_REFRESH_FINISHED;
	private float yDown;
	private boolean loadOnce;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Inflated with this as parent only to get layout params; addView at index 0 places it
		// before any children from XML.
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, this, false);
		description = (TextView) header.findViewById(R.id.updated_at);
		addView(header, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs once: the header height is known only after the first layout, and later layouts
		// must not reset the margin during a pull.
		if (changed && !loadOnce) {
			// Negative, e.g. -60 for a 60px header, so a top margin of this value puts the header
			// just above the visible area.
			hideHeaderHeight = -header.getHeight();
			headerLayoutParams = (LayoutParams) header.getLayoutParams();
			headerLayoutParams.topMargin = hideHeaderHeight;
			header.setLayoutParams(headerLayoutParams);
			// Throws ClassCastException if child 1 is not a ListView.
			listView = (ListView) getChildAt(1);
			listView.setOnTouchListener(this);
			loadOnce = true;
		}
	}

	/**
	 * @param listener 刷新时的回调
	 * @param id 这个下拉刷新的编号
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
	}

	/**
	 * Also the path for a pull released before the threshold.
	 */
	public void finishRefreshing() {
		currentStatus = STATUS_REFRESH_FINISHED;
		moveHeader(hideHeaderHeight);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the list is not at its top, or a refresh is running, yDown keeps following the
		// finger. A pull that begins later in the same gesture then measures from where the list
		// reached its top, and the list handles the event itself.
		if (!isAbleToPull() || currentStatus == STATUS_REFRESHING) {
			yDown = event.getRawY();
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getRawY() - yDown);
			// An upward move while the header is fully hidden is left to the list for normal
			// scrolling.
			if (distance <= 0 && headerLayoutParams.topMargin <= hideHeaderHeight) {
				return false;
			}
			// The threshold is a top margin above 0: the header is fully shown and pulled beyond
			// its own height.
			currentStatus = headerLayoutParams.topMargin > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
			description.setText(currentStatus == STATUS_RELEASE_TO_REFRESH ? R.string.release_to_refresh
					: R.string.pull_to_refresh);
			// The header follows half the finger distance; e.g. with a 60px header and the finger
			// 200px down, the margin is 100-60=40, which is past the threshold.
			moveHeader(distance / 2 + hideHeaderHeight);
			return true;
		case MotionEvent.ACTION_UP:
		default:
			// UP and any other action, such as CANCEL, end the gesture; pulled is true only if a
			// move changed the status during it.
			boolean pulled = currentStatus == STATUS_RELEASE_TO_REFRESH || currentStatus == STATUS_PULL_TO_REFRESH;
			if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
				currentStatus = STATUS_REFRESHING;
				description.setText(R.string.refreshing);
				// A margin of 0 keeps the whole header visible while refreshing.
				moveHeader(0);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (currentStatus == STATUS_PULL_TO_REFRESH) {
				finishRefreshing();
			}
			if (pulled) {
				// 下拉过的手势不是列表项的点击：列表只收到取消
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				listView.onTouchEvent(cancel);
				cancel.recycle();
			}
			// Returning true consumes the UP after a pull, so the list does not treat it as a
			// click.
			return pulled;
		}
		return false;
	}

	private void moveHeader(int topMargin) {
		// Null until the first layout has run.
		if (headerLayoutParams == null) return;
		headerLayoutParams.topMargin = topMargin;
		header.setLayoutParams(headerLayoutParams);
	}

	/**
	 * 列表滚动到顶端时才能下拉
	 */
	private boolean isAbleToPull() {
		if (listView == null) return false;
		View firstChild = listView.getChildAt(0);
		// An empty list counts as at the top; otherwise the first item must be at position 0 and
		// flush with the list's top edge.
		return firstChild == null
				|| (listView.getFirstVisiblePosition() == 0 && firstChild.getTop() == 0);
	}
}
