/*
 * Shows one image in a MultitouchImageView, loaded from the "image" extra that
 * PartsDetailView.launchImageView sets. The worker thread only posts a message. The handler starts
 * AsyncImageLoader on the main thread, and its callback sets the drawable. The progress dialog
 * closes right after the message is posted, not when the image arrives.
 */
package com.alvonix.metra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class PartImageView extends Activity {
	public MultitouchImageView partImage;
	public String incUrl;
	private String imageBaseUrl = "http://parts.example";
	
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.part_image_view);
		
		partImage = (MultitouchImageView) findViewById(R.id.image);
		
		Bundle b = getIntent().getExtras();
		incUrl = b.getString("image");

		final ProgressDialog pd = ProgressDialog.show(this, "", "Loading image...", true);
		new Thread(new Runnable() {
			public void run() {
				loadImage();
				pd.dismiss();
			}				
		}).start();
		
	}
	
	public void loadImage() {
        handler.sendEmptyMessage(0);
	}
    final Handler handler = new Handler() {
        
        public void handleMessage(Message msg) {
        	// The drawable returned by loadDrawable is not used, so the image is set only in the
        	// callback.
        	asyncImageLoader.loadDrawable(incUrl, new AsyncImageLoader.ImageCallback() {
				
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					partImage.setImageDrawable(imageDrawable);
				}
			});
        }
    };
}
