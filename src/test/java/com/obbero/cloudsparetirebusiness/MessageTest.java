package com.obbero.cloudsparetirebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obbero.cloudsparetirebusiness.view.mine.AdvertisementActivity;
import com.obbero.cloudsparetirebusiness.view.mine.MessageCenterActivity;
import com.obbero.cloudsparetirebusiness.view.mine.MessageSettingActivity;
import com.obbero.cloudsparetirebusiness.view.model.MessageModel;
import com.obbero.cloudsparetirebusiness.view.util.SettingUtil;
import com.obbero.config.UrlConfig;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The message centre, a message's page and the message settings.
 */
public class MessageTest extends AppHost {

	/**
	 * getView with a null convertView builds a new row each call. A row must be fetched again
	 * after any change to see the adapter's new state.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void messageCentreStoresListsDeletesAndOpensMessages() {
		login();
		MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		ListView list = centre.findViewById(R.id.listView1);
		// The adapter is only set once the request has been answered, so its presence is the sign
		// that loading finished.
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("平台公告：冬季补胎优惠", ((TextView) row(list, 0).findViewById(R.id.message_name_tv)).getText());

		// The server gives each message once: a second visit lists what was stored.
		MessageCenterActivity again = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		ListView stored = again.findViewById(R.id.listView1);
		await(() -> stored.getAdapter() != null);
		assertEquals(2, stored.getAdapter().getCount());

		// Deleting one of the two stored messages is only possible from this second screen, so the
		// delete is done there.
		View first = row(stored, 0);
		assertEquals(View.GONE, first.findViewById(R.id.del_btn).getVisibility());
		// A long press on the row reveals its delete button. The row is fetched again because the
		// old view does not change.
		first.findViewById(R.id.back_layout).performLongClick();
		first = row(stored, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.del_btn).getVisibility());
		first.findViewById(R.id.del_btn).performClick();
		assertEquals(1, stored.getAdapter().getCount());
		// The delete removes the message from the FinalDb table as well as the list, leaving one
		// of two.
		assertEquals(1, FinalDb.create(app).findAll(MessageModel.class).size());

		row(stored, 0).findViewById(R.id.back_layout).performClick();
		Intent page = shadowOf(again).getNextStartedActivity();
		assertEquals(AdvertisementActivity.class.getName(), page.getComponent().getClassName());
		// After the first message was deleted, the remaining row is message 2.
		assertEquals("2", page.getStringExtra("id"));
		AdvertisementActivity advertisement = Robolectric.buildActivity(AdvertisementActivity.class, page).setup().get();
		// The page URL is the information-detail URL with "&id=" and the message id appended, here
		// "&id=2".
		assertEquals(UrlConfig.CS_LOGIN_INFORMATIONDETAIL_URL + "&id=2",
				shadowOf((android.webkit.WebView) advertisement.findViewById(R.id.webView1)).getLastLoadedUrl());
		advertisement.findViewById(R.id.back_btn).performClick();
		assertTrue(advertisement.isFinishing());
	}

	@Test
	public void messageSettingsAreKept() {
		MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
		ToggleButton sound = settings.findViewById(R.id.button1);
		// Sound starts on when nothing has been saved yet.
		assertTrue(sound.isChecked());
		sound.performClick();
		// The click alone saves the new state, with no separate save step.
		assertFalse(SettingUtil.getVoiceState(app));

		Button mode = settings.findViewById(R.id.select_voice_or_vibration_btn);
		mode.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.vibration_btn).performClick();
		// Choosing vibration also closes the dialog.
		assertFalse(dialog.isShowing());
		assertEquals("震动", mode.getText().toString());
		assertTrue(SettingUtil.getVibrationState(app));

		// A fresh screen must read back both saved choices rather than defaults.
		MessageSettingActivity again = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
		assertFalse(((ToggleButton) again.findViewById(R.id.button1)).isChecked());
		assertEquals("震动", ((Button) again.findViewById(R.id.select_voice_or_vibration_btn)).getText().toString());
	}
}
