/*
 * Lists the contact options as icon rows and routes taps. onCreate wires the footer, then a worker
 * thread runs populateList, which builds one BrandListOption per contactTitles entry with an icon
 * picked by index and then posts a message. handler, on the UI thread, attaches the adapter and
 * the click listener. Tapping row 5 opens a web page, and any other row opens ContactDetailView
 * with the row position as its "id", which that screen uses to index its string arrays. mapUi
 * sizes and wires the footer buttons.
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
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;

public class ContactView extends Activity {
	
	/**
	 * Looked up in populateList on the worker thread; it only gets its adapter later, inside
	 * handler.
	 */
	private ListView contactsListView;
	public BrandsAdapter contactsAdapter;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.contact_view);
	    mapUi();
	    
	    final ProgressDialog pd = ProgressDialog.show(ContactView.this, "", "Loading brands...", true);
	    new Thread(new Runnable() {
	    	public void run() {
	    		populateList();
	    		pd.dismiss();
	    	}
	    	}).start();
	    
	}
	
	@Override
    public void onPause() {
		
	    super.onPause();
	    
	}
	
	@Override
    public void onResume() {
		
	    super.onResume();
	    
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		
		mapUi();
		super.onConfigurationChanged(config);
	}
	
	public void populateList () {
		
		ArrayList<BrandListOption> contactsArray = new ArrayList<BrandListOption>();
		// The adapter gets the list before any rows are added, and each row uses
		// contact_list_item.
		contactsAdapter = new BrandsAdapter(ContactView.this, R.layout.contact_list_item, contactsArray);
        
        contactsListView = (ListView) findViewById(R.id.brandsList);
    	
    	String[] contacts = getResources().getStringArray(R.array.contactTitles);
    	
    	// There is one row per contactTitles entry, in array order, so a row's position equals the
    	// index ContactDetailView reads.
    	for (Integer i=0; i < contacts.length; i++) {
    		
    		BrandListOption newContact = new BrandListOption();
    		newContact.setImage(getContactImage(i));
    		contactsArray.add(newContact);

    	} // end for loop
    	
    	// Views must be changed on the UI thread, so attaching the adapter is left to handler.
    	handler.sendEmptyMessage(0);
    	
    }
    
    /**
     * Created during construction on the main thread, so handleMessage runs there. It ignores
     * msg.what, so any message attaches the adapter and listener.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	
		    contactsListView.setAdapter(contactsAdapter);
		    
		    contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    	 
		        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		        	
		        	Log.i("brandsListonItemClick", "Brand id " + position + " was clicked");
		        	
		        	// Row 5 matches the Facebook icon's case in getContactImage. Reordering
		        	// contactTitles means updating both places.
		        	if (position == 5) {
		        		
		        		// Launch Facebook page directly instead of detail view
		        		Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExampleAudioCo"));
		        		startActivity(facebookIntent);
		        		
		        	} else {
		        		
		        		// The position is passed on unchanged. Tapping row 2 shows
		        		// contactTitles[2] and the matching index of each info array.
		        		launchDetailView(v, position);
		        	
		        	}
		        	 
		        } // end onItemClick
		    }); // end setOnItemClickListener
		    
		}
	};
    
    /**
     * Maps a row index to its icon resource. Indices 0 to 5 have icons; any other index returns
     * null, so a seventh contactTitles entry would get a null image.
     */
    private Integer getContactImage(Integer i) {
		
    	Integer icon = null;
				
		switch (i) {
			case 0:
			icon = R.drawable.contact_metra;
			break;
			
			case 1:
			icon = R.drawable.contact_ethereal;
			break;
			
			case 2:
			icon = R.drawable.contact_technical;
			break;
			
			case 3:
			icon = R.drawable.contact_dealer;
			break;
			
			case 4:
			icon = R.drawable.contact_events;
			break;
			
			case 5:
			icon = R.drawable.contact_facebook;
			break;
			
		}
		
		return icon;
	}
    
    /**
     * The Bundle carries the position under "id", the key ContactDetailView reads with getInt. A
     * mismatched key there would make it show entry 0.
     */
    protected void launchDetailView(View v, Integer position) {
		
		Intent contactDetailIntent = new Intent(this, ContactDetailView.class);
		Bundle b = new Bundle();
		b.putInt("id", position);
		contactDetailIntent.putExtras(b);
		startActivity(contactDetailIntent);
	
	}
	
	/**
	 * This is the same footer as on the detail screen: each of the five buttons is fixed to a
	 * fifth of the screen width, for example 144 pixels on a 720-pixel screen.
	 */
	public void mapUi() {
		
		// Bind all interactive UI elements to appropriate methods
		Integer footWide = getBaseContext().getResources().getDisplayMetrics().widthPixels;
		
		ImageButton footerVfgBtn = (ImageButton) findViewById(R.id.footVfgBtn);
		footerVfgBtn.setMinimumWidth(footWide/5);
		footerVfgBtn.setMaxWidth(footWide/5);
    	footerVfgBtn.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Intent newVfgIntent = new Intent(ContactView.this, vfgView.class);
	    		// CLEAR_TOP reuses an instance of the target already in the task and finishes the
	    		// activities above it, rather than stacking another copy.
	    		newVfgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(newVfgIntent);
	    	}
    	});
    	ImageButton footerNewBtn = (ImageButton) findViewById(R.id.footNewBtn);
    	footerNewBtn.setMinimumWidth(footWide/5);
		footerNewBtn.setMaxWidth(footWide/5);
    	footerNewBtn.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Intent newPartsIntent = new Intent(ContactView.this, NewPartsView.class);
	    		newPartsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(newPartsIntent);
	    	}
    	});
    	ImageButton footerBrandsBtn = (ImageButton) findViewById(R.id.footBrandsBtn);
    	footerBrandsBtn.setMinimumWidth(footWide/5);
		footerBrandsBtn.setMaxWidth(footWide/5);
    	footerBrandsBtn.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Intent brandsIntent = new Intent(ContactView.this, BrandsView.class);
	    		brandsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(brandsIntent);
	    	}
    	});
    	// This screen is the contact screen, so its footer button gets no click handler
    	ImageButton footerContactBtn = (ImageButton) findViewById(R.id.footContactBtn);
    	footerContactBtn.setMinimumWidth(footWide/5);
		footerContactBtn.setMaxWidth(footWide/5);
    	ImageButton footerVideoBtn = (ImageButton) findViewById(R.id.footVideosBtn);
    	footerVideoBtn.setMinimumWidth(footWide/5);
		footerVideoBtn.setMaxWidth(footWide/5);
    	footerVideoBtn.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Intent videoIntent = new Intent(ContactView.this, VideoView.class);
	    		videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(videoIntent);
	    	}
    	});
		
	}
	
	/**
	 * fillAfter keeps the final alpha after the fade ends, and clearAnimation first cancels any
	 * fade in progress so the new one starts fresh.
	 */
	public void fadeOut(View v) {
		
    	Animation alphaAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha_out);
 		
 		alphaAnim.reset();
 		alphaAnim.setFillAfter(true);
 		
 		v.clearAnimation();
		v.startAnimation(alphaAnim);
    	
    }
	
	/**
	 * This mirrors fadeOut but loads alpha_in, with the same reset, clear and start order.
	 */
	public void fadeIn(View v) {
		
 		Animation alphaAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha_in);
 		
 		alphaAnim.reset();
 		alphaAnim.setFillAfter(true);
 		
 		v.clearAnimation();
		v.startAnimation(alphaAnim);
		
    }

}
