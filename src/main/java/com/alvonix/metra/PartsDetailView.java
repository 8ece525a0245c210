/*
 * Shows the details of one part, whose id comes from the "id" extra. The service is bound in
 * onResume and unbound in onPause, so each resume reconnects and onServiceConnected fetches and
 * fills the views again. retrieveDetails parses the JSON object into the text fields, a manual
 * link in a WebView, and a small image downloaded on a worker thread. Tapping the image opens
 * PartImageView with the full-size URL. The footer is wired as on the other screens.
 */
package com.alvonix.metra;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PartsDetailView extends Activity {

	/**
	 * partDetails holds the raw JSON, and largeImageUrl holds the relative "imageFull" path that
	 * launchImageView later prefixes.
	 */
	public String partDetails;
	public metraPartsService mPartsService;
	public String largeImageUrl;
	/**
	 * Prefix for the relative paths in the JSON: imageSmall, imageFull and manualURL.
	 */
	private String imageBaseUrl = "http://parts.example";
	
	private ServiceConnection mPartsConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
        	Log.i("VFG View", "Parts Service connected");
        	// Cast the IBinder and get the bound service instance
        	metraPartsService.PartsServiceBinder binder = (metraPartsService.PartsServiceBinder) service;
        	mPartsService = binder.getService();

			// Runs after mPartsService is set, because retrieveDetails calls it; this repeats
			// after every rebind in onResume.
			Bundle b = getIntent().getExtras();
			retrieveDetails(b.getString("id"));

        }

		public void onServiceDisconnected(ComponentName name) {
        	
        }
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.part_detail_view);
		
		mapUi();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Paired with bindService in onResume, so the connection exists only while the screen is
		// in the foreground.
		unbindService(mPartsConnection);
	        
	}
	
	@Override 
	public void onResume() {
		super.onResume();
		
		Intent mPartsIntent = new Intent(this, metraPartsService.class);
        bindService(mPartsIntent, mPartsConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override public void onConfigurationChanged(Configuration config) {
		mapUi();
		
		super.onConfigurationChanged(config);
	}

	
	/**
	 * Only two placeholder forms are swapped here; for example, an empty "imageSmall" makes the
	 * URL equal imageBaseUrl and loads the category image. Any fetch or decode failure returns
	 * null, which then clears the image button.
	 */
	private Drawable LoadImageFromWebOperations(String url)
    {
    	
    	Drawable d;
		
    	if(url.equals(imageBaseUrl) || url.equals(imageBaseUrl+"products/placeholders/category.png")) {
    		url = "http://parts.example/images/products/placeholders/category.png";
    	}
    	
    	Log.i("PartsDetailView IMG LOAD", url);
        try {
        	InputStream is = (InputStream) new URL(url).getContent();
        	d = Drawable.createFromStream(is, "src name");
        	is.close();
           }catch (Exception e) {
            System.out.println("Exc="+e);
            return null;
           }
           return d;
    }
	
	/**
	 * getString throws JSONException when a key is absent. The catch leaves the fields after that
	 * key unset and skips the image thread, but the click listener below is still attached.
	 */
	public void retrieveDetails(String id) {
		partDetails = mPartsService.getPartDetails(id);
		
		TextView partId = (TextView) findViewById(R.id.idText);
		TextView partTitle = (TextView) findViewById(R.id.titleText);
		TextView partDesc = (TextView) findViewById(R.id.descText);
		WebView manualText = (WebView) findViewById(R.id.manualText);
		final ImageButton partImage = (ImageButton) findViewById(R.id.imageBtn);
		
		try {
			JSONObject partJson = new JSONObject(partDetails);
			
			partId.setText(partJson.getString("id"));
			partTitle.setText(partJson.getString("productTitle"));
			
			// Missing fields come back as the string "null"
			if(partJson.getString("productDescription").compareTo("null") != 0) {
				partDesc.setText(partJson.getString("productDescription"));
			}
			else {
				partDesc.setText("No product details available...");
			}
			
			// htmlEncode escapes quotes and ampersands so the full URL can sit inside the href
			// attribute.
			if(partJson.getString("manualURL").compareTo("null") != 0) {
				manualText.loadData("<a href=\"" + TextUtils.htmlEncode(imageBaseUrl + partJson.getString("manualURL")) + "\">Download Product Manual</a>", "text/html", "utf-8");
			}
			else {
				manualText.loadData("No manual available", "text/html", "utf-8");
			}
			
			largeImageUrl = partJson.getString("imageFull");
			
			// The image downloads on a worker thread and is set on the main thread.
			final String smallImageUrl = imageBaseUrl+partJson.getString("imageSmall");
			new Thread(new Runnable() {
				public void run() {
					// d is final so the UI-thread runnable can capture it; the network fetch stays
					// on this worker thread.
					final Drawable d = LoadImageFromWebOperations(smallImageUrl);
					runOnUiThread(new Runnable() {
						public void run() {
							partImage.setImageDrawable(d);
						}
					});
				}
			}).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		 // The listener is attached even when parsing failed.
		 partImage.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	              launchImageView(v);
	            }
	          });
	}
	
    /**
     * Builds the absolute URL from largeImageUrl and passes it as the "image" extra that
     * PartImageView reads.
     */
    protected void launchImageView(View v) {
    	Intent partImageIntent = new Intent(PartsDetailView.this, PartImageView.class);
    	
    	Bundle b = new Bundle();
    	b.putString("image", imageBaseUrl+largeImageUrl);
    	partImageIntent.putExtras(b);
    	
    	startActivity(partImageIntent);
    }
    
    /**
     * Splits the footer five ways, as in NewPartsView. Here all five buttons have listeners. The
     * new-parts button uses CLEAR_TOP, which closes this detail screen when NewPartsView is below
     * it in the task.
     */
    public void mapUi() {
    	Integer footWide = getBaseContext().getResources().getDisplayMetrics().widthPixels;
    	
    	ImageButton footerVfgBtn = (ImageButton) findViewById(R.id.footVfgBtn);
    	footerVfgBtn.setMinimumWidth(footWide/5);
    	footerVfgBtn.setMaxWidth(footWide/5);
    	footerVfgBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent newVfgIntent = new Intent(PartsDetailView.this, vfgView.class);
				newVfgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(newVfgIntent);
				
			}
		});
    	
    	ImageButton footerNewBtn = (ImageButton) findViewById(R.id.footNewBtn);
    	footerNewBtn.setMinimumWidth(footWide/5);
    	footerNewBtn.setMaxWidth(footWide/5);
    	footerNewBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent newPartsIntent = new Intent(PartsDetailView.this, NewPartsView.class);
				newPartsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(newPartsIntent);
			}
		});
    	
    	ImageButton footerBrandsBtn = (ImageButton) findViewById(R.id.footBrandsBtn);
    	footerBrandsBtn.setMinimumWidth(footWide/5);
    	footerBrandsBtn.setMaxWidth(footWide/5);
    	footerBrandsBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent brandsIntent = new Intent(PartsDetailView.this, BrandsView.class);
				brandsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(brandsIntent);
			}
		});
    	
    	ImageButton footerContactBtn = (ImageButton) findViewById(R.id.footContactBtn);
    	footerContactBtn.setMinimumWidth(footWide/5);
    	footerContactBtn.setMaxWidth(footWide/5);
    	footerContactBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent contactIntent = new Intent(PartsDetailView.this, ContactView.class);
				contactIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(contactIntent);
			}
		});
    	
    	ImageButton footerVideoBtn = (ImageButton) findViewById(R.id.footVideosBtn);
    	footerVideoBtn.setMinimumWidth(footWide/5);
    	footerVideoBtn.setMaxWidth(footWide/5);
    	footerVideoBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent videoIntent = new Intent(PartsDetailView.this, VideoView.class);
				videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(videoIntent);
			}
		});
     }
    
	/**
	 * setFillAfter keeps the final alpha, and clearAnimation first stops any running animation.
	 */
	public void fadeOut(View v) {
		Animation alphaAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha_out);
		alphaAnim.reset();
	    alphaAnim.setFillAfter(true);
	    v.clearAnimation();
		v.startAnimation(alphaAnim);
	}
	
	/**
	 * Same steps as fadeOut, using alpha_in.
	 */
	public void fadeIn(View v) {
		Animation alphaAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha_in);
		alphaAnim.reset();
	    alphaAnim.setFillAfter(true);
	    v.clearAnimation();
		v.startAnimation(alphaAnim);
	}
}
