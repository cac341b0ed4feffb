package com.obbero.cloudsparetirebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.time.Duration;

public class StartTest extends AppHost {

	@Test
	public void splashCachesTheImageAndOpensLoginWithoutAStoredLogin() {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		await(() -> CacheUtil.readActivityDetailCache(app, UrlConfig.SPLASH_SCREEN_FILE) != null);
		String url = CacheUtil.readActivityDetailCache(app, UrlConfig.SPLASH_SCREEN_FILE);
		assertTrue(url, url.endsWith("/splash.png"));
		ImageView image = splash.findViewById(R.id.back_iv);
		await(() -> image.getDrawable() instanceof BitmapDrawable);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
