/*
 * Shows one contact's details, chosen by the integer "id" extra that the contact list sends.
 * onCreate wires the footer, reads the id into passContact, then starts a worker thread whose
 * populateInfo posts message 0 to handler. handler runs on the UI thread and copies the entry at
 * that index from seven string arrays into the title view and three heading/body pairs. mapUi
 * gives each of the five footer buttons a fifth of the screen width and links it to another
 * screen; it runs again after a configuration change.
 */
package com.alvonix.metra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class ContactDetailView extends Activity {
	
	/**
	 * Index into every contact string array. It is set once in onCreate and read by handler on the
	 * UI thread.
	 */
	public Integer passContact;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.contact_detail_view);
	    mapUi();
	    
	    // Get the ID of the item that was clicked in the list and load the appropriate contact details
	    Bundle extras = getIntent().getExtras();
	    // Bundle.getInt returns 0 when "id" is absent, so a missing key shows the first contact.
	    passContact = extras.getInt("id");
	    
	    // Pass the ID of the selected item to populateInfo()
	    final ProgressDialog pd = ProgressDialog.show(ContactDetailView.this, "", "Loading contact information...", true);
	    // populateInfo runs off the UI thread, so it does not touch views itself and hands that
	    // work to handler.
	    new Thread(new Runnable() {
	    	public void run() {
	    		populateInfo(passContact);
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
	
	/**
	 * Runs when the activity handles a configuration change itself instead of being recreated.
	 * Calling mapUi again recomputes the footer widths from the new screen width, for example
	 * after rotation.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		
		mapUi();
		super.onConfigurationChanged(config);
	}
	
	/**
	 * This can be called from the worker thread because it only queues message 0 on handler.
	 */
	public void populateInfo(Integer contactId) {
		
		// The views are filled on the UI thread by the handler
		handler.sendEmptyMessage(0);

	}
	
	/**
	 * Created while the activity is constructed on the main thread, so it uses that thread's
	 * looper and may update views.
	 */
	final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	
		    switch (msg.what) {
		    
		    	case 0:
		    		// Set the content text
				    TextView contactTitle = (TextView) findViewById(R.id.titleText);
					String[] contactTitles = getResources().getStringArray(R.array.contactTitles);
				    // passContact indexes seven parallel arrays. An entry added to one must be added
				    // at the same position in all of them, or this throws
				    // ArrayIndexOutOfBoundsException.
				    contactTitle.setText(contactTitles[passContact]);
				    // Each pair follows the same pattern. With passContact 2, info1Head shows
				    // contactInfo1Head[2] and info1Text shows contactInfo1Content[2].
				    TextView info1Head = (TextView) findViewById(R.id.info1Head);
					String[] info1Heads = getResources().getStringArray(R.array.contactInfo1Head);
				    info1Head.setText(info1Heads[passContact]);
				    TextView info1Content = (TextView) findViewById(R.id.info1Text);
					String[] info1Contents = getResources().getStringArray(R.array.contactInfo1Content);
				    info1Content.setText(info1Contents[passContact]);
					TextView info2Head = (TextView) findViewById(R.id.info2Head);
					String[] info2Heads = getResources().getStringArray(R.array.contactInfo2Head);
				    info2Head.setText(info2Heads[passContact]);
					TextView info2Content = (TextView) findViewById(R.id.info2Text);
					String[] info2Contents = getResources().getStringArray(R.array.contactInfo2Content);
					info2Content.setText(info2Contents[passContact]);
					TextView info3Head = (TextView) findViewById(R.id.info3Head);
					String[] info3Heads = getResources().getStringArray(R.array.contactInfo3Head);
				    info3Head.setText(info3Heads[passContact]);
					TextView info3Content = (TextView) findViewById(R.id.info3Text);
					String[] info3Contents = getResources().getStringArray(R.array.contactInfo3Content);
				    info3Content.setText(info3Contents[passContact]);
				    
				    break;
		    	
		    	case 1:
		    		// The toast uses the application context, so it stays visible after finish()
		    		// closes this screen.
		    		Toast.makeText(getApplicationContext(), "No matches found...", Toast.LENGTH_LONG).show();
		    		finish();
		    		break;
		    }
		}
	};
	
	/**
	 * Integer division gives each button a fifth of the width: 1080 pixels gives 216 each, and
	 * 1082 pixels still gives 216, leaving 2 pixels spare. Setting the minimum and maximum to the
	 * same value fixes the width.
	 */
	public void mapUi() {
		
		// Bind all interactive UI elements to appropriate methods
		Integer footWide = getBaseContext().getResources().getDisplayMetrics().widthPixels;
		
		ImageButton footerVfgBtn = (ImageButton) findViewById(R.id.footVfgBtn);
		footerVfgBtn.setMinimumWidth(footWide/5);
		footerVfgBtn.setMaxWidth(footWide/5);
    	footerVfgBtn.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Intent newVfgIntent = new Intent(ContactDetailView.this, vfgView.class);
	    		// With CLEAR_TOP, if the target is already in the task, the activities above it
	    		// are finished and it comes forward instead of a new copy being stacked. Every
	    		// footer button uses this flag.
	    		newVfgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(newVfgIntent);
	    	}
    	});
    	ImageButton footerNewBtn = (ImageButton) findViewById(R.id.footNewBtn);
    	footerNewBtn.setMinimumWidth(footWide/5);
		footerNewBtn.setMaxWidth(footWide/5);
    	footerNewBtn.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Intent newPartsIntent = new Intent(ContactDetailView.this, NewPartsView.class);
	    		newPartsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(newPartsIntent);
	    	}
    	});
    	ImageButton footerBrandsBtn = (ImageButton) findViewById(R.id.footBrandsBtn);
    	footerBrandsBtn.setMinimumWidth(footWide/5);
		footerBrandsBtn.setMaxWidth(footWide/5);
    	footerBrandsBtn.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Intent brandsIntent = new Intent(ContactDetailView.this, BrandsView.class);
	    		brandsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(brandsIntent);
	    	}
    	});
    	ImageButton footerContactBtn = (ImageButton) findViewById(R.id.footContactBtn);
    	footerContactBtn.setMinimumWidth(footWide/5);
		footerContactBtn.setMaxWidth(footWide/5);
		footerContactBtn.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Intent contactIntent = new Intent(ContactDetailView.this, ContactView.class);
	    		contactIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(contactIntent);
	    	}
    	});
    	ImageButton footerVideoBtn = (ImageButton) findViewById(R.id.footVideosBtn);
    	footerVideoBtn.setMinimumWidth(footWide/5);
		footerVideoBtn.setMaxWidth(footWide/5);
    	footerVideoBtn.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Intent videoIntent = new Intent(ContactDetailView.this, VideoView.class);
	    		videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(videoIntent);
	    	}
    	});
		
	}
	
	/**
	 * A fresh animation is loaded on each call. fillAfter keeps the view at the end state instead
	 * of letting it snap back.
	 */
	public void fadeOut(View v) {
		
    	Animation alphaAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha_out);
 		
 		alphaAnim.reset();
 		alphaAnim.setFillAfter(true);
 		
 		// Clearing first cancels any fade still running on the view, so the new fade starts from
 		// its beginning.
 		v.clearAnimation();
		v.startAnimation(alphaAnim);
    	
    }
	
	public void fadeIn(View v) {
		
 		Animation alphaAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha_in);
 		
 		alphaAnim.reset();
 		alphaAnim.setFillAfter(true);
 		
 		v.clearAnimation();
		v.startAnimation(alphaAnim);
		
    }

}
