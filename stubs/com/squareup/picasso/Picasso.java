// Stand-in for the Picasso image loader: no build served has the resize(int, int, boolean) that
// the gallery calls. It shows the placeholder, then decodes the file at the path to the asked
// size on the main thread's next turn and sets it on the view.
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class Picasso {

	public static Picasso with(Context context) {
		return new Picasso();
	}

	public RequestCreator load(String path) {
		return new RequestCreator(path);
	}

	public static class RequestCreator {

		private final String path;
		private int placeholderId, width, height;
		private boolean filter;

		RequestCreator(String path) {
			this.path = path;
		}

		public RequestCreator placeholder(int resId) {
			placeholderId = resId;
			return this;
		}

		public RequestCreator resize(int width, int height, boolean filter) {
			this.width = width;
			this.height = height;
			this.filter = filter;
			return this;
		}

		public void into(final ImageView target) {
			target.setImageResource(placeholderId);
			// Decodes on the main thread here, where Picasso decodes on a background thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (bitmap != null) {
						target.setImageBitmap(
								Bitmap.createScaledBitmap(bitmap, width, height, filter));
					}
				}
			});
		}
	}
}
