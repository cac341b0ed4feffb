package com.obbero.cloudsparetirebusiness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, not a test: Robolectric hosts the app, the stand-in server answers it. It
 * launches the manifest's launcher activity, runs what the app starts as Android would, lets the
 * clock run past the splash, and prints the screen the app reached and the toasts it showed.
 * Run it with the README's start command.
 */
public class AppStart extends AppHost {

	private final List<String> toasts = new ArrayList<String>();
	private Toast lastToast;

	@Test
	public void start() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = open(launch);
		for (int second = 0; second < 5; second++) {
			runFor(1000);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				print(screen);
				screen = open(next);
			}
		}
		print(screen);
		System.out.println("Toasts: " + toasts);
	}

	private Activity open(Intent intent) throws Exception {
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Runs the app's requests and services for that long, and its clock with them. */
	private void runFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		await(() -> {
			if (ShadowToast.getLatestToast() != lastToast) {
				lastToast = ShadowToast.getLatestToast();
				toasts.add(ShadowToast.getTextOfLatestToast());
			}
			return System.currentTimeMillis() > end;
		});
		for (Intent intent : startedServices) {
			Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(service, intent).create().startCommand(0, 1);
		}
		startedServices.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void print(Activity screen) {
		System.out.println("Screen: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
	}

	/** The visible texts, and the images shown. */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			Bitmap image = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
			System.out.println("  ImageView: " + image.getWidth() + "x" + image.getHeight() + " image");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
