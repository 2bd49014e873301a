/*
 * Wraps a ListView with a pull-to-refresh header and a load-more footer, each hidden by a top
 * padding equal to minus its own measured height. A downward drag at the top shows the header at
 * half the finger distance and steps through the pull, release and refreshing states. A scroll
 * that stops on the last row opens the footer. The listener gets onDownPullRefresh or
 * onLoadingMore, and the caller must then call hideHeaderView or hideFooterView, because neither
 * action starts again while its state is still set.
 */
package com.cm.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalravan.traver.R;

/**
 * 下拉刷新、上拉加载更多的列表（一个头部，一个底部）
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	private static final int PULL_DOWN_REFRESH = 0;// 下拉刷新
	private static final int RELEASE_REFRESH = 1;// 松开刷新
	private static final int REFRESHING = 2;// 正在刷新

	private View headerView;
	private View footerView;
	private TextView tv_refresh_header_state;
	private int headerViewHeight;
	private int footerViewHeight;
	/**
	 * -1 means no start point is known. A move that arrives without a down takes its own y as the
	 * start, so that first move gives a diff of 0.
	 */
	private int downY = -1;
	private int currentState = PULL_DOWN_REFRESH;
	private boolean isLoadingMore = false;
	private boolean isPulling = false;
	private OnRefreshListener mOnRefreshListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderView();
		initFooterView();
		setOnScrollListener(this);
	}

	private void initHeaderView() {
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_list_header, this, false);
		tv_refresh_header_state = (TextView) headerView.findViewById(R.id.tv_refresh_header_state);
		// measure(0, 0) passes unspecified specs, which gives the view's natural height before it
		// is attached. That height becomes the negative padding that hides the header.
		headerView.measure(0, 0);
		headerViewHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		addHeaderView(headerView, null, false);
	}

	private void initFooterView() {
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_list_footer, this, false);
		footerView.measure(0, 0);
		footerViewHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		addFooterView(footerView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 头部与底部不传给条目点击
	 */
	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows between the header and the footer reach the listener. For example,
				// with one header, one footer and 5 rows, getCount is 7 and only positions 1 to 5
				// are passed on.
				if (position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount()) {
					listener.onItemClick(parent, view, position, id);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY == -1) {
				downY = (int) ev.getY();
			}
			// Halving damps the drag: a 200 px pull shows 100 px of header. Once diff reaches
			// headerViewHeight the header is fully out and the state turns to release.
			int diff = ((int) ev.getY() - downY) / 2;
			if (currentState != REFRESHING && getFirstVisiblePosition() == 0 && diff > 0) {
				isPulling = true;
				headerView.setPadding(0, diff - headerViewHeight, 0, 0);
				setState(diff >= headerViewHeight ? RELEASE_REFRESH : PULL_DOWN_REFRESH);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			// On lift, the release state snaps the header fully open and starts the refresh, the
			// pull state hides it again, and the refreshing state leaves it open.
			if (currentState == RELEASE_REFRESH) {
				headerView.setPadding(0, 0, 0, 0);
				setState(REFRESHING);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onDownPullRefresh();
				}
			} else if (currentState == PULL_DOWN_REFRESH) {
				headerView.setPadding(0, -headerViewHeight, 0, 0);
			}
			if (isPulling) {
				isPulling = false;
				// Turning the lift into a cancel stops the list from treating the end of a pull as
				// a tap on a row.
				ev.setAction(MotionEvent.ACTION_CANCEL);// 下拉不算点击
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		currentState = state;
		if (state == PULL_DOWN_REFRESH) {
			tv_refresh_header_state.setText("下拉刷新");
		} else if (state == RELEASE_REFRESH) {
			tv_refresh_header_state.setText("松开刷新");
		} else {
			tv_refresh_header_state.setText("正在刷新...");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling goes idle or flings with the footer row visible last, one load starts,
		// provided no load and no refresh is running. setSelection then scrolls to the opened
		// footer.
		if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& !isLoadingMore && currentState != REFRESHING
				&& getLastVisiblePosition() == getCount() - 1) {
			isLoadingMore = true;
			footerView.setPadding(0, 0, 0, 0);
			setSelection(getCount() - 1);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onLoadingMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 刷新结束，隐藏头部 */
	public void hideHeaderView() {
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		setState(PULL_DOWN_REFRESH);
	}

	/** 加载结束，隐藏底部 */
	public void hideFooterView() {
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		isLoadingMore = false;
	}
}
