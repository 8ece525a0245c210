/*
 * Shows a list of new parts fetched from the bound metraPartsService. onCreate binds the service
 * and wires the footer, and onServiceConnected then runs populateList on a worker thread behind a
 * progress dialog. populateList turns the service's JSON array into PartsListOption rows in the
 * adapter's backing list and signals the handler, which attaches the adapter and the click
 * listener. Tapping a row opens PartsDetailView with that row's id. The service is bound in
 * onCreate and unbound in onDestroy.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPartsView extends Activity {
	
	/**
	 * Filled by populateList on the worker thread and read later by the handler, so the handler
	 * must not run before populateList has assigned them.
	 */
	public PartsAdapter partsAdapter;
	public String partsListResults;
	private ListView partsListView;
	
    public metraPartsService mPartsService;
    /**
     * Caches the bound service, then loads the list off the main thread, because populateList
     * needs mPartsService to be set.
     */
    private ServiceConnection mPartsConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
        	Log.i("VFG View", "Parts Service connected");
        	// Cast the IBinder and get the bound service instance
        	metraPartsService.PartsServiceBinder binder = (metraPartsService.PartsServiceBinder) service;
        	mPartsService = binder.getService();
        	// The dialog is indeterminate (last argument true) and is dismissed once populateList
        	// returns, whether or not parsing succeeded, since JSONException is caught inside.
        	final ProgressDialog pd = ProgressDialog.show(NewPartsView.this, "", "Loading new parts...", true);
        	new Thread(new Runnable() {
				public void run() {
					populateList();

					pd.dismiss();
				}
			}).start();
        
        }

        // mPartsService keeps its last value after a disconnect.
        public void onServiceDisconnected(ComponentName name) {
        	
        }
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.parts_list_view);
		
		 Intent mPartsIntent = new Intent(this, metraPartsService.class);
	     // BIND_AUTO_CREATE starts the service if needed; the list loads later, in the connection
	     // callback, not here.
	     bindService(mPartsIntent, mPartsConnection, Context.BIND_AUTO_CREATE);
	     
	     // Must follow setContentView, because mapUi looks up the footer buttons in that layout.
	     mapUi();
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
	 * Re-runs mapUi so the footer widths follow the new display width, for example after a
	 * rotation changes widthPixels.
	 */
	@Override public void onConfigurationChanged(Configuration config) {
		mapUi();
		
		super.onConfigurationChanged(config);
	}

	@Override
    public void onDestroy() {
		super.onDestroy();
		unbindService(mPartsConnection);
    }
	
	/**
	 * Needs mPartsService to be non-null, so it is called only after the service connects. Each
	 * element must have "id", "title" and "image"; a missing key throws at get, ends the loop, and
	 * keeps the rows added so far. Example: in a 3-element array whose second entry lacks "image",
	 * one row is shown.
	 */
	public void populateList() {
		partsListResults = mPartsService.getNewParts();
		Log.i("populateList", partsListResults);
        final ArrayList<PartsListOption> partsArray = new ArrayList<PartsListOption>();
        // The adapter wraps partsArray itself, so rows added in the loop below are shown once the
        // handler attaches the adapter.
        partsAdapter = new PartsAdapter(this, R.layout.part_list, partsArray);
        partsListView = (ListView) findViewById(R.id.partsList);        
        
		try {
			JSONArray jsonPartsArray = new JSONArray(partsListResults);
			Log.i("populateList", jsonPartsArray.toString());
			for (Integer index = 0; index < jsonPartsArray.length(); index++) {
				JSONObject part = jsonPartsArray.getJSONObject(index);
				final PartsListOption newPart = new PartsListOption();
				newPart.setPartId(part.get("id").toString());
				newPart.setPartDesc(part.get("title").toString());
				newPart.setImage(part.get("image").toString());
				partsArray.add(newPart);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Hands off to the main thread; handleMessage ignores the message code.
		handler.sendEmptyMessage(0);
	}

    // Attaches the adapter on the UI thread once the list has been loaded
    final Handler handler = new Handler() {
        
        // Handler's no-arg constructor binds to the looper of the thread that builds this
        // activity, which is the main thread, so the list view is touched there.
        public void handleMessage(Message msg) {
                
                partsListView.setAdapter(partsAdapter);
                partsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                		Log.i("titleListonItemClick", "One of the titles was clicked");

                		launchDetailView(v);
                	}
                });
        }
    };
    
    /**
     * Reads the id from the clicked row's partIdText, set in PartsAdapter.getView, and passes it
     * as the "id" extra that PartsDetailView reads.
     */
    protected void launchDetailView(View v) {
    	
    	Intent partDetailIntent = new Intent(NewPartsView.this, PartsDetailView.class);
    	
    	Bundle b = new Bundle();
    	b.putString("id", ((TextView) v.findViewById(R.id.partIdText)).getText().toString());
    	partDetailIntent.putExtras(b);
    	
    	startActivity(partDetailIntent);
    }
	
    /**
     * Splits the screen width into five equal footer buttons using integer division: 1080 px gives
     * 216 each, and 1078 px gives 215. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the
     * target forward and closes the activities above it, instead of stacking a duplicate.
     */
    public void mapUi() {
    	Integer footWide = getBaseContext().getResources().getDisplayMetrics().widthPixels;
    	
    	ImageButton footerVfgBtn = (ImageButton) findViewById(R.id.footVfgBtn);
    	footerVfgBtn.setMinimumWidth(footWide/5);
    	footerVfgBtn.setMaxWidth(footWide/5);
    	footerVfgBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent newVfgIntent = new Intent(NewPartsView.this, vfgView.class);
				newVfgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newVfgIntent);
				
			}
		});
    	
    	ImageButton footerNewBtn = (ImageButton) findViewById(R.id.footNewBtn);
    	// The button for this screen shows its "on" image and gets no click listener.
    	footerNewBtn.setImageResource(R.drawable.btn_new_on);
    	footerNewBtn.setMinimumWidth(footWide/5);
    	footerNewBtn.setMaxWidth(footWide/5);
    	
    	ImageButton footerBrandsBtn = (ImageButton) findViewById(R.id.footBrandsBtn);
    	footerBrandsBtn.setMinimumWidth(footWide/5);
    	footerBrandsBtn.setMaxWidth(footWide/5);
    	footerBrandsBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent brandsIntent = new Intent(NewPartsView.this, BrandsView.class);
				brandsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(brandsIntent);
			}
		});
    	
    	ImageButton footerContactBtn = (ImageButton) findViewById(R.id.footContactBtn);
    	footerContactBtn.setMinimumWidth(footWide/5);
    	footerContactBtn.setMaxWidth(footWide/5);
    	footerContactBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent contactIntent = new Intent(NewPartsView.this, ContactView.class);
				contactIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(contactIntent);
			}
		});
    	
    	ImageButton footerVideoBtn = (ImageButton) findViewById(R.id.footVideosBtn);
    	footerVideoBtn.setMinimumWidth(footWide/5);
    	footerVideoBtn.setMaxWidth(footWide/5);
    	footerVideoBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent videoIntent = new Intent(NewPartsView.this, VideoView.class);
				videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(videoIntent);
			}
		});
     }
    
	/**
	 * setFillAfter keeps the faded alpha after the animation ends, and clearAnimation stops any
	 * running animation first so this one starts from its beginning.
	 */
	public void fadeOut(View v) {
		Animation alphaAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha_out);
		alphaAnim.reset();
	    alphaAnim.setFillAfter(true);
	    v.clearAnimation();
		v.startAnimation(alphaAnim);
	}
	
	/**
	 * Same steps as fadeOut, using the alpha_in animation.
	 */
	public void fadeIn(View v) {
		Animation alphaAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha_in);
		alphaAnim.reset();
	    alphaAnim.setFillAfter(true);
	    v.clearAnimation();
		v.startAnimation(alphaAnim);
	}
}
