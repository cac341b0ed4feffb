/*
 * ListView with a collapsible header for pull-to-refresh and an optional footer for load-more.
 * onTouchEvent grows the header when the list is pulled down at the top and arms the footer when
 * it is pulled up at the bottom. Lifting the finger then calls onRefresh or onLoadMore. The caller
 * ends each phase with stopRefresh or stopLoadMore, which clear the flags that block new triggers
 * in the meantime.
 */
package com.obbero.cloudsparetirebusiness.view.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.cloudsparetirebusiness.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的列表。列表只有一个头部（下拉刷新），另有一个底部（加载更多）。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	// 拉动距离与头部高度的比例
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private View mHeaderContent, mHeaderProgress, mFooterContent, mFooterProgress;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	/**
	 * Full header height from the layout. The header must pass it to trigger a refresh, and it
	 * holds this height while refreshing.
	 */
	private int mHeaderContentHeight;
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true, mEnablePullLoad;
	private boolean mRefreshing, mLoading, mFooterReady;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = View.inflate(context, R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// Read before setHeaderHeight(0) collapses the header, otherwise it would be 0. The layout
		// must give the content a fixed height, because a wrap or match value reads as a negative
		// constant.
		mHeaderContentHeight = mHeaderContent.getLayoutParams().height;
		setHeaderHeight(0);
		// Added in the constructor, before any adapter is set, and not selectable, so item clicks
		// ignore the header.
		addHeaderView(header, null, false);

		View footer = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setVisibility(GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderProgress.setVisibility(INVISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			mHeaderTime.setText(new SimpleDateFormat("HH:mm:ss").format(new Date()));
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterProgress.setVisibility(INVISIBLE);
			mFooterHint.setVisibility(VISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header follows the finger at 1/1.8 of its travel, e.g. a 90 px drag adds 50 px.
			// Once visible it also shrinks on an upward drag, and setHeaderHeight clamps it at 0.
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (headerHeight() > 0 || deltaY > 0)) {
				// 下拉：头部随手指展开，超过头部高度后松开即刷新
				setHeaderHeight(headerHeight() + (int) (deltaY / OFFSET_RADIO));
				// The hint shows ready only while the header is taller than its full height.
				mHeaderHint.setText(headerHeight() > mHeaderContentHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
			} else if (mEnablePullLoad && !mLoading && deltaY < 0
					&& getLastVisiblePosition() == getCount() - 1) {
				// 上拉到底部：松开即加载更多
				mFooterReady = true;
				mFooterHint.setText(R.string.xlistview_footer_hint_ready);
			}
			break;
		default:
			// Any action other than down or move, such as up or cancel, ends the gesture.
			mLastY = -1;
			if (headerHeight() > 0 && !mRefreshing) {
				// If the header passed its full height, it snaps back to that height and the
				// listener is notified; otherwise it collapses. For example, with a 60 px header a
				// 70 px pull refreshes and a 50 px pull collapses.
				if (mEnablePullRefresh && headerHeight() > mHeaderContentHeight) {
					mRefreshing = true;
					setHeaderHeight(mHeaderContentHeight);
					mHeaderProgress.setVisibility(VISIBLE);
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (mFooterReady) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Called on release and on footer taps. It always disarms the footer and resets the hint, but
	 * notifies the listener only when load-more is enabled and no load is running.
	 */
	private void startLoadMore() {
		mFooterReady = false;
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		if (mEnablePullLoad && !mLoading) {
			mLoading = true;
			mFooterHint.setVisibility(INVISIBLE);
			mFooterProgress.setVisibility(VISIBLE);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private int headerHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderContent.getLayoutParams();
		params.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(params);
	}
}
