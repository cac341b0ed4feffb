/*
 * Checks the splash screen's two paths under Robolectric. Online, it caches the splash image URL
 * it gets and shows the image; offline, it shows a toast and displays the image whose URL was
 * cached before. After the main looper is advanced by 2.5 seconds, the splash starts LoginActivity
 * when no uid and token are stored and HomePageActivity when they are.
 */
package com.obbero.cloudsparetirebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.obbero.cloudsparetirebusiness.spllash.SplashScreenActivity;
import com.obbero.cloudsparetirebusiness.view.homepage.HomePageActivity;
import com.obbero.cloudsparetirebusiness.view.login.LoginActivity;
import com.obbero.cloudsparetirebusiness.view.util.CacheUtil;
import com.obbero.config.UrlConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartTest extends AppHost {

	@Test
	public void splashCachesTheImageAndOpensLoginWithoutAStoredLogin() {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		await(() -> CacheUtil.readCache(app, UrlConfig.SPLASH_SCREEN_FILE) != null);
		String url = CacheUtil.readCache(app, UrlConfig.SPLASH_SCREEN_FILE);
		// The cache holds the image URL, not the image; passing the URL as the message shows its
		// actual value if the suffix check fails.
		assertTrue(url, url.endsWith("/splash.png"));
		ImageView image = splash.findViewById(R.id.back_iv);
		await(() -> image.getDrawable() instanceof BitmapDrawable);

		// Runs the main-looper tasks due within the next 2.5 seconds of simulated time, so the
		// delayed navigation happens without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void offlineSplashShowsTheCachedImageAndOpensTheHomePageWithAStoredLogin() {
		CacheUtil.writeCache(app, "https://service.example/splash.png", UrlConfig.SPLASH_SCREEN_FILE);
		// A uid and token stored in login_sp count as an earlier login.
		app.getSharedPreferences("login_sp", 0).edit().putString("uid", "1").putString("token", "t").commit();
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		assertEquals("请检查网络!", ShadowToast.getTextOfLatestToast());
		ImageView image = splash.findViewById(R.id.back_iv);
		await(() -> image.getDrawable() instanceof BitmapDrawable);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(HomePageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
