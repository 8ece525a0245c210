/*
 * Shows the list of parts that fit the vehicle passed in the intent extras make, model, year, body
 * and trim. The activity binds metraPartsService in onResume and unbinds it in onPause. Each time
 * the service connects, a worker thread calls populateList, which fetches the list, parses it into
 * PartsListOption entries and signals the handler. Message 0 attaches the adapter, the row clicks
 * and the speakers button on the main thread, and message 1 shows a toast and closes the screen.
 * Tapping a row opens PartsDetailView with that part's id, and the footer built in mapUi moves to
 * the other sections.
 */
package com.alvonix.metra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class partsView extends Activity {
	
	/**
	 * Holds the launching intent's extras. It is read again from getIntent each time it is used.
	 */
	private Bundle b;
	private ListView partsListView;
	/**
	 * partsAdapter and partsListView are assigned on the worker thread and used only by the
	 * handler after message 0.
	 */
	public PartsAdapter partsAdapter;
	private ImageButton btnSpeakers;
	public String partsListResults;
	public metraPartsService mPartsService;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.parts_list_view);
		mapUi();
	}

	/**
	 * The service is bound again in every onResume, so this callback runs, and the list reloads,
	 * each time the activity returns to the foreground.
	 */
	private ServiceConnection mPartsConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i("VFG View", "Metra Parts Service connected");
			mPartsService = ((metraPartsService.PartsServiceBinder)service).getService();
			
			b = getIntent().getExtras();
			final String make = b.getString("make");
			final String model = b.getString("model");
			final String year = b.getString("year");
			final String body = b.getString("body");
			final String trim = b.getString("trim");
			
			// Indeterminate dialog. The worker dismisses it once populateList returns, whether
			// message 0 or message 1 was sent.
			final ProgressDialog pd = ProgressDialog.show(partsView.this, "", "Loading parts...", true);
			new Thread(new Runnable() {
				public void run() {
					populateList(make, model, year, body, trim);
			
					pd.dismiss();

				}
			}).start();
		}
		
		public void onServiceDisconnected(ComponentName className) {
		}
	};
	
	@Override
    public void onPause () {
    	super.onPause();
        unbindService(mPartsConnection);

    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// BIND_AUTO_CREATE starts the service if it is not running. The load itself is started
    	// from the connection callback, not here.
    	bindService(new Intent(this, metraPartsService.class),
            mPartsConnection, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Finds the footer and speakers views again and reattaches their listeners, then passes the
     * change to the superclass.
     */
    public void onConfigurationChanged(Configuration config) {
        mapUi();
        super.onConfigurationChanged(config);
    }
    
    /**
     * Runs on the worker thread and blocks on the network call. It only builds data and looks up
     * the list view, and widget changes are left to the handler.
     */
    public void populateList(String make, String model, String year, String body, String trim) {
    	partsListResults = mPartsService.getVfgPartsList(make, model, year, body, trim);
    	Log.i("populateList", partsListResults);
        
        ArrayList<PartsListOption> partsArray = new ArrayList<PartsListOption>();
        // The adapter is built over partsArray before the loop fills that list.
        partsAdapter = new PartsAdapter(partsView.this, R.layout.part_list, partsArray);
        
        partsListView = (ListView) findViewById(R.id.partsList);
        
		try {
			// A reply that is not a JSON array throws here, which sends message 1 and closes the
			// screen. An empty array reaches message 0 and shows an empty list.
			JSONArray jsonPartsArray = new JSONArray(partsListResults);
			Log.i("populateList", jsonPartsArray.toString());
			
			Integer f;
	        for (f=0;f<jsonPartsArray.length();f++) {
	        	JSONObject jsonPartsOb = jsonPartsArray.getJSONObject(f);

	        	PartsListOption newPart = new PartsListOption();
	        	
	        	// Every element needs id, title and image. A missing key throws, which ends the
	        	// loop early and sends message 1 alone.
	        	newPart.setPartId(jsonPartsOb.get("id").toString());
	        	newPart.setPartDesc(jsonPartsOb.get("title").toString());
	        	newPart.setImage(jsonPartsOb.get("image").toString());


	        	partsArray.add(newPart);
	        }
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
			return;
		}
		
        handler.sendEmptyMessage(0);
        
    }
    
    /**
     * Built when the activity object is constructed on the main thread, so handleMessage runs
     * there. 0 means success and 1 means failure.
     */
    final Handler handler = new Handler() {
		@Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	            case 0:
	            	partsListView.setAdapter(partsAdapter);
	            	partsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            		public void onItemClick(AdapterView<?> list, View v, int position,	long id) {
	            			Log.i("titleListonItemClick", "One of the titles was clicked");
	            			
	            			launchDetailView(v);
	            		}
	            	});
	            	
	            	// The speakers button appears only after a successful load. It forwards the
	            	// same vehicle extras to SpeakerLocationsView.
	            	btnSpeakers.setVisibility(View.VISIBLE);
	            	btnSpeakers.setOnClickListener(new View.OnClickListener() {
	                    public void onClick(View v) {
	                    	b = getIntent().getExtras();
	                    	
	                    	Intent newVfgIntent = new Intent(partsView.this, SpeakerLocationsView.class);
	                    	// If SpeakerLocationsView is already in the task, the activities above
	                    	// it are cleared and it is brought forward. The footer buttons use the
	                    	// same flag.
	                    	newVfgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                        newVfgIntent.putExtras(b);

	                        startActivity(newVfgIntent);
	                    }
	                });
	            break;
	            case 1:
	            	Toast.makeText(getApplicationContext(), "No matches found...", Toast.LENGTH_LONG).show();
	            	finish();
	            break;
	        }
	    }
	};
    
    /**
     * Takes the part id from the clicked row's partIdText view, not from the adapter position.
     * Each row layout therefore needs that view holding the id.
     */
    protected void launchDetailView(View v) {
    	Intent partDetailIntent = new Intent(partsView.this, PartsDetailView.class);
    	Bundle b = new Bundle();

    	TextView vfgPartText = (TextView) v.findViewById(R.id.partIdText);
    	
    	b.putString("id", vfgPartText.getText().toString());
    	partDetailIntent.putExtras(b);
    	
    	startActivity(partDetailIntent);
    }
    
    public void mapUi()
    {
              // Screen width in pixels. Each of the five footer buttons is fixed at one fifth of
              // it, so 1080 px gives 216 px per button.
              Integer footWide = getBaseContext().getResources().getDisplayMetrics().widthPixels;

              btnSpeakers = (ImageButton) findViewById(R.id.speakers);
              
              ImageButton footerVfgBtn = (ImageButton) findViewById(R.id.footVfgBtn);
              // Of the five footer buttons, only the VFG button gets its image set here.
              footerVfgBtn.setImageResource(R.drawable.btn_vfg_on);
              
              footerVfgBtn.setMinimumWidth(footWide/5);
              footerVfgBtn.setMaxWidth(footWide/5);
              
              footerVfgBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                          Intent newVfgIntent = new Intent(partsView.this, vfgView.class);
                          newVfgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                          startActivity(newVfgIntent);
                    }
              });
              
              ImageButton footerNewBtn = (ImageButton) findViewById(R.id.footNewBtn);
              
              footerNewBtn.setMinimumWidth(footWide/5);
              footerNewBtn.setMaxWidth(footWide/5);
              
              footerNewBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                          Intent newPartsIntent = new Intent(partsView.this, NewPartsView.class);
                          newPartsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                          startActivity(newPartsIntent);
                    }
              });
              
              ImageButton footerBrandsBtn = (ImageButton) findViewById(R.id.footBrandsBtn);
              
              footerBrandsBtn.setMinimumWidth(footWide/5);
              footerBrandsBtn.setMaxWidth(footWide/5);
              
              footerBrandsBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                          Intent brandsIntent = new Intent(partsView.this, BrandsView.class);
                          brandsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                          startActivity(brandsIntent);
                    }
              });
              
              ImageButton footerContactBtn = (ImageButton) findViewById(R.id.footContactBtn);
              
              footerContactBtn.setMinimumWidth(footWide/5);
              footerContactBtn.setMaxWidth(footWide/5);
              
              footerContactBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                          Intent contactIntent = new Intent(partsView.this, ContactView.class);
                          contactIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                          startActivity(contactIntent);
                    }
              });
              
              ImageButton footerVideoBtn = (ImageButton) findViewById(R.id.footVideosBtn);
              
              footerVideoBtn.setMinimumWidth(footWide/5);
              footerVideoBtn.setMaxWidth(footWide/5);
              
              footerVideoBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                          Intent videoIntent = new Intent(partsView.this, VideoView.class);
                          videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                          startActivity(videoIntent);
                    }
              });
    }
    
    /**
     * setFillAfter keeps the final alpha once the animation ends, and clearAnimation first stops
     * any animation already running on the view. fadeIn works the same way with the opposite
     * animation.
     */
    public void fadeOut(View v)
    {
            Animation alphaAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha_out);
            alphaAnim.reset();
            alphaAnim.setFillAfter(true);
            v.clearAnimation();
            v.startAnimation(alphaAnim);
    }
    
    public void fadeIn(View v)
    {
            Animation alphaAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha_in);
            alphaAnim.reset();
            alphaAnim.setFillAfter(true);
            v.clearAnimation();
            v.startAnimation(alphaAnim);
    }
    
}
