/*
 * Launches the app the way the home screen does and checks its first screen. The package manager
 * resolves the MAIN/LAUNCHER intent to an activity class, Robolectric builds and sets it up, and
 * the main looper is drained. The statistics texts and the settings dialog are then asserted, and
 * the window is rendered to a PNG. Nothing seeds the database or preferences first, so the
 * expected texts are those of an empty history with no smoke rate saved.
 */
package ru.caldadex.zsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as the launcher does: resolves the launcher activity, runs it on an empty
 * database and writes a picture of its screen to target/zsm.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void launcherOpensStatisticsWithSettingsDialog() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("ru.caldadex.zsm");
		// Resolving the launcher entry instead of naming the class makes the test follow the
		// manifest. resolveActivity returns null when nothing matches, which would throw here.
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0)
				.activityInfo.name;
		// asSubclass throws if the resolved class is not an Activity. The copied intent gets an
		// explicit component but keeps the launcher action and category.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
				new Intent(launch).setClassName("ru.caldadex.zsm", name)).setup().get();
		// Runs everything queued on the main thread during setup, so the views and dialog checked
		// below are in their settled state.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity instanceof ZSMActivity);
		assertEquals("not smoked", ((TextView) activity.findViewById(R.id.tvZACigarettesCount)).getText());
		assertEquals("smoke rate not set", ((TextView) activity.findViewById(R.id.tvZARateExceededCount)).getText());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.etSDSmokeRate).getVisibility());

		View root = activity.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so this relies on setup having laid out
		// the window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// The target directory must already exist relative to the working directory, or the stream
		// throws. PNG is lossless, so the quality argument of 100 has no effect.
		try (FileOutputStream out = new FileOutputStream("target/zsm.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
