/*
 * Tests the nearby-orders screen and what hangs off it: a GPS fix lists open orders nearest first,
 * and grabbing or opening an order leads to the customer and order-detail screens. A pushed
 * notification fills the header. Other tests run GetOrderService's new-order alert, QuitService
 * with a stored uid, and the locating dialog's timeout with no fix. Helpers grant location
 * permissions before the screen is built, simulate fixes through the shadow LocationManager, and
 * read the private alert player by reflection.
 */
package com.obbero.cloudsparetirebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.cloudsparetirebusiness.application.MyApplication;
import com.obbero.cloudsparetirebusiness.grabsingle.GrabsingleActivity;
import com.obbero.cloudsparetirebusiness.grabsingle.OrderDetailActivity;
import com.obbero.cloudsparetirebusiness.service.GetOrderService;
import com.obbero.cloudsparetirebusiness.service.QuitService;
import com.obbero.cloudsparetirebusiness.view.mine.AdvertisementActivity;
import com.obbero.cloudsparetirebusiness.view.mine.CustomerInformationActivity;
import com.obbero.cloudsparetirebusiness.view.model.NewMessageModel;
import com.obbero.cloudsparetirebusiness.view.util.SettingUtil;

import cn.jpush.android.api.JPushInterface;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Orders nearby, an order's detail, its customer, the new-order alert and the quit service.
 */
public class OrdersNearbyTest extends AppHost {

	/**
	 * Permissions are granted before setup, since the screen's start may ask for location right
	 * away.
	 */
	private ActivityController<GrabsingleActivity> nearby() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		return Robolectric.buildActivity(GrabsingleActivity.class).setup();
	}

	private GrabsingleActivity openNearby() {
		return nearby().get();
	}

	/**
	 * The fix is stamped with the current time, and the shadow LocationManager hands it to the
	 * registered listeners.
	 */
	private void fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/**
	 * Reads the private mp field so the test can see the shadow player's state.
	 */
	private static MediaPlayer alertSound(GrabsingleActivity nearby) throws Exception {
		Field mp = GrabsingleActivity.class.getDeclaredField("mp");
		mp.setAccessible(true);
		return (MediaPlayer) mp.get(nearby);
	}

	/**
	 * The cast assumes the header-wrapping adapter is already set. Callers wait for it first.
	 */
	private static ListAdapter orders(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	@Test
	public void aFixListsOpenOrdersNearestFirstAndGrabbingOpensTheCustomer() throws Exception {
		login();
		GrabsingleActivity nearby = openNearby();
		fix(LAT, LNG);
		ListView list = nearby.findViewById(R.id.listView1);
		await(() -> list.getAdapter() instanceof HeaderViewListAdapter && orders(list) != null);
		assertEquals(4, orders(list).getCount());
		View first = orders(list).getView(0, null, list);
		// Distances show two decimals, and the nearest, 0.50, comes first. The fourth and farthest
		// is 25.00.
		assertEquals("0.50", text(first, R.id.distance_tv));
		assertEquals("25.00", text(orders(list).getView(3, null, list), R.id.distance_tv));
		// A new first order plays the alert sound (sound is on, vibration off, by default).
		assertEquals("101", MyApplication.FristOrderId);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(alertSound(nearby)).getState());

		first.findViewById(R.id.grab_btn).performClick();
		Intent customer = awaitStartedActivity();
		assertEquals(CustomerInformationActivity.class.getName(), customer.getComponent().getClassName());
		// Grabbing passes the grabbed order's id, 101, to the customer screen.
		assertEquals("101", customer.getStringExtra("id"));
		CustomerInformationActivity info = Robolectric.buildActivity(CustomerInformationActivity.class, customer).setup().get();
		await(() -> text(info, R.id.name_tv).length() > 0);
		// The phone is 1 followed by ten more digits, eleven in all.
		assertTrue(text(info, R.id.phone_tv).matches("1\\d{10}"));
		// The pay way is one of exactly these two labels.
		assertTrue(text(info, R.id.pay_way_tv).matches("系统付费|车主付费"));

		// GetOrderService's broadcast refreshes the list: the grabbed order is gone.
		app.sendBroadcast(new Intent(GetOrderService.ACTION));
		// A refresh after the grab lists one order fewer, 4 - 1 = 3.
		await(() -> orders(list).getCount() == 3);
	}

	@Test
	public void afterAPauseAFixStillListsTheOrdersAndAClosedScreenNoLongerRefreshes() {
		login();
		ActivityController<GrabsingleActivity> screen = nearby();
		// A pause and resume before the fix checks that the screen still gets location after
		// resuming.
		screen.pause().resume();
		fix(LAT, LNG);
		ListView list = screen.get().findViewById(R.id.listView1);
		await(() -> list.getAdapter() instanceof HeaderViewListAdapter);

		// Once the screen is destroyed, the refresh broadcast must find nothing listening.
		screen.pause().stop().destroy();
		app.sendBroadcast(new Intent(GetOrderService.ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// Requests go out as started services, so no started service means the closed screen made
		// no refresh request.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void orderDetailGrabsAnOpenOrderAndShowsWhenItIsTaken() {
		login();
		GrabsingleActivity nearby = openNearby();
		fix(LAT, LNG);
		ListView list = nearby.findViewById(R.id.listView1);
		await(() -> list.getAdapter() instanceof HeaderViewListAdapter);
		// The second row (index 1) is order 102. Clicking its body opens its detail, not a grab.
		orders(list).getView(1, null, list).findViewById(R.id.back_layout).performClick();
		Intent detail = shadowOf(nearby).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("id"));

		OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
		// The detail is loaded once the factorage text carries its label prefix.
		await(() -> text(order, R.id.factorage_tv).startsWith("交易手续费"));
		assertFalse(text(order, R.id.brand_version_tv).isEmpty());
		order.findViewById(R.id.qiang_bt).performClick();
		awaitToast("抢单成功");
		order.findViewById(R.id.qiang_bt).performClick();
		// The same order grabbed a second time is refused as already taken.
		awaitToast("该订单已被抢");
	}

	@Test
	public void aPushedMessageShowsInTheHeaderAndOpensItsPage() {
		// No login is needed: the header only reacts to the broadcast.
		GrabsingleActivity nearby = openNearby();
		TextView header = nearby.findViewById(R.id.message_tv);
		assertEquals("", header.getText().toString());

		// Delivered as JPush delivers a notification to the app.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		// The category is set to the app's package, so the broadcast reaches the app's receiver as
		// a JPush delivery would.
		push.addCategory(app.getPackageName());
		push.putExtra(JPushInterface.EXTRA_ALERT, "系统升级通知");
		// The extra JSON carries the message id, 2, that the page is opened with.
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"2\"}");
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("系统升级通知", header.getText().toString());

		((View) header.getParent()).performClick();
		Intent page = shadowOf(nearby).getNextStartedActivity();
		assertEquals(AdvertisementActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("2", page.getStringExtra("id"));
		// Opening the message clears the stored new messages and empties the header again.
		assertTrue(FinalDb.create(app).findAll(NewMessageModel.class).isEmpty());
		assertEquals("", header.getText().toString());
	}

	@Test
	public void withoutAFixTheLocatingDialogGivesUpAfterTenSeconds() {
		openNearby();
		// No fix is simulated, so running the clock to 11 seconds passes the 10-second limit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newOrderAlertOffersTheNearestOrderAndConfirmOpensTheCustomer() {
		login();
		// The service reads the position from these fields, so they are set directly instead of
		// simulating a fix.
		MyApplication.lat = String.valueOf(LAT);
		MyApplication.lng = String.valueOf(LNG);
		MyApplication.isFreshGetOrder = true;
		// Vibration is switched on so the alert also vibrates.
		SettingUtil.saveVibrationState(app, true);
		ServiceController<GetOrderService> service = Robolectric.buildService(GetOrderService.class).create();
		try {
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The alert names the nearest order's distance, 0.50 km.
			assertTrue(shadowOf(dialog).getMessage().toString().startsWith("距你0.50km有新订单！"));
			assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
			// The service also broadcasts its refresh action, which the orders screen listens for.
			await(() -> shadowOf(app).getBroadcastIntents().stream()
					.anyMatch(intent -> GetOrderService.ACTION.equals(intent.getAction())));

			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Intent customer = awaitStartedActivity();
			assertEquals(CustomerInformationActivity.class.getName(), customer.getComponent().getClassName());
			assertEquals("101", customer.getStringExtra("id"));
		} finally {
			// The service is destroyed even if an assertion fails, so it does not keep running.
			service.destroy();
		}
	}

	@Test
	public void quitServiceSendsTheStoredUid() {
		// The uid is saved under login_sp, where QuitService reads it.
		app.getSharedPreferences("login_sp", 0).edit().putString("uid", "999").commit();
		ServiceController<QuitService> service = Robolectric.buildService(QuitService.class).create();
		try {
			// The stand-in answers from the uid it was sent: it knows no merchant 999.
			awaitToast("用户不存在");
		} finally {
			service.destroy();
		}
	}
}
