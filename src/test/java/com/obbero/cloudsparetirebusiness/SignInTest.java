/*
 * Walks the sign-in screens under Robolectric as a user would, typing into fields and clicking
 * buttons, then checks toasts, the next started activity and the stored login. Each later screen
 * is built from the Intent the previous one started, so extras such as the phone and uid travel as
 * the app passes them. Screens with a verification-code countdown keep its thread in a field named
 * mytimerThread; assertCountdownEndsWith reads it by reflection and checks that the thread stops
 * once the activity is destroyed. Logging in again with new credentials confirms that registration
 * or recovery really changed the account.
 */
package com.obbero.cloudsparetirebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obbero.cloudsparetirebusiness.view.homepage.HomePageActivity;
import com.obbero.cloudsparetirebusiness.view.login.FillInMessageActivity;
import com.obbero.cloudsparetirebusiness.view.login.FindPasswordActivity;
import com.obbero.cloudsparetirebusiness.view.login.LoginActivity;
import com.obbero.cloudsparetirebusiness.view.login.RegisterOneActivity;
import com.obbero.cloudsparetirebusiness.view.login.RegisterTwoActivity;
import com.obbero.cloudsparetirebusiness.view.model.UserInfoBean;
import com.obbero.datadroid.manager.PoCRequestManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Login, registration and password recovery, as a merchant goes through them.
 */
public class SignInTest extends AppHost {

	private static final String NEW_PHONE = "13912345678";

	/**
	 * Only the started component's class name is compared, not extras or flags.
	 */
	private static void assertOpened(Class<?> expected, Intent intent) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	/** Closes the screen: the thread that ticks its code countdown ends with it. */
	private static void assertCountdownEndsWith(ActivityController<?> screen) throws Exception {
		// Found by name through reflection, so renaming mytimerThread in the activity makes this
		// throw NoSuchFieldException.
		Field field = screen.get().getClass().getDeclaredField("mytimerThread");
		field.setAccessible(true);
		Thread countdown = (Thread) field.get(screen.get());
		// The countdown has to be running before the screen closes, or the check after destroy
		// would prove nothing.
		assertTrue(countdown.isAlive());
		screen.pause().stop().destroy();
		// Waits at most two seconds for the thread to end after the screen is destroyed.
		countdown.join(2000);
		assertFalse(countdown.isAlive());
	}

	@Test
	public void loginStoresTheProfileAndOpensTheHomePage() {
		login();
		assertEquals("1", UserInfoBean.getUid(app));
		assertFalse(UserInfoBean.getToken(app).isEmpty());
		// Reads the login_sp preferences directly, checking what was persisted rather than what a
		// bean holds in memory.
		assertEquals("平安补胎店", app.getSharedPreferences("login_sp", 0).getString("company", null));
	}

	@Test
	public void loginShowsTheServerRefusalAndItsButtonsOpenTheOtherScreens() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phone_et, PHONE);
		type(login, R.id.password_et, "wrong-password");
		login.findViewById(R.id.login_btn).performClick();
		awaitToast("手机号或密码错误");
		// A refused login must leave no uid stored.
		assertNull(UserInfoBean.getUid(app));

		login.findViewById(R.id.register_btn).performClick();
		// getNextStartedActivity takes the intent off the queue, so the next call returns the
		// intent of the following click.
		assertOpened(RegisterOneActivity.class, shadowOf(login).getNextStartedActivity());
		login.findViewById(R.id.find_password_btn).performClick();
		assertOpened(FindPasswordActivity.class, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registrationThroughCompanyDetailsLogsTheNewMerchantIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register_btn).performClick();
		RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		TextView agreement = one.findViewById(R.id.content_tv);
		await(() -> agreement.getText().length() > 0);

		((CheckBox) one.findViewById(R.id.checkBox1)).setChecked(true);
		type(one, R.id.phone_et, NEW_PHONE);
		// A phone number other than PHONE is used so that the registration can create a new
		// merchant.
		one.findViewById(R.id.get_code_btn).performClick();
		Intent toTwo = awaitStartedActivity();
		assertOpened(RegisterTwoActivity.class, toTwo);
		assertEquals(NEW_PHONE, toTwo.getStringExtra("phone"));

		ActivityController<RegisterTwoActivity> twoScreen = Robolectric.buildActivity(RegisterTwoActivity.class, toTwo).setup();
		RegisterTwoActivity two = twoScreen.get();
		type(two, R.id.code_et, smsCode(NEW_PHONE));
		type(two, R.id.password_et, "secret99");
		type(two, R.id.password_second_et, "secret99");
		two.findViewById(R.id.register_btn).performClick();
		Intent toFill = awaitStartedActivity();
		assertOpened(FillInMessageActivity.class, toFill);

		FillInMessageActivity fill = Robolectric.buildActivity(FillInMessageActivity.class, toFill).setup().get();
		type(fill, R.id.company_et, "新星补胎");
		type(fill, R.id.license_et, "L-2026");
		fill.findViewById(R.id.commit_btn).performClick();
		assertOpened(HomePageActivity.class, awaitStartedActivity());
		// Completing the company details finishes every screen of the chain, so none of them stays
		// on the back stack.
		assertTrue(login.isFinishing() && one.isFinishing() && two.isFinishing() && fill.isFinishing());
		// The second registration screen is destroyed explicitly so that its countdown thread
		// ends.
		twoScreen.pause().stop().destroy();
		// The uid handed on to the details screen is the one that a later login must restore.
		String uid = toFill.getStringExtra("uid");
		assertEquals(uid, UserInfoBean.getUid(app));
		assertEquals("新星补胎", app.getSharedPreferences("login_sp", 0).getString("company", null));

		UserInfoBean.userLogout(app);
		assertEquals("", UserInfoBean.getUid(app));
		// Logging in again with the registered phone and password shows that the account outlives
		// logout and keeps its uid.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(again, R.id.phone_et, NEW_PHONE);
		type(again, R.id.password_et, "secret99");
		again.findViewById(R.id.login_btn).performClick();
		assertOpened(HomePageActivity.class, awaitStartedActivity());
		assertEquals(uid, UserInfoBean.getUid(app));
	}

	@Test
	public void registrationRefusesAWrongCode() throws Exception {
		// The screen is opened directly with a phone and a code id, so no code request of this
		// flow precedes the registration attempt.
		Intent intent = new Intent(app, RegisterTwoActivity.class).putExtra("phone", NEW_PHONE).putExtra("id", "1");
		ActivityController<RegisterTwoActivity> screen = Robolectric.buildActivity(RegisterTwoActivity.class, intent).setup();
		RegisterTwoActivity two = screen.get();
		type(two, R.id.code_et, "000000");
		type(two, R.id.password_et, "secret99");
		type(two, R.id.password_second_et, "secret99");
		two.findViewById(R.id.register_btn).performClick();
		awaitToast("验证码错误");
		assertCountdownEndsWith(screen);
	}

	@Test
	public void passwordRecoverySetsTheNewPassword() {
		ActivityController<FindPasswordActivity> screen = Robolectric.buildActivity(FindPasswordActivity.class).setup();
		FindPasswordActivity find = screen.get();
		type(find, R.id.phone_et, PHONE);
		find.findViewById(R.id.get_code_btn).performClick();
		// The wait ends once a code has been issued for PHONE, which happens only after the
		// request has been answered.
		await(() -> smsCode(PHONE) != null);
		type(find, R.id.code_et, smsCode(PHONE));
		type(find, R.id.password_et, "changed1");
		type(find, R.id.password_second_et, "changed1");
		find.findViewById(R.id.commit_btn).performClick();
		// A successful reset finishes the screen; destroying it afterwards ends its countdown.
		await(find::isFinishing);
		screen.pause().stop().destroy();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phone_et, PHONE);
		type(login, R.id.password_et, "changed1");
		login.findViewById(R.id.login_btn).performClick();
		assertOpened(HomePageActivity.class, awaitStartedActivity());
	}

	@Test
	public void recoveryCountdownStartsOnlyWhenACodeIsSent() throws Exception {
		ActivityController<FindPasswordActivity> screen = Robolectric.buildActivity(FindPasswordActivity.class).setup();
		FindPasswordActivity find = screen.get();
		find.findViewById(R.id.get_code_btn).performClick();
		// Empty and malformed phones are refused with a toast as soon as the button is clicked,
		// before any request is made.
		assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
		type(find, R.id.phone_et, "12345");
		find.findViewById(R.id.get_code_btn).performClick();
		assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());

		// The refused phones left the button free: a valid phone gets its code at once.
		type(find, R.id.phone_et, PHONE);
		find.findViewById(R.id.get_code_btn).performClick();
		// The request id travels as an extra on the intent of the service the click started;
		// waiting until that request is no longer in progress makes sure the answer was handled
		// before the second tap.
		int request = shadowOf(app).peekNextStartedService().getIntExtra("com.foxykeep.datadroid.extras.requestId", -1);
		await(() -> !PoCRequestManager.from(app).isRequestInProgress(request));
		String first = smsCode(PHONE);

		// The answered request left the countdown running: a second tap sends nothing.
		find.findViewById(R.id.get_code_btn).performClick();
		assertTrue(shadowOf(app).getNextStartedService() == null);
		assertEquals(first, smsCode(PHONE));
		assertNotNull(first);
		assertCountdownEndsWith(screen);
	}
}
