/*
 * Builds a grid of the .jpg images found in shared storage and opens a tapped one in
 * FullScreenViewActivity by its position. onCreate sets up the views and the ad SDKs, then runs a
 * first recursive scan of the public Pictures directory. onResume rescans the Hologram folder at
 * the storage root and installs a fresh adapter. load_image_files fills the shared path list that
 * ImageAdapter reads for its count and its Picasso loads, so grid positions follow the list's
 * order. The back button and the title text both close the screen.
 */
package hologram.owl.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ironsource.mobilcore.MobileCore;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoadGalleryActivity extends Activity implements AdapterView.OnItemClickListener {

	GridView sdcardImages;
	File pathMyFolder;
	private StartAppAd startAppAd = new StartAppAd(this);
	Button back_button;
	SharedPreferences sharedpreference;
	SharedPreferences.Editor editor;
	public static final String PREFS_NAME = "lastImagePath";
	Typeface typeface;
	TextView text_Gallery;
	Banner banner;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// ============ StartApp Code ==============

		StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		
		
		super.onCreate(savedInstanceState);

		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", false);

		setContentView(R.layout.activity_imagegrid);
		banner = (Banner) findViewById(R.id.startAppBanner);
		typeface = Typeface.createFromAsset(getAssets(),"cyberspace.otf");

		// Both lists must exist before load_image_files runs, since it appends to them without
		// null checks.
		name_path_list = new ArrayList<String>();

		MobileCore.showInterstitial(this, null);

		name_list = new ArrayList<String>();
		
		back_button = (Button) findViewById(R.id.button_back_gallery);
		text_Gallery = (TextView) findViewById(R.id.textView_gallery);
		text_Gallery.setTypeface(typeface);
		sharedpreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		editor = sharedpreference.edit();
		
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
		public void onClick(View v) {
				
				finish();
				
			}
		});
		
		text_Gallery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// hologramDir.getParentFile() gives back the public Pictures directory itself, so this first scan
		// covers every .jpg below Pictures, not only the Hologram subfolder.
		pathMyFolder = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File hologramDir = new File(pathMyFolder, "Hologram");

		File picturesDir = hologramDir.getParentFile();

		load_image_files(picturesDir);

		sdcardImages = (GridView) findViewById(R.id.gridview);

		sdcardImages.setAdapter(new ImageAdapter(this));
		sdcardImages.setOnItemClickListener(this);
	}

	/**
	 * Parallel lists filled together by load_image_files, holding a file name and its absolute
	 * path at the same index; the adapter reads only the paths.
	 */
	List<String> name_list, name_path_list;

	// recursively collects the .jpg files below the given directory
	private void load_image_files(File dir) {

		Log.e("tag", dir.toString());

		String extention = ".jpg";
		// listFiles returns null when dir is missing, unreadable or not a directory, so such a
		// directory adds nothing instead of failing.
		File[] listFile = dir.listFiles();
		if (listFile != null) {
			// Walks the array from its end, so entries are visited in the reverse of the order
			// listFiles gave, and subdirectories are descended depth-first as they are met.
			for (int i = listFile.length - 1; i >= 0; --i) {

				if (listFile[i].isDirectory()) {

					load_image_files(listFile[i]);
				}

				else {

					// The match is case-sensitive, so a name ending ".JPG" or ".jpeg" is not
					// collected.
					if (listFile[i].getName().endsWith(extention)) {

						name_list.add(listFile[i].getName());
						name_path_list.add(listFile[i].getAbsolutePath());
						Log.e("tag", "my image files are loaded");

					}

				}
			}
		}
	}

	private class ImageAdapter extends BaseAdapter {

		private Context context;

		public ImageAdapter(Context localContext) {
			// keep the Context object
			context = localContext;
		}

		@Override
		public int getCount() {
			// One cell per collected path; an empty list yields an empty grid.
			return name_path_list.size();
		}

		@Override
		public Object getItem(int position) {
			// return the index
			return position;
		}

		@Override
		public long getItemId(int position) {
			// return the index
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView pictureView;
			// convertView is a cell the GridView recycles; only new cells get scale type, padding
			// and size set, and reused ones keep them.
			if (convertView == null) {
				// if it's not recycled, initialize some attributes
				pictureView = new ImageView(context);
				pictureView.setScaleType(ImageView.ScaleType.MATRIX);
				pictureView.setPadding(3, 3, 3, 3);
				pictureView
						.setLayoutParams(new GridView.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				pictureView = (ImageView) convertView;
			}
			
			DisplayMetrics displayMetrics = new DisplayMetrics();
			LoadGalleryActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// Each thumbnail is a third of the screen width, e.g. a 1080-pixel-wide screen gives
			// 360 x 360 cells.
			int width = displayMetrics.widthPixels/3;
			
			
			// Picasso loads the file path asynchronously, shows default_image until it arrives,
			// and scales it to the computed square.
			Picasso.with(LoadGalleryActivity.this)
					.load(name_path_list.get(position))
					.placeholder(R.drawable.default_image)
					.resize(width, width, true).into(pictureView);
			
			return pictureView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume always runs after onCreate, so this scan and the adapter set below replace the
		// ones from onCreate before the grid is first shown.
		pathMyFolder = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/Hologram");

		// A new path list is started so that each return to this screen does not append the same
		// files again.
		name_path_list = new ArrayList<String>();
		load_image_files(pathMyFolder);

		// Setting a new adapter makes the grid redraw from the rescanned list.
		sdcardImages.setAdapter(new ImageAdapter(this));
		sdcardImages.setOnItemClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The tapped position is passed as "imagePosition"; it indexes name_path_list in scan
		// order.
		Intent i = new Intent(LoadGalleryActivity.this, FullScreenViewActivity.class);
		i.putExtra("imagePosition", position);
		startActivity(i);
		// Shows the StartApp interstitial after starting the viewer, then loads the next one.
		startAppAd.showAd();
		startAppAd.loadAd();
	}
}
