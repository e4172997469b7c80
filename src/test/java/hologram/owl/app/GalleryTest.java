/*
 * Walks the gallery path end to end. The camera screen's gallery button opens a grid over the
 * Hologram folder, a tapped cell opens the full-screen viewer at that position, and the viewer's
 * share, delete and back buttons are then checked. Each test starts with three JPEGs of different
 * widths in that folder. openGallery and openViewer start each next screen from the intent the
 * previous one really started, so extras pass exactly as the app sends them. Native graphics mode
 * makes the JPEGs truly encode and decode.
 */
package hologram.owl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	File folder;

	/** Three photos of different widths, so that each page tells which file it shows. */
	@Before
	public void writePhotos() throws Exception {
		folder = new File(Environment.getExternalStorageDirectory(), "Hologram");
		folder.mkdirs();
		for (int i = 1; i <= 3; i++) {
			// The files are 1.jpg to 3.jpg, each 20 high and 10, 20 and 30 wide.
			FileOutputStream out = new FileOutputStream(new File(folder, i + ".jpg"));
			Bitmap.createBitmap(10 * i, 20, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
	}

	LoadGalleryActivity openGallery() {
		CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);
		camera.gallery.performClick();
		Intent started = shadowOf(camera).getNextStartedActivity();
		return Robolectric.buildActivity(LoadGalleryActivity.class, started).setup().get();
	}

	FullScreenViewActivity openViewer(LoadGalleryActivity gallery, int position) {
		// Taps the cell at the given position with no view and an id equal to the position.
		gallery.sdcardImages.performItemClick(null, position, position);
		Intent started = shadowOf(gallery).getNextStartedActivity();
		return Robolectric.buildActivity(FullScreenViewActivity.class, started).setup().get();
	}

	@Test
	public void galleryGridShowsEachPhotoThroughPlaceholderThenCloses() {
		LoadGalleryActivity gallery = openGallery();
		assertEquals(3, gallery.sdcardImages.getAdapter().getCount());

		// Passing a null convertView makes the adapter build a fresh cell.
		ImageView cell = (ImageView) gallery.sdcardImages.getAdapter().getView(0, null,
				gallery.sdcardImages);
		// The cell first shows the default_image placeholder. Only after the main looper runs does
		// the decoded thumbnail appear, square at a third of the screen width; a 320-pixel screen,
		// for example, gives 106 by 106 by integer division.
		assertEquals(R.drawable.default_image, shadowOf(cell.getDrawable()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idle();
		DisplayMetrics metrics = gallery.getResources().getDisplayMetrics();
		Bitmap thumbnail = ((BitmapDrawable) cell.getDrawable()).getBitmap();
		assertEquals(metrics.widthPixels / 3, thumbnail.getWidth());
		assertEquals(metrics.widthPixels / 3, thumbnail.getHeight());

		// Both the back button and the title text close the gallery, and a fresh gallery is opened
		// for the second because the first is already finishing.
		gallery.back_button.performClick();
		assertTrue(gallery.isFinishing());
		LoadGalleryActivity again = openGallery();
		again.text_Gallery.performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void galleryWithoutFolderOpensEmpty() {
		// The photos are deleted first because File.delete fails on a directory that still holds
		// files.
		for (File photo : folder.listFiles()) {
			photo.delete();
		}
		folder.delete();
		LoadGalleryActivity gallery = openGallery();
		assertEquals(0, gallery.sdcardImages.getAdapter().getCount());
		// A missing folder gives an empty grid and the screen stays open.
		assertFalse(gallery.isFinishing());
	}

	@Test
	public void thumbnailOpensViewerOnSameFileAndPagesThroughAll() {
		LoadGalleryActivity gallery = openGallery();
		FullScreenViewActivity viewer = openViewer(gallery, 1);
		// The path the grid holds at position 1 must be the viewer's entry 1, and the viewer must
		// open on that page.
		String path = gallery.name_path_list.get(1);

		FullScreenImageAdapter adapter = (FullScreenImageAdapter) viewerPager(viewer).getAdapter();
		assertEquals(3, adapter.getCount());
		assertEquals(1, viewerPager(viewer).getCurrentItem());
		assertEquals(path, viewer.name_path_list.get(1));
		// Each page's width must match its own file's width, and since those are 10, 20 and 30,
		// this tells the pages apart.
		for (int page = 0; page < 3; page++) {
			ImageView view = (ImageView) adapter.instantiateItem(viewerPager(viewer), page);
			Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
			assertEquals(BitmapFactory.decodeFile(viewer.name_path_list.get(page)).getWidth(),
					shown.getWidth());
		}

		// Without extras the viewer opens on page 0.
		FullScreenViewActivity noExtras = Robolectric.setupActivity(FullScreenViewActivity.class);
		assertEquals(0, viewerPager(noExtras).getCurrentItem());
	}

	static ViewPager viewerPager(FullScreenViewActivity viewer) {
		return (ViewPager) viewer.findViewById(R.id.pager);
	}

	@Test
	public void shareWritesJpegCopyAndSendsItsUri() {
		FullScreenViewActivity viewer = openViewer(openGallery(), 2);
		long before = System.currentTimeMillis();
		viewer.share_button.performClick();

		// filename holds the path of the shared copy, which goes in DCIM/Hologram as
		// Picture_<millis>.jpg.
		File copy = new File(viewer.filename);
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM), "Hologram"), copy.getParentFile());
		long millis = Long.parseLong(copy.getName().replace("Picture_", "").replace(".jpg", ""));
		assertTrue(millis >= before);
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap written = BitmapFactory.decodeFile(copy.getPath(), options);
		assertEquals("image/jpeg", options.outMimeType);
		// The copy has the width of the file at position 2, which shows the shown photo is the one
		// shared.
		assertEquals(BitmapFactory.decodeFile(viewer.name_path_list.get(2)).getWidth(),
				written.getWidth());

		// The share is wrapped in a chooser whose inner send intent streams the copy's file URI.
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteRemovesShownFileAndBackCloses() {
		LoadGalleryActivity gallery = openGallery();
		FullScreenViewActivity viewer = openViewer(gallery, 0);
		File shown = new File(viewer.name_path_list.get(0));
		// Delete must remove the shown file from disk and close the viewer.
		viewer.delete_button.performClick();
		assertFalse(shown.exists());
		assertTrue(viewer.isFinishing());

		FullScreenViewActivity other = openViewer(gallery, 0);
		// The back button also closes the viewer.
		other.back_button.performClick();
		assertTrue(other.isFinishing());
	}
}
