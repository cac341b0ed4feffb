package com.obbero.cloudsparetirebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.cloudsparetirebusiness.view.mine.CustomerInformationActivity;
import com.obbero.cloudsparetirebusiness.view.mine.MyCommentActivity;
import com.obbero.cloudsparetirebusiness.view.mine.MyOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;

/**
 * My comments and my orders: paged lists with pull to refresh and load more.
 */
public class MyListsTest extends AppHost {

	private static ListAdapter rows(ListView list) {
		// The list wraps its row adapter with header and footer views. This returns the inner
		// adapter, or null before the first load has set one.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Waits until the row adapter exists and holds exactly count rows. A count that overshoots
	 * keeps waiting until await times out.
	 */
	private void awaitRows(ListView list, int count) {
		await(() -> rows(list) != null && rows(list).getCount() == count);
	}

	private static void loadMore(ListView list) {
		// Clicking the footer content starts the next page's request.
		list.findViewById(R.id.xlistview_footer_content).performClick();
	}

	/** Pulls the list down from the top and lets go. */
	private static void pullDown(ListView list) {
		// All events share one down time, and each event's time is one millisecond after the last.
		long now = SystemClock.uptimeMillis();
		// The drag starts at y 10 and moves down to y 450, 440 pixels in all, at a fixed x of 50.
		float[] ys = { 10, 150, 300, 450 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + i, action, 50, ys[i], 0));
		}
		// Letting go at the lowest point finishes the pull and starts the refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 9, MotionEvent.ACTION_UP, 50, 450, 0));
	}

	@Test
	public void myCommentsPageRefreshAndOpenTheCustomer() {
		login();
		MyCommentActivity comments = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		ListView list = comments.findViewById(R.id.listView1);
		// The first page holds 10 comments.
		awaitRows(list, 10);
		View newest = rows(list).getView(0, null, list);
		assertFalse(((TextView) newest.findViewById(R.id.comment_second_tv)).getText().toString().isEmpty());

		loadMore(list);
		// The second page adds a single comment, 10 + 1 = 11.
		awaitRows(list, 11);
		loadMore(list);
		// The third page is empty: a toast is shown and the list keeps its 11 rows.
		awaitToast("没有更多数据");
		assertEquals(11, rows(list).getCount());

		pullDown(list);
		// A refresh replaces the three pages with the first page alone, back to 10 rows.
		awaitRows(list, 10);

		// The list's first row is its pull-to-refresh header.
		list.performItemClick(null, 1, 0);
		Intent customer = shadowOf(comments).getNextStartedActivity();
		assertEquals(CustomerInformationActivity.class.getName(), customer.getComponent().getClassName());
		assertEquals("12", customer.getStringExtra("id"));
	}

	@Test
	public void myOrdersPageAndConfirm() {
		login();
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = orders.findViewById(R.id.listView1);
		awaitRows(list, 10);
		View newest = rows(list).getView(0, null, list);
		View sure = newest.findViewById(R.id.sure_btn);
		// The newest order can still be confirmed, while the fourth row (index 3) shows no confirm
		// button.
		assertEquals(View.VISIBLE, sure.getVisibility());
		assertEquals(View.GONE, rows(list).getView(3, null, list).findViewById(R.id.sure_btn).getVisibility());

		sure.performClick();
		// The button hides as soon as it is clicked, before the server answers.
		assertEquals(View.INVISIBLE, sure.getVisibility());
		awaitToast("确认成功");

		newest.findViewById(R.id.back_layout).performClick();
		Intent customer = shadowOf(orders).getNextStartedActivity();
		assertEquals(CustomerInformationActivity.class.getName(), customer.getComponent().getClassName());
		// The order row carries customer id 12 to the customer screen.
		assertEquals("12", customer.getStringExtra("id"));

		loadMore(list);
		// The order list's second page adds two rows, 10 + 2 = 12.
		awaitRows(list, 12);

		// The server confirmed it: a fresh list shows no confirm button on that order.
		pullDown(list);
		awaitRows(list, 10);
		// Refreshed data from the server now marks the newest order as confirmed.
		assertEquals(View.GONE, rows(list).getView(0, null, list).findViewById(R.id.sure_btn).getVisibility());
	}

	@Test
	public void aFailedLoadStopsItsSpinnerAndLoadMoreThenBringsTheFirstPage() throws Exception {
		login();
		for (Class<? extends Activity> screen : Arrays.asList(MyCommentActivity.class, MyOrderActivity.class)) {
			// The toast is reset so the wait below only sees this screen's timeout toast.
			ShadowToast.reset();
			// The socket is closed again right away, so the proxy port it leaves behind refuses
			// connections.
			try (ServerSocket closed = new ServerSocket(0)) {
				System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
			}
			ListView list = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.listView1);
			// The first load fails and shows the timeout toast.
			awaitToast("网络超时");
			View spinner = list.findViewById(R.id.xlistview_footer_progressbar);
			loadMore(list);
			// The footer spinner shows while load more runs and must hide once that request also
			// fails.
			assertEquals(View.VISIBLE, spinner.getVisibility());
			await(() -> spinner.getVisibility() != View.VISIBLE);

			// With the proxy restored, a load more after a failed first load brings page one's 10
			// rows, not page two.
			System.setProperty("https.proxyPort", String.valueOf(server.port()));
			loadMore(list);
			awaitRows(list, 10);
		}
	}
}
