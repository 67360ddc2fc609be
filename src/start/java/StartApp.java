import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import com.example.estewardslib.util.HttpNetRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The start command (mvn -Pstart test): the app under Robolectric, its host here, against the app server stand-in.
 * Starts the launcher activity from the manifest's MAIN/LAUNCHER intent, runs the main looper, then prints the
 * activity that shows and its visible texts. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppServer server = AppServer.start();
		// Set before any activity starts, so every request of the app goes to the local server.
		System.setProperty(HttpNetRequest.SERVER, server.baseUrl());
		try {
			android.app.Application app = RuntimeEnvironment.getApplication();
			// Resolved through the manifest, so this follows whichever activity is declared the
			// launcher.
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
			Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
					.setup().get();
			// Forty rounds of 50 ms, about two seconds. The sleeps give the app's request threads
			// time to post their results, which idle() alone would not wait for.
			for (int i = 0; i < 40; i++) {
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			// peek leaves the intent queued; the next activity is only reported, never started.
			Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
			System.out.println("Application: " + app.getClass().getName());
			System.out.println("Showing: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
			if (next != null) {
				System.out.println("Next: " + next.getComponent().getClassName());
			}
			printTexts(activity.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// Hidden subtrees are skipped entirely.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
