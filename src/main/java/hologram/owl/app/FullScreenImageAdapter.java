/*
 * Supplies a ViewPager with one ImageView per image path. The image at a position is decoded only
 * when the pager asks for that page, and the view is dropped again when the pager discards it. The
 * ImageView itself is the page key, so the identity comparison is what matches a view to its page.
 */
package hologram.owl.app;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One page per path in the list, each showing that file's image.
 */
public class FullScreenImageAdapter extends PagerAdapter {

	private Activity activity;
	private List<String> imagePaths;

	public FullScreenImageAdapter(Activity activity, List<String> imagePaths) {
		this.activity = activity;
		this.imagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imgDisplay = new ImageView(activity);
		// BitmapFactory.decodeFile returns null when the file can't be decoded, and the page then
		// shows an empty ImageView.
		imgDisplay.setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(position)));
		container.addView(imgDisplay);
		return imgDisplay;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
