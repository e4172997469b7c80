/*
 * Pages through every .jpg found under the Hologram folder on external storage, opening at the
 * "imagePosition" extra. Back, delete and share buttons act on the current page. Page indices map
 * directly into name_path_list, the same list given to the adapter, so the list must be built
 * before the adapter is created. Share decodes the current file, writes a quality 85 JPEG copy
 * under DCIM/Hologram and offers that copy through an ACTION_SEND chooser.
 */
package hologram.owl.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FullScreenViewActivity extends Activity {

	private FullScreenImageAdapter adapter;
	private ViewPager viewPager;
	String filename;
	List<String> name_path_list;
	Button share_button,delete_button,back_button;
	ImageView image;
	Bitmap bitmap;
	String path_to_delete, path_to_share;
	int current_item;
	int imagePosition;
	Banner banner;
	private StartAppAd startAppAd = new StartAppAd(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StartAppAd.init(this, AppConstant.account_Id, AppConstant.app_Id);
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, AppConstant.account_Id, AppConstant.app_Id, false);
		setContentView(R.layout.activity_fullscreen_view_pager);
		share_button = (Button) findViewById(R.id.button_share_image);
		delete_button = (Button) findViewById(R.id.button_delete);
		back_button = (Button) findViewById(R.id.button_back_detail_image);
		// This view is never added to the layout; it only holds the decoded bitmap for Share.
		image = new ImageView(this);
								back_button.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
								finish();
								}
									});	

		// Deletes the file at the current page's path and then finishes the activity instead of
		// refreshing the pager. The result of delete is ignored.
		delete_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				current_item = viewPager.getCurrentItem();
				path_to_delete = name_path_list.get(current_item);
				File file = new File(path_to_delete);

				file.delete();
				finish();
			}
		});

		share_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			
				current_item = viewPager.getCurrentItem();
                // The current page index doubles as the list index, which holds because the
                // adapter was built from this same list.
                path_to_share = name_path_list.get(current_item);
				bitmap = BitmapFactory.decodeFile(path_to_share);
				image.setImageBitmap(bitmap);
				Share();
            }
		});

		// Filled before the adapter is created, so the pager sees every collected path from the
		// start.
		name_path_list = new ArrayList<String>();
		File pathMyFolder = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/Hologram");
		load_image_files(pathMyFolder);
		viewPager = (ViewPager) findViewById(R.id.pager);
		adapter = new FullScreenImageAdapter(FullScreenViewActivity.this,
				name_path_list);

		viewPager.setAdapter(adapter);
		// When there are no extras, imagePosition stays 0 and the first page is shown.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt returns 0 when the key is missing.
			imagePosition = extras.getInt("imagePosition");
		}

		viewPager.setCurrentItem(imagePosition);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startAppAd.onBackPressed();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}
	

	/**
	 * If DCIM/Hologram does not exist and cannot be created, it logs the problem and returns
	 * without sharing. Otherwise it re-encodes the bitmap that the share button decoded and points
	 * the share intent at the new file.
	 */
	public void Share() {
		startAppAd.showAd();
		startAppAd.loadAd();
		image.setDrawingCacheEnabled(true);
		image.getDrawingCache();

		File sdDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File pictureFileDir = new File(sdDir, "/Hologram");
		if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {

			Log.d("", "Can't create directory to save image.");
			pictureFileDir.mkdir();

			return;

		} else {

			// Picture_ plus the epoch milliseconds keeps each share's copy under its own name.
			String photoFile = "Picture_" + System.currentTimeMillis() + ".jpg";
			filename = pictureFileDir.getPath() + File.separator + photoFile;

			File pictureFile = new File(filename);

			try {

				Matrix matrix = new Matrix();
				Bitmap b = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				FileOutputStream fos = new FileOutputStream(pictureFile);
				b.compress(Bitmap.CompressFormat.JPEG, 85, fos);
				fos.close();
				image.setDrawingCacheEnabled(false);

			} catch (Exception e) {
				e.printStackTrace();
			}
			Uri uri = Uri.fromFile(new File(filename));
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

			startActivity(Intent.createChooser(shareIntent,
					"Complete action using"));

		}
	}
	
	// Collects .jpg files recursively, newest-listed first
	private void load_image_files(File dir) {
		
		String extention = ".jpg";
		File[] listFile = dir.listFiles();
		
		if (listFile != null) {
			// Walks listFile from the last entry to the first. The order of listFiles is not
			// defined, so page order follows the reverse of whatever the file system returns. A
			// subdirectory's files are inserted where that directory is met. A null listing, such
			// as a missing folder, leaves the list unchanged.
			for (int i = listFile.length - 1; i >= 0; i--) {
				if (listFile[i].isDirectory()) {
					load_image_files(listFile[i]);
				} else {
					// endsWith is case-sensitive, so a file ending in .JPG is skipped.
					if (listFile[i].getName().endsWith(extention)) {
						name_path_list.add(listFile[i].getAbsolutePath());
					}
				}
			}
		}
	}
}
