/*
 * Runs a portrait camera preview under an overlay of the hologram chosen by
 * SelectHologramActivity.currentImage, and lets the user switch backgrounds, toggle a shutter
 * sound, open the gallery or take a picture. The JPEG callback sets cameraBitmap, wid and hgt, and
 * saveImage needs all three, so it must run after them. saveImage rotates the shot, has
 * mergeBitmap draw the hologram and a frame at fixed pixel boxes, and writes a JPEG under the
 * Hologram folder. The static mCamera is opened in the surface callbacks and released in
 * surfaceDestroyed.
 */
package hologram.owl.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity implements View.OnClickListener,
		SurfaceHolder.Callback {

	ImageButton camera, gallery, sound, bg_null, bg_1, bg_2;
	Boolean inPreview = false;
	SurfaceHolder surface_holder = null;
	private SurfaceView surface_view;
	/**
	 * Static, so it is shared by every instance of this activity; the surface callbacks write it
	 * and the camera button reads it.
	 */
	private static Camera mCamera;
	Camera.Parameters param;
	Bitmap cameraBitmap, finalBitmap;
	Bitmap hologramBitmap;
	int wid, hgt;
	int maxX, maxY;
	/**
	 * Assigned in initViews, so a picture taken before initViews runs would get a null callback.
	 */
	static Camera.PictureCallback cameraPictureCallbackJpeg;
	Camera.PictureCallback cameraPictureCallbackRaw;
	Button Hologram, Background;
	ImageView selected_Holo, background_image;
	int value = 40;
	MediaPlayer mp;

	LinearLayout backgrounds_option;

	/**
	 * Toggled by the sound button; it decides whether a shutter sound plays before each capture.
	 */
	Boolean sound_status = true;

	Typeface typeface;

	private StartAppAd startAppAd = new StartAppAd(this);
	Banner banner;

	/**
	 * Indexed by SelectHologramActivity.currentImage in both initViews and saveImage, so that
	 * index must lie in 0 to 5 or the lookup throws ArrayIndexOutOfBoundsException.
	 */
	int hologram_array[] = { R.drawable.plane, R.drawable.diamond,
			R.drawable.earth, R.drawable.cat, R.drawable.flower,
			R.drawable.car};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StartAppAd.init(this, AppConstant.account_Id, AppConstant.app_Id);
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, AppConstant.account_Id, AppConstant.app_Id, false);
		// The layout must be set before initViews, because every findViewById there resolves
		// against it.
		setContentView(R.layout.activity_camera);
		initViews();
	}

	public void initViews() {

		selected_Holo = (ImageView) findViewById(R.id.imageview_hologram);

		backgrounds_option = (LinearLayout) findViewById(R.id.layout_bg);

		Hologram = (Button) findViewById(R.id.button_holograms);
		Background = (Button) findViewById(R.id.button_backgrounds);

		camera = (ImageButton) findViewById(R.id.imagebutton_camera);
		gallery = (ImageButton) findViewById(R.id.imagebutton_gallery);
		sound = (ImageButton) findViewById(R.id.imagebutton_sound);

		background_image = (ImageView) findViewById(R.id.imageview_bg);
		bg_null = (ImageButton) findViewById(R.id.imagebtn_null);
		bg_1 = (ImageButton) findViewById(R.id.imagebtn_bg1);
		bg_2 = (ImageButton) findViewById(R.id.imagebtn_bg2);

		selected_Holo
				.setImageResource(hologram_array[SelectHologramActivity.currentImage]);

		surface_view = (SurfaceView) findViewById(R.id.surfaceView);

		surface_holder = surface_view.getHolder();
		surface_holder.addCallback(this);
		surface_holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		typeface = Typeface.createFromAsset(getAssets(), "cyberspace.otf");

		Hologram.setTypeface(typeface);
		Background.setTypeface(typeface);

		Hologram.setOnClickListener(this);
		Background.setOnClickListener(this);
		gallery.setOnClickListener(this);
		camera.setOnClickListener(this);
		sound.setOnClickListener(this);
		bg_null.setOnClickListener(this);
		bg_1.setOnClickListener(this);
		bg_2.setOnClickListener(this);

		// Decodes the JPEG bytes and rotates them 90 degrees; a 4000x3000 shot becomes 3000x4000.
		// saveImage builds its own rotated copy from cameraBitmap, wid and hgt, so those must be
		// set before the call. The preview is restarted because the camera stops it after
		// takePicture. The bitmap references are then dropped.
		cameraPictureCallbackJpeg = new Camera.PictureCallback() {

			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				cameraBitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				Matrix matrix = new Matrix();

				// To set perfect direction of Image
				matrix.postRotate(90);

				wid = cameraBitmap.getWidth();
				hgt = cameraBitmap.getHeight();

				finalBitmap = Bitmap.createBitmap(cameraBitmap, 0, 0, wid, hgt,
						matrix, true);

				saveImage();

				camera.startPreview();
				finalBitmap = null;
				cameraBitmap = null;
			}
		};

	}

	/**
	 * If the folder cannot be created, the FileOutputStream throws FileNotFoundException, which is
	 * swallowed, so no file is written and no error reaches the user.
	 */
	public void saveImage() {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);

		File storagePath = new File(Environment.getExternalStorageDirectory()
				+ "/Hologram/");

		storagePath.mkdirs();

		Bitmap new_Image = Bitmap.createBitmap(cameraBitmap, 0, 0, wid, hgt,
				matrix, true);

		// The file name is the current epoch milliseconds plus .jpg.
		File myImage = new File(storagePath, Long.toString(System
				.currentTimeMillis())
				+ ".jpg");

		int image_selected = hologram_array[SelectHologramActivity.currentImage];

		hologramBitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), image_selected);
		Bitmap frameBitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.hologram);

		// With a 3000x4000 rotated shot, both overlay boxes (right edge 2000, bottom 1950 and
		// 3350) fit inside the image without clipping.
		Bitmap finalBitmap = mergeBitmap(new_Image, hologramBitmap, frameBitmap);

		try {
			FileOutputStream out = new FileOutputStream(myImage);

			// Quality 100 is the highest JPEG quality setting.
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

			out.flush();
			out.close();
		} 

		catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Works on a mutable ARGB_8888 copy when the input is immutable, and draws in place otherwise.
	 * DST_IN keeps each pixel and multiplies its alpha by the alpha of the drawn colour. Only the
	 * low 8 bits of opacity are used: opacity 128 gives colour 0x80000000, which roughly halves
	 * every pixel's alpha.
	 */
	private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
		Bitmap mutableBitmap = bitmap.isMutable() ? bitmap : bitmap.copy(
				Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(mutableBitmap);
		int colour = (opacity & 0xFF) << 24;
		canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
		return mutableBitmap;
	}

	/**
	 * The branches are separate ifs matched by view identity. One tap matches at most one view, so
	 * only one branch runs.
	 */
	@Override
	public void onClick(View v) {
		if (v == camera) {
			startAppAd.showAd();
			startAppAd.loadAd();
			try {
				if(sound_status){
					startplayer(R.raw.holo_sound);
					// The delayed task stops the sound only if mp still holds this player. A later
					// tap that started a new sound is not cut short by an older task.
					final MediaPlayer player = mp;
					Handler handler = new Handler();
					handler.postDelayed(new Runnable(){

						@Override
						public void run() {
							if (mp == player) {
								stopPlaying();
							}
						}
						
					},1000);
				}
				// Any failure, for example mCamera being null or not yet opened, is swallowed, so
				// no picture is taken.
				mCamera.takePicture(null, null, cameraPictureCallbackJpeg);
			} catch (Exception e) {
			}
		}
		if (v == gallery) {
			Intent intent = new Intent(this, LoadGalleryActivity.class);
			startActivity(intent);
			startAppAd.showAd();
			startAppAd.loadAd();
		}
		if (v == sound) {
			if (sound_status) {
				startAppAd.showAd();
				startAppAd.loadAd();
				sound.setImageResource(R.drawable.sound_off);
				// The ad is shown only when the sound is switched off, not when it is switched
				// back on.
				sound_status = false;
			} else {
				sound.setImageResource(R.drawable.sound_on);
				sound_status = true;
			}
		}
		
		if (v == Hologram) {
			startAppAd.showAd();
			startAppAd.loadAd();
			// Finishes this activity, so the user returns to whatever started it.
			finish();
		}
		if(v == bg_null){
			startAppAd.showAd();
			startAppAd.loadAd();
			// Resource id 0 clears the background drawable.
			background_image.setImageResource(0);
		}
		if(v == bg_1){
			startAppAd.showAd();
			startAppAd.loadAd();
			background_image.setImageResource(R.drawable.img_1);
		}
		if(v == bg_2){
			background_image.setImageResource(R.drawable.img_2);
		}
		if (v == Background) {
			startAppAd.showAd();
			startAppAd.loadAd();
			// Toggles between VISIBLE and INVISIBLE, so the row keeps its space when hidden; a
			// GONE row counts as not visible and becomes VISIBLE.
			if (backgrounds_option.getVisibility() == View.VISIBLE) {
				backgrounds_option.setVisibility(View.INVISIBLE);
			} else {
				backgrounds_option.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.getParameters();
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(surface_holder);
			mCamera.startPreview();
			inPreview = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets continuous-picture focus and a 90 degree display orientation, which gives an upright
	 * portrait preview, then starts the preview. Any exception is printed and inPreview keeps its
	 * old value.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		try {
			mCamera = Camera.open();
			param = mCamera.getParameters();
			param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

			mCamera.setParameters(param);
			mCamera.setPreviewDisplay(surface_holder);
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);

			mCamera.startPreview();
			inPreview = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * After release, mCamera still refers to the released camera until a surface callback opens a
	 * new one.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			mCamera.release();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Draws src first. Then watermark is scaled into the fixed box 290,400 to 2000,1950, and
	 * frameBitmap into 440,800 to 2000,3350. These are absolute pixels, so both boxes lie fully inside
	 * the image only when it is at least 2000 wide and 3350 high; otherwise the overlays are
	 * clipped. Returns null when src is null.
	 */
	private Bitmap mergeBitmap(Bitmap src, Bitmap watermark, Bitmap frameBitmap) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
		cv.drawBitmap(watermark, null, new Rect(290, 400, 2000, 1950), null);

		cv.drawBitmap(frameBitmap, null, new Rect(440, 800, 2000, 3350), null);
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();// 存储
		return newb;
	}

	/**
	 * Stops and releases any current player before creating a new one, so mp holds at most one
	 * player.
	 */
	private void startplayer(int soundId) {
		stopPlaying();
		mp = MediaPlayer.create(this, soundId);
		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mp.start();
	}

	/**
	 * Safe to call repeatedly: mp is nulled after release. onPause, onDestroy and the delayed
	 * sound task all call it.
	 */
	private void stopPlaying() {
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}

	/**
	 * Shared by every call to overlay. If an exception occurs, overlay returns whatever an earlier
	 * call left here, or null.
	 */
	static Bitmap result;

	/**
	 * Scales blend to base's size, copies base, then paints blend over it with MULTIPLY. Each
	 * channel becomes the product of both, so white parts of blend leave base unchanged and black
	 * parts turn it black. The height is passed before the width, matching getResizedBitmap's
	 * parameter order.
	 */
	public static Bitmap overlay(Bitmap base, Bitmap blend, Context context) {

		try {
			Bitmap blend_optimize = getResizedBitmap(blend, base.getHeight(),
					base.getWidth());

			result = base.copy(Bitmap.Config.ARGB_8888, true);

			Paint p = new Paint();
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			p.setShader(new BitmapShader(blend_optimize, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP));

			Canvas c = new Canvas();
			c.setBitmap(result);
			c.drawBitmap(base, 0, 0, null);
			c.drawRect(0, 0, base.getWidth(), base.getHeight(), p);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Scales each axis on its own, so the aspect ratio is not kept. A 500x250 bitmap asked for
	 * 1000 wide and 1000 high gets scaleWidth 2 and scaleHeight 4, giving 1000x1000. Filtering is
	 * off.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THEMANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BITMAP MAPPOST SCALE
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}

	@Override
	protected void onPause() {
		// The sound is stopped first, so it never keeps playing after the activity leaves the
		// foreground.
		stopPlaying();
		startAppAd.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopPlaying();
	}

}
