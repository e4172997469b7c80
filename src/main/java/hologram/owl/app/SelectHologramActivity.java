/*
 * Lets the user step through six built-in hologram images in a loop and confirm one to open
 * CameraActivity. next and previous move the shared index currentImage with wrap-around and show
 * that image in selectedImage, while an ad is shown when leaving the images at indexes 1, 3 or 5.
 * onClick routes the three buttons to these steps.
 */
package hologram.owl.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

public class SelectHologramActivity extends Activity implements View.OnClickListener {

	TextView Title;
	ImageView selectedImage;
	Button ok;
	ImageButton next, previous;

	/**
	 * The order here fixes each image's index, which currentImage refers to.
	 */
	int[] hologram_array ={
			R.drawable.plane,
			R.drawable.diamond,
			R.drawable.earth,
			R.drawable.cat,
			R.drawable.flower,
			R.drawable.car };
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Static, so the chosen index survives this activity being closed and recreated within the
	 * same process; initViews shows it on entry.
	 */
	static int currentImage = 0;
	Typeface typeface;
	Banner banner;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ============ StartApp Code ==============

				StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		
		
		super.onCreate(savedInstanceState);

		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", false);

		setContentView(R.layout.activity_selectgram);
		initViews();
		AppConstant.showStickeezWhenReady(this);
	}

	public void initViews() {
		Title = (TextView) findViewById(R.id.textView_title);
		selectedImage = (ImageView) findViewById(R.id.imageview_selected);
		ok = (Button) findViewById(R.id.button_ok);
		next = (ImageButton) findViewById(R.id.imagebutton_right);
		previous = (ImageButton) findViewById(R.id.imagebutton_left);
		selectedImage.setImageResource(hologram_array[currentImage]);

		typeface = Typeface.createFromAsset(getAssets(), "cyberspace.otf");
		Title.setTypeface(typeface);
		ok.setTypeface(typeface);
		next.setOnClickListener(this);
		previous.setOnClickListener(this);
		ok.setOnClickListener(this);
		
	}

	public void next() {
		// an ad is shown when leaving certain images
		if(currentImage==1 || currentImage==5 || currentImage == 3)
		{
		startAppAd.showAd();
		startAppAd.loadAd();
		}
		currentImage++;
		// Wraps past the end: from index 5, 6 % 6 gives 0.
		currentImage = (currentImage) % hologram_array.length;
		selectedImage.setImageResource(hologram_array[currentImage]);
	}

	public void previous() {
		if(currentImage==1 || currentImage==5 || currentImage == 3)
		{
		startAppAd.showAd();
		startAppAd.loadAd();
		}
		currentImage--;
		// Adding the length keeps the result non-negative, since Java's % keeps the sign of the
		// dividend: from 0, (-1 + 6) % 6 gives 5.
		currentImage = (currentImage + hologram_array.length)
				% hologram_array.length;
		selectedImage.setImageResource(hologram_array[currentImage]);
	}

	@Override
	public void onClick(View v) {
		if (v == next) {
			next();
		}
		if (v == previous) {
			previous();
		}
		if (v == ok){
			// Opens CameraActivity, then shows an ad and loads the next one.
			Intent intent = new Intent(SelectHologramActivity.this,CameraActivity.class);
			startActivity(intent);
			startAppAd.showAd();
			startAppAd.loadAd();
		}
	}

}
