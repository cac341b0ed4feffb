package com.obbero.cloudsparetirebusiness;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obbero.cloudsparetirebusiness.application.MyApplication;
import com.obbero.cloudsparetirebusiness.view.homepage.HomePageActivity;
import com.obbero.cloudsparetirebusiness.view.login.LoginActivity;
import com.obbero.cloudsparetirebusiness.view.model.UserInfoBean;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import javax.net.ssl.HttpsURLConnection;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/**
 * The host's part in the tests: the stand-in server behind the proxy settings, the app's statics
 * as after a fresh start, and the started PoCService run as Android would run it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	/** The merchant the stand-in server is seeded with, and the point its open orders lie around. */
	protected static final String PHONE = "13800000000";
	protected static final String PASSWORD = "123456";
	protected static final double LAT = 39.9087, LNG = 116.3975;

	protected StandInServer server;
	protected Application app;
	/** Services other than PoCService that the app started, in order. */
	protected final List<Intent> startedServices = new ArrayList<Intent>();
	private PrintStream console;
	private final ByteArrayOutputStream consoleCopy = new ByteArrayOutputStream();

	@Before
	public void startHost() throws Exception {
		server = StandInServer.start(0);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.port()));
		// The host trusts the stand-in's certificate, as a device trusts the real server's.
		HttpsURLConnection.setDefaultSSLSocketFactory(StandInServer.tls().getSocketFactory());
		console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				console.write(b, off, len);
				synchronized (consoleCopy) {
					consoleCopy.write(b, off, len);
				}
			}
		}, true));
		app = RuntimeEnvironment.getApplication();
		Field manager = PoCRequestManager.class.getDeclaredField("sInstance");
		manager.setAccessible(true);
		manager.set(null, null);
		clearStatics(UserInfoBean.class);
		MyApplication.lat = null;
		MyApplication.lng = null;
		MyApplication.FristOrderId = null;
		MyApplication.isFreshGetOrder = false;
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void stopHost() {
		System.setOut(console);
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		server.stop();
	}

	/** Sets the static fields of a class of the app as a fresh process has them. */
	private static void clearStatics(Class<?> cls) throws IllegalAccessException {
		for (Field field : cls.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
				field.setAccessible(true);
				field.set(null, null);
			}
		}
	}

	/**
	 * Runs what the app started and the main looper until the condition holds: each started
	 * PoCService intent is handled as Android would; other services are kept in startedServices.
	 */
	protected void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				if (PoCService.class.getName().equals(intent.getComponent().getClassName())) {
					Robolectric.buildService(PoCService.class, intent).create().startCommand(0, 1);
				} else {
					startedServices.add(intent);
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out; latest toast: " + ShadowToast.getTextOfLatestToast());
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the app to start an activity and returns its intent. */
	protected Intent awaitStartedActivity() {
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The last verification code the stand-in server's SMS gateway sent to the phone. */
	protected String smsCode(String phone) {
		String text;
		synchronized (consoleCopy) {
			text = consoleCopy.toString();
		}
		Matcher matcher = Pattern.compile("SMS to " + phone + ": (\\d+)").matcher(text);
		String code = null;
		while (matcher.find()) {
			code = matcher.group(1);
		}
		return code;
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs the seeded merchant in through LoginActivity, which stores the profile. */
	protected void login() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phone_et, PHONE);
		type(login, R.id.password_et, PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		Intent home = awaitStartedActivity();
		if (!HomePageActivity.class.getName().equals(home.getComponent().getClassName())) {
			fail("login opened " + home);
		}
	}
}
