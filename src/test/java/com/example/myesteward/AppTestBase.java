package com.example.myesteward;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import appserver.AppServer;

import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.MyMD5;
import com.example.myesteward.url.Datas;
import com.example.myesteward.util.MyUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The app under Robolectric against the app server stand-in, started afresh for each test.
 * Requests run on the app's own threads; waitFor runs the main looper until their results have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected AppServer server;
	protected Application app;

	@Before
	public void startServer() {
		server = AppServer.start();
		// Set before any request, since the app reads the server address from this property.
		System.setProperty(HttpNetRequest.SERVER, server.baseUrl());
		app = RuntimeEnvironment.getApplication();
		// the app's process-wide flags start as in a new process
		MyEstwardsApp.RIGHTFRAGMENT = 1;
		MyUtils.record = 0;
		MyUtils.list.clear();
		MyUtils.ISRegister = 0;
		Datas.isaddneed = 0;
		clearToastGuard();
		MyEstwardsApp.initImageLoader(app);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * ShowUtil drops every toast that comes within three seconds of the last one shown, timed by the real
	 * clock (Robolectric's clock does not drive the app's System.currentTimeMillis()). Clears that guard,
	 * as a user who waited a moment would find it.
	 */
	protected static void clearToastGuard() {
		try {
			java.lang.reflect.Field last = com.example.estewardslib.util.ShowUtil.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			// The field is static, hence the null target.
			last.setLong(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds, or fails after ten seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// A real-time deadline, because the requests run on real threads that Robolectric's clock
		// does not drive.
		long end = System.nanoTime() + 10_000_000_000L;
		while (System.nanoTime() < end) {
			// idle() runs what those threads posted so far; the sleep gives them time to post
			// more.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Lets three seconds pass, as between a user's steps, so that ShowUtil shows the next toast. */
	protected static void later() {
		// Advancing Robolectric's clock runs delayed main-thread tasks. The toast guard reads the
		// real clock, so it is cleared separately.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		clearToastGuard();
	}

	/** Starts the activity an intent names (explicitly or through the manifest), as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T launch(Intent intent) {
		// An explicit component wins. Otherwise the intent is resolved through the manifest, and
		// the assertion fails with the intent's text when nothing matches.
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		if (name == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			assertNotNull("no activity for " + intent, info);
			name = info.activityInfo.name;
		}
		try {
			// setup() takes the activity through create, start and resume.
			return (T) Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected <T extends Activity> T launch(Class<T> activity) {
		return launch(new Intent(app, activity));
	}

	/** Waits until the app starts an activity of the given class, then starts it. */
	protected <T extends Activity> T next(Class<T> expected) {
		Intent[] started = new Intent[1];
		waitFor("start of " + expected.getSimpleName(), () -> {
			Intent intent;
			// Started intents of other classes are drained and dropped, so an earlier unrelated
			// start cannot block the match.
			while ((intent = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
				if (expected.getName().equals(resolve(intent))) {
					started[0] = intent;
					return true;
				}
			}
			return false;
		});
		return launch(started[0]);
	}

	private String resolve(Intent intent) {
		if (intent.getComponent() != null) {
			return intent.getComponent().getClassName();
		}
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		// null when nothing resolves, which never equals an expected name.
		return info == null ? null : info.activityInfo.name;
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
	}

	/** Clicks the item at a position of a list or grid, as a tap on its row would. */
	protected static void clickItem(android.widget.AdapterView<?> list, int position) {
		// The view passed in is newly made by the adapter, not the row on screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A registered user, logged in through the login screen; returns the home screen it reaches. */
	protected HomePageActivity login(String phone, String password) {
		com.example.myesteward.users.LoginActivity login = launch(com.example.myesteward.users.LoginActivity.class);
		type(login, com.seldatra.myesteward.R.id.et_username, phone);
		type(login, com.seldatra.myesteward.R.id.et_password, password);
		click(login, com.seldatra.myesteward.R.id.bt_login);
		return next(HomePageActivity.class);
	}

	protected String registerUser(String phone, String password) {
		// The server receives the MyMD5 form of the password, while login() types the plain one.
		return server.register(phone, MyMD5.MD5(password));
	}

	/** A real PNG picture (40x30), as a camera or an album gives one. */
	protected static byte[] png() {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			// An all-black image, but encoded as a real PNG so that image decoders accept it.
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		return out.toByteArray();
	}

	/**
	 * An application as a helper, sent to the server as step 3 sends it (four photos, then the form); it is in review.
	 * 张三, 320102199003071239, street 320102001 (江苏省南京市玄武区新街口街道) 中山路1号, services 7,13, income 3, industry 8, hobbies 1,3.
	 */
	protected void applyOnServer(String userId) {
		HttpNetRequest request = new HttpNetRequest();
		// Types 1 to 4, one per photo, all sent before the form.
		for (int type = 1; type <= 4; type++) {
			java.util.Map<String, Object> pic = new java.util.HashMap<String, Object>();
			pic.put("mid", userId);
			pic.put("type", type);
			// The MIME encoder breaks lines every 76 characters.
			pic.put("picurl", java.util.Base64.getMimeEncoder().encodeToString(png()));
			request.connect(server.baseUrl() + "/egjHelper/insertEgjPics.shtml", pic);
		}
		java.util.Map<String, Object> form = new java.util.HashMap<String, Object>();
		form.put("mid", userId);
		form.put("serviceArea", "南京市秦淮区新街口");
		form.put("serviceDistance", 3);
		form.put("userCard", "320102199003071239");
		form.put("servicesIds", "7,13");
		form.put("llustrate", "");
		form.put("business", "8");
		form.put("lng", 118.7844);
		form.put("lat", 32.0416);
		form.put("userName", "张三");
		form.put("areaCode", "320102001");
		form.put("areaName", "江苏省南京市玄武区新街口街道");
		form.put("addressDet", "中山路1号");
		form.put("income", "3");
		form.put("hobby", "1,3");
		// The exact reply is asserted, so a rejected form fails here rather than in a later test
		// step.
		org.junit.Assert.assertEquals("{\"isOK\":1}", request.connect(server.baseUrl() + "/egjHelper/insertEgj.shtml", form));
	}
}
