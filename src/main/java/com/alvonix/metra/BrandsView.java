/*
 * Shows the brands as a list of image rows with the same five-button footer as the detail screen.
 * onCreate sets the layout and sizes the footer, then a worker thread builds the adapter and posts
 * a message; the handler attaches the adapter and click listener on the UI thread. Tapping row n
 * opens BrandDetailView with n as the "id" extra, so row order must match the detail screen's
 * arrays and logos.
 */
package com.alvonix.metra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;

public class BrandsView extends Activity {

    /**
     * Assigned on the worker thread in populateList and read in the handler, which runs only after
     * the message populateList sends last.
     */
    private ListView brandsListView;

	public BrandsAdapter brandsAdapter;
	/**
	 * Any message attaches the adapter and listener; only populateList sends one.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {	
			brandsListView.setAdapter(brandsAdapter);
		    brandsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		        	Log.i("brandsListonItemClick", "Brand id " + position + " was clicked");
		        	// The row position is the brand index the detail screen reads.
		        	launchDetailView(v, position);
		        }		    	
		    });   
		}
	};		
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.brands_view);
        mapUi();
		// The spinner shows before the thread starts and is dismissed from it right after the
		// message is posted.
		final ProgressDialog pd = ProgressDialog.show(
				this, "", "Loading brands...", true);
		(new Thread(new Runnable() {
			public void run() {
				populateList();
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
    
    public void onConfigurationChanged(Configuration newConfig){
    	mapUi();
    	super.onConfigurationChanged(newConfig);
    }
    
    /**
     * One row per brandUrls entry, each given the cell drawable for its index; for example ten
     * entries give rows 0 to 9. An index past 9 gets a null image id, which the adapter fails to
     * unbox.
     */
    public void populateList(){
    	ArrayList<BrandListOption> brandsArray = new ArrayList<BrandListOption>();
    	// The adapter wraps the same list filled below, so every row is in it before the handler
    	// attaches it.
    	brandsAdapter = new BrandsAdapter(this, R.layout.brand_list_item, brandsArray);
    	brandsListView = (ListView) this.findViewById(R.id.brandsList);
    	
        String[] brands = getResources().getStringArray(R.array.brandUrls);
        for(Integer i = 0; i < brands.length; i++){
        	//NOTE: this is kind of cheating since we're relying on the order
        	//of these items being in the same order as the values in the
        	//getBrandImage method
        	BrandListOption newBrand = new BrandListOption();
            newBrand.setImage(getBrandImage(i));
            brandsArray.add(newBrand);
        }
        // Sent last so brandsAdapter and brandsListView are set before the handler reads them.
        handler.sendEmptyMessage(0);
    }
    
    /**
     * Maps a brand index to its list cell drawable in the same order as the detail screen's logos;
     * other indexes give null.
     */
    private Integer getBrandImage(Integer i){
    	Integer imagePath = null;
    	switch(i){
			case 0:
				imagePath = R.drawable.cell_axxess;
				break;
			case 1:
				imagePath = R.drawable.cell_ballistic;
				break;
			case 2:
				imagePath = R.drawable.cell_ethereal;
				break;
			case 3:
				imagePath = R.drawable.cell_icarus;
				break;
			case 4:
				imagePath = R.drawable.cell_installbay;
				break;
			case 5:
				imagePath = R.drawable.cell_metra;
				break;
			case 6:
				imagePath = R.drawable.cell_raptor;
				break;
			case 7:
				imagePath = R.drawable.cell_shuriken;
				break;
			case 8:
				imagePath = R.drawable.cell_tsunami;
				break;
			case 9:
				imagePath = R.drawable.cell_tsunamimarine;
				break;
    	}
    	
    	return imagePath;

    }
    
	/**
	 * Starts BrandDetailView with the position as the "id" extra; v is not read.
	 */
	protected void launchDetailView(View v, Integer position) {
		
		//spawn the detail view via an intent
		Intent brandDetailIntent = new Intent(this, BrandDetailView.class);
		
		Bundle b = new Bundle();
		b.putInt("id", position);
		brandDetailIntent.putExtras(b);
		
		startActivity(brandDetailIntent);		
	}
    
    /**
     * Sizes each footer button to one fifth of the screen width, for example 216 pixels on a
     * 1080-pixel display, and sets the same clear-top navigation as the detail screen.
     */
    public void mapUi(){
    	final Integer footWide = this.getBaseContext().getResources().getDisplayMetrics().widthPixels;
		ImageButton footerVfgBtn = (ImageButton) findViewById(R.id.footVfgBtn);
		footerVfgBtn.setMinimumWidth(footWide / 5);
		footerVfgBtn.setMaxWidth(footWide / 5);
		footerVfgBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent newVfgIntent = new Intent(BrandsView.this, vfgView.class);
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
				Intent newPartsIntent = new Intent(BrandsView.this, NewPartsView.class);
				//Clear the activities above the target to keep the back stack clean
				newPartsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newPartsIntent);
			}
		});
		
		// The brands button is sized but gets no click listener on this screen.
		ImageButton footerBrandsBtn = (ImageButton) findViewById(R.id.footBrandsBtn);
		footerBrandsBtn.setMinimumWidth(footWide / 5);
		footerBrandsBtn.setMaxWidth(footWide / 5);

		ImageButton footerContactBtn = (ImageButton) findViewById(R.id.footContactBtn);
		footerContactBtn.setMinimumWidth(footWide / 5);
		footerContactBtn.setMaxWidth(footWide / 5);
		footerContactBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent contactIntent = new Intent(BrandsView.this, ContactView.class);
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
				Intent videoIntent = new Intent(BrandsView.this, VideoView.class);
				//Clear the activities above the target to keep the back stack clean
				videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
				startActivity(videoIntent);
			}
		});	
    }

	/**
	 * setFillAfter keeps the view hidden after the animation ends; clearAnimation stops any
	 * animation still running.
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
	 * Same steps with alpha_in, leaving the view fully shown.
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
