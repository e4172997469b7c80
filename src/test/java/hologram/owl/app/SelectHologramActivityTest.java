/*
 * Checks the hologram picker. The manifest's launcher must resolve to it, and it must set up its
 * font and first hologram. The arrows cycle through six holograms and wrap both ways. The index
 * lives in a static field that outlasts the screen, and every screen must survive the ad call.
 * Because that static carries over between screens, tests that read it reset it to 0.
 */
package hologram.owl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectHologramActivityTest {

	static int shownResId(SelectHologramActivity activity) {
		return shadowOf(activity.selectedImage.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launcherFromManifestOpensTheScreen() throws Exception {
		SelectHologramActivity.currentImage = 0;
		// The launch intent is resolved from the manifest and whatever class it names is built, so
		// the cast below fails if the launcher points elsewhere.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("hologram.owl.app");
		Activity started = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().get();

		SelectHologramActivity activity = (SelectHologramActivity) started;
		assertNotNull(activity.typeface);
		// The title and OK button must share the very Typeface object the activity loaded.
		assertSame(activity.typeface, activity.Title.getTypeface());
		assertSame(activity.typeface, activity.ok.getTypeface());
		assertEquals(R.drawable.plane, shownResId(activity));
		assertEquals(View.VISIBLE, activity.next.getVisibility());
		assertEquals(View.VISIBLE, activity.previous.getVisibility());
	}

	@Test
	public void arrowsWalkSixHologramsWrappingAndIndexOutlivesTheScreen() {
		SelectHologramActivity.currentImage = 0;
		SelectHologramActivity activity = Robolectric.setupActivity(SelectHologramActivity.class);
		// From 0, previous wraps to 5 (car) and next wraps back to 0. Three more clicks on next
		// reach 3, which is cat.
		activity.previous.performClick();
		assertEquals(5, SelectHologramActivity.currentImage);
		assertEquals(R.drawable.car, shownResId(activity));
		activity.next.performClick();
		assertEquals(0, SelectHologramActivity.currentImage);
		for (int i = 0; i < 3; i++) {
			activity.next.performClick();
		}
		assertEquals(R.drawable.cat, shownResId(activity));

		// A new instance reads the static index 3 and opens on cat.
		SelectHologramActivity reopened = Robolectric.setupActivity(SelectHologramActivity.class);
		assertEquals(3, SelectHologramActivity.currentImage);
		assertEquals(R.drawable.cat, shownResId(reopened));
	}

	@Test
	public void adCallsOnEveryScreenLeaveItWorking() {
		Class<?>[] screens = { SelectHologramActivity.class, CameraActivity.class,
				LoadGalleryActivity.class, FullScreenViewActivity.class };
		for (Class<?> screen : screens) {
			// Each screen goes through create, pause and resume before showStickeezWhenReady is
			// called, and it must not be finishing afterwards.
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class))
					.setup().pause().resume().get();
			AppConstant.showStickeezWhenReady(activity);
			assertFalse(activity.isFinishing());
		}
	}
}
