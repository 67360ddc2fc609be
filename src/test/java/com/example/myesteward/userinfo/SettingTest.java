/*
 * Opens the settings screen from a logged-in home, then checks the version line on the about page
 * and that clearing the cache empties the app's cache folder.
 */
package com.example.myesteward.userinfo;

import static org.junit.Assert.assertEquals;

import com.example.myesteward.AppTestBase;
import com.example.myesteward.HomePageActivity;
import com.seldatra.myesteward.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

/** Settings: about and clearing the cache. */
public class SettingTest extends AppTestBase {

	private SettingActivity openSettings() {
		registerUser("13800138000", "secret1");
		HomePageActivity home = login("13800138000", "secret1");
		click(home, R.id.tv_setting);
		return next(SettingActivity.class);
	}

	@Test
	public void aboutShowsTheVersion() {
		click(openSettings(), R.id.setting_about_layout);
		AboutActivity about = next(AboutActivity.class);
		assertEquals("版本号：1.0", text(about, R.id.shownumber));
	}

	@Test
	public void clearsTheCacheFolder() throws IOException {
		// Fills the cache with a nested folder that holds a file and with a loose top-level file,
		// so the check covers both.
		File dir = new File(app.getCacheDir(), "images");
		dir.mkdirs();
		Files.write(new File(dir, "a.png").toPath(), new byte[100]);
		Files.write(new File(app.getCacheDir(), "b.tmp").toPath(), new byte[10]);

		SettingActivity settings = openSettings();
		later();
		click(settings, R.id.clear_cache_layout);
		waitForToast("清理成功");
		// Zero entries means the images folder itself is removed as well, not only the files
		// inside it.
		assertEquals(0, app.getCacheDir().list().length);
	}
}
