/*
 * Opens the home page and checks what its start does: it sets the fresh-order flag and starts
 * GetOrderService, then QuitService, in that order. It then clicks each of five entries and checks
 * the screen each one opens. The entries and screens are kept in two parallel arrays.
 */
package com.obbero.cloudsparetirebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obbero.cloudsparetirebusiness.application.MyApplication;
import com.obbero.cloudsparetirebusiness.grabsingle.GrabsingleActivity;
import com.obbero.cloudsparetirebusiness.service.GetOrderService;
import com.obbero.cloudsparetirebusiness.service.QuitService;
import com.obbero.cloudsparetirebusiness.view.homepage.HomePageActivity;
import com.obbero.cloudsparetirebusiness.view.mine.MessageCenterActivity;
import com.obbero.cloudsparetirebusiness.view.mine.MessageSettingActivity;
import com.obbero.cloudsparetirebusiness.view.mine.MyCommentActivity;
import com.obbero.cloudsparetirebusiness.view.mine.MyOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomePageTest extends AppHost {

	@Test
	public void entriesOpenTheirScreensAndTheStartRunsBothServices() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// AppHost resets this flag to false before each test, so only the home page's start can
		// have set it.
		assertTrue(MyApplication.isFreshGetOrder);
		// getNextStartedService dequeues, so these two lines also fix the order: GetOrderService
		// is started before QuitService.
		assertEquals(GetOrderService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
		assertEquals(QuitService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());

		// Entry i must open screens[i]. Both arrays need the same length and order.
		int[] entries = { R.id.tab1_layout, R.id.my_order_layout, R.id.my_comment_layout,
				R.id.message_center_layout, R.id.message_setting_layout };
		Class<?>[] screens = { GrabsingleActivity.class, MyOrderActivity.class, MyCommentActivity.class,
				MessageCenterActivity.class, MessageSettingActivity.class };
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			// Each click is checked right away, so an entry that opens nothing leaves a null
			// intent and fails on its own index.
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
