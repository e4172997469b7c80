/*
 * Drives CameraActivity under Robolectric through what its buttons do: it opens with the chosen
 * hologram, runs and releases the preview, shoots and saves a photo, toggles sound and the
 * background panel, and closes. The surface never really appears here. startPreview therefore
 * feeds the activity's registered surface callbacks by hand and then reads back the static camera
 * they opened, so any test needing a live camera must call it after setup.
 * SelectHologramActivity.currentImage is static and carries over between screens, so tests that
 * depend on the hologram reset it first.
 */
package hologram.owl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	/**
	 * Reads the resource id the view's drawable was created from through its shadow, so it only
	 * answers for images set from a resource.
	 */
	static int resIdOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Runs the activity's own surface callbacks, as the platform would. */
	static Camera startPreview(CameraActivity activity) {
		SurfaceHolder holder = activity.surface_holder;
		// The cast holds because Robolectric's SurfaceView shadow hands out FakeSurfaceHolder,
		// which keeps the callbacks the activity added.
		ShadowSurfaceView.FakeSurfaceHolder fake = (ShadowSurfaceView.FakeSurfaceHolder) holder;
		for (SurfaceHolder.Callback callback : fake.getCallbacks()) {
			callback.surfaceCreated(holder);
			// The surface is reported as 480 by 640, a portrait size, with format 0.
			callback.surfaceChanged(holder, 0, 480, 640);
		}
		// mCamera is a private static field, read by reflection; it holds the camera that
		// surfaceCreated opened.
		return ReflectionHelpers.getStaticField(CameraActivity.class, "mCamera");
	}

	@Test
	public void okOpensCameraWithChosenHologram() {
		// Starting from index 0, two clicks on next land on index 2. The camera screen that OK
		// starts must then show R.drawable.earth.
		SelectHologramActivity.currentImage = 0;
		SelectHologramActivity select = Robolectric.setupActivity(SelectHologramActivity.class);
		select.next.performClick();
		select.next.performClick();
		select.ok.performClick();
		Intent started = shadowOf(select).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());

		// The activity is built from the very intent the picker started, so it sees whatever
		// extras the picker put there.
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started).setup().get();
		assertEquals(R.drawable.earth, resIdOf(camera.selected_Holo));
	}

	@Test
	public void surfaceCallbacksRunAndReleaseThePreview() {
		CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
		Camera camera = startPreview(activity);
		assertTrue(shadowOf(camera).isPreviewing());
		// Display orientation 90 and continuous-picture focus must both be set once the surface
		// has changed.
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
				camera.getParameters().getFocusMode());

		// The activity is itself the surface callback, and destroying the surface must release the
		// camera.
		activity.surfaceDestroyed(activity.surface_holder);
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoPlaysShutterAndSavesTurnedPictureWithHologram() throws Exception {
		SelectHologramActivity.currentImage = 0;
		CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
		Camera camera = startPreview(activity);
		// The registered media info lets the shadow player prepare the shutter sound: it lasts 300
		// ms with no preparation delay. After idling 1000 ms, 300 ms of playback has finished and
		// the activity must have cleared mp.
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://hologram.owl.app/" + R.raw.holo_sound),
				new ShadowMediaPlayer.MediaInfo(300, 0));
		final boolean[] taken = new boolean[1];
		// Keeps the real JPEG callback so it can be called by hand below. A recorder goes in its
		// place, so the click only proves that a picture was requested.
		Camera.PictureCallback saving = CameraActivity.cameraPictureCallbackJpeg;
		CameraActivity.cameraPictureCallbackJpeg = (data, c) -> taken[0] = true;

		activity.camera.performClick();
		assertTrue(taken[0]);
		assertTrue(activity.mp.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(activity.mp);

		// A white landscape frame 1600 wide and 1200 high must come back 1200 wide and 1600 high,
		// so saving turns the picture a quarter turn. The pixel at (1145, 1175) must be strongly
		// blue and weakly red, which shows hologram 0 (the plane) drawn over the white.
		Bitmap picture = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.WHITE);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		File folder = new File(Environment.getExternalStorageDirectory(), "Hologram");
		// The file name is the save time in milliseconds, so it must fall between this reading and
		// the one taken after saving.
		long before = System.currentTimeMillis();
		saving.onPictureTaken(jpeg.toByteArray(), camera);

		File[] saved = folder.listFiles();
		// Exactly one file is expected, which needs the Hologram folder to start out empty.
		assertEquals(1, saved.length);
		long millis = Long.parseLong(saved[0].getName().replace(".jpg", ""));
		assertTrue(millis >= before && millis <= System.currentTimeMillis());
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap photo = BitmapFactory.decodeFile(saved[0].getPath(), options);
		assertEquals("image/jpeg", options.outMimeType);
		assertEquals(1200, photo.getWidth());
		assertEquals(1600, photo.getHeight());
		int plane = photo.getPixel(1145, 1175);
		assertTrue(Color.blue(plane) > 200 && Color.red(plane) < 100);
		// After saving, the preview must be running again.
		assertTrue(shadowOf(camera).isPreviewing());
	}

	@Test
	public void soundButtonFlipsFlagAndIconAndSilencesShutter() {
		CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
		startPreview(activity);
		// Turning sound off flips the flag and the icon, and a shot then leaves mp null because no
		// player is made.
		activity.sound.performClick();
		assertFalse(activity.sound_status);
		assertEquals(R.drawable.sound_off, resIdOf(activity.sound));
		activity.camera.performClick();
		assertNull(activity.mp);
		activity.sound.performClick();
		assertTrue(activity.sound_status);
		assertEquals(R.drawable.sound_on, resIdOf(activity.sound));
	}

	@Test
	public void backgroundPanelTogglesAndSetsBackgrounds() {
		CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
		// The panel starts GONE, the first click shows it, and the second click hides it as
		// INVISIBLE rather than GONE.
		assertEquals(View.GONE, activity.backgrounds_option.getVisibility());
		activity.Background.performClick();
		assertEquals(View.VISIBLE, activity.backgrounds_option.getVisibility());
		activity.bg_2.performClick();
		assertEquals(R.drawable.img_2, resIdOf(activity.background_image));
		activity.bg_1.performClick();
		assertEquals(R.drawable.img_1, resIdOf(activity.background_image));
		activity.bg_null.performClick();
		// bg_null clears the background image instead of setting a resource.
		assertNull(activity.background_image.getDrawable());
		activity.Background.performClick();
		assertEquals(View.INVISIBLE, activity.backgrounds_option.getVisibility());
	}

	@Test
	public void hologramButtonClosesTheScreen() {
		CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
		activity.Hologram.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void overlayMultipliesStretchedBlendAndResizeTakesHeightFirst() {
		// overlay multiplies each channel and divides by 255. With base (200, 100, 50) and blend
		// (255, 128, 0) this gives 200, 100*128/255 ≈ 50 and 0. The check allows 1 for rounding,
		// and the far corner (39, 29) proves the 4 by 3 blend was stretched over the whole 40 by
		// 30 base.
		Bitmap base = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		base.eraseColor(Color.rgb(200, 100, 50));
		Bitmap blend = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		blend.eraseColor(Color.rgb(255, 128, 0));

		Bitmap result = CameraActivity.overlay(base, blend, null);
		int corner = result.getPixel(39, 29);
		assertEquals(200, Color.red(corner), 1);
		assertEquals(50, Color.green(corner), 1);
		assertEquals(0, Color.blue(corner));

		// Asking for (30, 40) yields 40 wide and 30 high, so the first number is the new height
		// and the second the new width.
		Bitmap resized = CameraActivity.getResizedBitmap(blend, 30, 40);
		assertEquals(40, resized.getWidth());
		assertEquals(30, resized.getHeight());
	}
}
