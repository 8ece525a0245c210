/*
 * Shows one brand's logo, name, description and web link, chosen by the "id" extra, plus a footer
 * of five navigation buttons. onCreate sets the layout, sizes the footer, then starts a thread
 * that only posts message 0 to the handler, so every view update runs on the UI thread. The brand
 * index reads three string arrays and a logo switch in parallel, so their orders must agree with
 * each other and with the list in BrandsView.
 */
package com.alvonix.metra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class BrandDetailView extends Activity{

	/**
	 * Index from the "id" extra; it must be 0 to 9 and within all three brand arrays.
	 */
	public Integer passBrand;

	final Handler handler = new Handler() {
	     public void handleMessage(Message msg) {
	         switch (msg.what) {
			case 0:
				// Update UI
				ImageView logo = (ImageView) findViewById(R.id.imageBtn);
				// For an index outside 0 to 9 getBrandImage returns null, and unboxing it here
				// throws.
				logo.setImageResource(getBrandImage(passBrand));	

				TextView brandTitle = (TextView) findViewById(R.id.descLbl);
				// The name, description and URL arrays are indexed by the same passBrand, so entry
				// n of each must describe the same brand.
				String[] brands = getResources().getStringArray(R.array.brandNames);
				brandTitle.setText(brands[passBrand]);
				TextView brandInfo = (TextView) findViewById(R.id.descText);
				String[] brandDescs =getResources().getStringArray(R.array.brandDesc);
				brandInfo.setText(brandDescs[passBrand]);
                                
                TextView brandLink = (TextView) findViewById(R.id.linkLbl);
                String[] brandUrls =getResources().getStringArray(R.array.brandUrls);
                brandLink.setText(brandUrls[passBrand]);

                brandLink.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // The shown link text is itself the URI opened with ACTION_VIEW, so
                            // each brandUrls entry must be a full URI that some app can open.
                            intent.setData(Uri.parse((String) ((TextView)v).getText()));
                            startActivity(intent);
                        }
                    });
				break;
			// Shows a toast and closes this screen instead of filling the views.
			case 1:
				Toast.makeText(getApplicationContext(),
						"No matches found...",Toast.LENGTH_LONG).show();
				finish();
	         }
	     }
	};

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before mapUi, which looks up the footer buttons in it.
        this.setContentView(R.layout.brand_detail_view);
        mapUi();		

	 Intent passedIntent = this.getIntent();
	 Bundle extBundle = passedIntent.getExtras();
	 // getInt gives 0 when "id" is absent, so a missing extra shows the first brand; a null extras
	 // bundle throws here.
	 passBrand = extBundle.getInt("id");
        
	 final ProgressDialog pd = ProgressDialog.show(
			 BrandDetailView.this, "", "Loading brand information...", true);

	 //load the info in a background thread so the spinner can be dismissed afterwards
	 (new Thread(new Runnable() {
		 public void run() {
			 populateInfo(passBrand);
			 // Runs right after the message is posted, so the spinner can close before the handler
			 // has filled the views.
			 pd.dismiss();
		 }
	 })).start();
	}
    
    public void onPause(){
    	super.onPause();
    }
    
    public void onResume(){
    	super.onResume();
    }
    
    /**
     * Recomputes the footer widths from the display width after rotation or another handled
     * configuration change.
     */
    public void onConfigurationChanged(Configuration newConfig){
    	mapUi();
    	super.onConfigurationChanged(newConfig);
    }

	/**
	 * brandId is not read; the handler takes the index from passBrand.
	 */
	public void populateInfo(Integer brandId){
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Maps a brand index to its logo drawable; indexes outside 0 to 9 give null.
	 */
	private Integer getBrandImage(Integer i){
    	Integer imagePath = null;
    	switch(i){
			case 0:
				imagePath = R.drawable.logo_axxess;
				break;
			case 1:
				imagePath = R.drawable.logo_ballistic;
				break;
			case 2:
				imagePath = R.drawable.logo_ethereal;
				break;
			case 3:
				imagePath = R.drawable.logo_icarus;
				break;
			case 4:
				imagePath = R.drawable.logo_installbay;
				break;
			case 5:
				imagePath = R.drawable.logo_metra;
				break;
			case 6:
				imagePath = R.drawable.logo_raptor;
				break;
			case 7:
				imagePath = R.drawable.logo_shuriken;
				break;
			case 8:
				imagePath = R.drawable.logo_tsunami;
				break;
			case 9:
				imagePath = R.drawable.logo_tsunamimarine;
				break;
	    }
    	
    	return imagePath;

    }	
	
    /**
     * Each footer button gets exactly one fifth of the screen width as both minimum and maximum;
     * integer division drops the rest, so 1080 and 1084 pixels both give 216. Each listener opens
     * its screen with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void mapUi(){
    	final Integer footWide = this.getBaseContext().getResources().getDisplayMetrics().widthPixels;
		ImageButton footerVfgBtn = (ImageButton) findViewById(R.id.footVfgBtn);
		footerVfgBtn.setMinimumWidth(footWide / 5);
		footerVfgBtn.setMaxWidth(footWide / 5);
		footerVfgBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent newVfgIntent = new Intent(BrandDetailView.this, vfgView.class);
				//Clear the activities above the target to keep the back stack clean
				newVfgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newVfgIntent);
			}
	    });
		
		ImageButton footerNewBtn = (ImageButton) findViewById(R.id.footNewBtn);
		footerNewBtn.setMinimumWidth(footWide / 5);
		footerNewBtn.setMaxWidth(footWide / 5);
		footerNewBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent newPartsIntent = new Intent(BrandDetailView.this, NewPartsView.class);
				//Clear the activities above the target to keep the back stack clean
				newPartsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newPartsIntent);
			}
		});
		
		ImageButton footerBrandsBtn = (ImageButton) findViewById(R.id.footBrandsBtn);
		footerBrandsBtn.setMinimumWidth(footWide / 5);
		footerBrandsBtn.setMaxWidth(footWide / 5);
		footerBrandsBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent brandsIntent = new Intent(BrandDetailView.this, BrandsView.class);
				//Clear the activities above the target to keep the back stack clean
				brandsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
				startActivity(brandsIntent);
			}
		});	
		
		ImageButton footerContactBtn = (ImageButton) findViewById(R.id.footContactBtn);
		footerContactBtn.setMinimumWidth(footWide / 5);
		footerContactBtn.setMaxWidth(footWide / 5);
		footerContactBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent contactIntent = new Intent(BrandDetailView.this, ContactView.class);
				//Clear the activities above the target to keep the back stack clean
				contactIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
				startActivity(contactIntent);
			}
		});	
		
		ImageButton footerVideoBtn = (ImageButton) findViewById(R.id.footVideosBtn);
		footerVideoBtn.setMinimumWidth(footWide / 5);
		footerVideoBtn.setMaxWidth(footWide / 5);
		footerVideoBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent videoIntent = new Intent(BrandDetailView.this, VideoView.class);
				//Clear the activities above the target to keep the back stack clean
				videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
				startActivity(videoIntent);
			}
		});	
    }

	/**
	 * setFillAfter keeps the last frame, so the view stays hidden after the animation;
	 * clearAnimation first stops any running one.
	 */
	public void fadeOut(View v){
		//Fade the view out
		Animation fadeOutAlpha = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.alpha_out);
		fadeOutAlpha.reset();
		fadeOutAlpha.setFillAfter(true);
		v.clearAnimation();
		v.startAnimation(fadeOutAlpha);
	}
	
	/**
	 * Same steps with alpha_in, leaving the view shown at the end.
	 */
	public void fadeIn(View v){
		//Fade the view in
		Animation fadeOutAlpha = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.alpha_in);
		fadeOutAlpha.reset();
		fadeOutAlpha.setFillAfter(true);
		v.clearAnimation();
		v.startAnimation(fadeOutAlpha);		
	}	    
}
