/*
 * Shows a table of speaker locations for one vehicle, each with its OEM size and depth; the make,
 * model, year, body and trim come from the launching intent's extras. Each onResume binds
 * metraPartsService. Once it connects, a worker thread fetches the speaker JSON through
 * populateList and posts message 0 or 1 to handler. Handler runs on the main thread and either
 * builds the table rows or shows a toast and closes the screen. onPause unbinds, so every return
 * to the screen reloads the data; mapUi must run after setContentView because it looks views up by
 * id.
 */
package com.alvonix.metra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakerLocationsView extends Activity {

	private Bundle intentExtras;
	private Context context;
	/**
	 * Set in onServiceConnected; populateList reads it, so it may only be called once the
	 * connection is up.
	 */
	public metraPartsService mPartsService;
	/**
	 * Raw JSON text written by the worker thread before it posts message 0; handler case 0 parses
	 * it on the main thread.
	 */
	public String speakersResults;
	public TextView lblFilters;
	/**
	 * Shown in lblFilters after parsing; keeps this text if parsing fails before the filters value
	 * is read.
	 */
	public CharSequence filters = "No match found for this vehicle...";
	private ServiceConnection mPartsConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName cName, IBinder service) {
			Log.i("VFG View","Metra Parts Service connected");
			mPartsService = ((metraPartsService.PartsServiceBinder)service).getService();

			// Extras are read again on every connection; a missing key gives a null string, which
			// is passed straight to the service.
			intentExtras = getIntent().getExtras();
			final String make = intentExtras.getString("make");
			final String model = intentExtras.getString("model");
			final String year = intentExtras.getString("year");
			final String body = intentExtras.getString("body");
			final String trim = intentExtras.getString("trim");

			// The indeterminate dialog covers the service call; the worker thread dismisses it
			// after populateList has posted its message.
			final ProgressDialog pd = ProgressDialog.show(SpeakerLocationsView.this, "", "Loading speaker sizes...", true);
			// The service call runs off the main thread, and results reach the views only through
			// handler.
			new Thread(new Runnable() { 
				public void run() {
					populateList(make, model, year, body, trim);
					pd.dismiss();
				}
			}).start();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) { }

	};
	private TableRow trSpeaker;
	private TableLayout tblSpeakers;
	private TextView trLbl;
	private TextView trSize;
	private TextView trDepth;

	/**
	 * Runs on the worker thread. An empty string from the service sends message 1. Any other text,
	 * even invalid JSON, sends 0, and case 0 turns a parse failure into message 1.
	 */
	public void populateList(String make, String model, String year, String body, String trim){
		Log.i("POPULATE LIST CALLED","Function called");
		speakersResults = mPartsService.getSpeakerSizes(make, model, year, body, trim);
		if(!"".equals(speakersResults)){
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(1);
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views. Message 0 builds the table from speakersResults; message 1 shows a
	 * toast and finishes the activity.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0: { 
				//Stuff that updates the UI
				// Rows from an earlier lookup go first; the header row stays.
				tblSpeakers.removeViews(1, tblSpeakers.getChildCount() - 1);
				Map<String,String> keyMap = new HashMap<String, String>();
				try {
					// Expected shape: an object holding a filters string and a speakers array. The
					// array's first element maps each location name to an object with oem_size and
					// depth, and only that first element is used.
					JSONObject speakersObject = new JSONObject(speakersResults);
					Log.i("populateList",speakersObject.toString());
					Log.i("populateList",speakersObject.getString("filters"));
					JSONArray speakersArray = speakersObject.getJSONArray("speakers");
					JSONObject eachSpeakerObject = speakersArray.getJSONObject(0);
					Log.i("populateList",speakersArray.toString());
					filters = speakersObject.getString("filters");
					JSONArray keys = eachSpeakerObject.names();
					// An empty location object has no names: no speakers, as with an empty list.
					if(keys == null) throw new JSONException("No speaker locations");
					CharSequence[] list = new CharSequence[keys.length()];
					CharSequence[] listKeys = new CharSequence[keys.length()];
					// toJSONArray returns the values in the order of keys, so index i in values
					// matches index i in keys.
					JSONArray values = eachSpeakerObject.toJSONArray(keys);

					for(Integer i = 0; (i < values.length()); i++){
						Log.i("JSON ARRAYS", "Key: "+keys.getString(i)+" value: "+values.getString(i));
						if(eachSpeakerObject.getString(keys.getString(i)) != null){
							if(eachSpeakerObject.getString(keys.getString(i)).compareTo("") != 0 ){//if field isn't empty
								list[i] = eachSpeakerObject.getString(keys.getString(i));
								
							} 
							listKeys[i] = keys.getString(i); //add key
							// Each location's size/depth object is kept as JSON text so it can be
							// looked up by name after the keys are sorted.
							keyMap.put(
									listKeys[i].toString(),
									values.getString(i)
									);//add an element to be sorted
							Log.i("adding to keys",keys.getString(i));
						}
					}
					//Sort according to the labels/keys
					Arrays.sort(listKeys);			

					trSpeaker = new TableRow(context);
					// Rows follow the sorted key order. With keys Rear Deck and Front Door, i=0 is
					// Front Door with row id 222, label 444, size 666 and depth 888; i=1 is Rear
					// Deck with 223, 445, 667 and 889.
					for(Integer i = 0; i < listKeys.length; i++){
						Log.i("iterating through sorted key list","Key: "+listKeys[i]+" value: "+keyMap.get(listKeys[i]));
						trSpeaker = null;
						trLbl = null;
						trSize = null;
						trDepth = null;
						trSpeaker = new TableRow(context);
						trSpeaker.setId(222+i);
						trSpeaker.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.MATCH_PARENT,
								TableRow.LayoutParams.WRAP_CONTENT
								));
						// The stored text is parsed again here. A missing oem_size or depth throws
						// JSONException, which ends the loop, keeps the rows already added and
						// sends message 1.
						JSONObject sizeDepthObject = new JSONObject(keyMap.get(listKeys[i]));
						trLbl = new TextView(context);
						trLbl.setId(444+i);
						trLbl.setText(listKeys[i]);
						trLbl.setTextColor(Color.BLACK);
						trLbl.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
						trLbl.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.MATCH_PARENT,
								TableRow.LayoutParams.WRAP_CONTENT
								));
						trSize = new TextView(context);
						trSize.setId(666+i);
						trSize.setText(sizeDepthObject.getString("oem_size"));
						trSize.setTextColor(Color.BLACK);
						trSize.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.MATCH_PARENT,
								TableRow.LayoutParams.WRAP_CONTENT
								));
						trDepth = new TextView(context);
						trDepth.setId(888+i);
						trDepth.setText(sizeDepthObject.getString("depth"));
						trDepth.setTextColor(Color.BLACK);
						trDepth.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.MATCH_PARENT,
								TableRow.LayoutParams.WRAP_CONTENT
								));
						// label, size and depth go into columns 1, 2 and 3
						trSpeaker.addView(trLbl, new TableRow.LayoutParams(1));
						trSpeaker.addView(trSize, new TableRow.LayoutParams(2));
						trSpeaker.addView(trDepth, new TableRow.LayoutParams(3));
						Log.i("Runner", "Inserting row into table with id " + trSpeaker.getId()+" label id " + trLbl.getId() +" size id " + trSize.getId() +" depth id " + trDepth.getId());
						
						// A failure adding one row is only printed, and the loop goes on with the
						// next location.
						try{
						tblSpeakers.addView(trSpeaker, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
						} catch (Exception e){
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Any parse failure ends with message 1, which closes the screen. That
					// includes a missing filters or speakers value, an empty speakers array or an
					// empty location object.
					handler.sendEmptyMessage(1);
				}
				// Runs after both success and failure.
				lblFilters.setText(filters);
				break;
			}
			case 1: {
				Toast.makeText(getApplicationContext(),
						"No speakers found for that vehicle...", 
						Toast.LENGTH_LONG).show();
				// Ends the activity, which also brings the onPause unbind.
				finish();
			}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speaker_locations_view);
		// Kept so the handler can build new views with it.
		context = this;
		mapUi();
	}
	/**
	 * Undoes the bind made in onResume, so bind and unbind stay paired across pause and resume.
	 */
	public void onPause(){
		super.onPause();
		unbindService(mPartsConnection);
	}

	@Override
	public void onResume() {
		super.onResume();
		// BIND_AUTO_CREATE creates the service if needed; each resulting connection starts a fresh
		// load.
		bindService(new Intent(this, metraPartsService.class), mPartsConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Looks the views up again and recomputes the footer widths from the current screen width.
	 */
	public void onConfigurationChanged(Configuration config){
		mapUi();
		super.onConfigurationChanged(config);
	}

	public void mapUi(){
		// Each of the five footer buttons gets a fifth of the screen width. On an 800-pixel-wide
		// screen that is 160 pixels, and integer division drops any remainder.
		Integer footWide = this.getBaseContext().getResources().getDisplayMetrics().widthPixels;
		lblFilters = (TextView) findViewById(R.id.descLbl);
		tblSpeakers = (TableLayout) findViewById(R.id.tbl_speakers);

		ImageButton footerVfgBtn = (ImageButton) findViewById(R.id.footVfgBtn);
		// Only the VFG button gets the btn_vfg_on image here.
		footerVfgBtn.setImageResource(R.drawable.btn_vfg_on);
		footerVfgBtn.setMinimumWidth(footWide/5);
		footerVfgBtn.setMaxWidth(footWide/5);

		footerVfgBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent newVfgIntent = new Intent(SpeakerLocationsView.this, vfgView.class);
				// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing instance of
				// the target in the task instead of stacking another copy on top.
				newVfgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newVfgIntent);
			}

		});
		ImageButton footerNewBtn = (ImageButton) findViewById(R.id.footNewBtn);
		footerNewBtn.setMinimumWidth(footWide/5);
		footerNewBtn.setMaxWidth(footWide/5);

		footerNewBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent newPartsIntent = new Intent(SpeakerLocationsView.this, NewPartsView.class);
				newPartsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newPartsIntent);
			}

		});
		ImageButton footerBrandsBtn = (ImageButton) findViewById(R.id.footBrandsBtn);
		footerBrandsBtn.setMinimumWidth(footWide/5);
		footerBrandsBtn.setMaxWidth(footWide/5);

		footerBrandsBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent brandsIntent = new Intent(SpeakerLocationsView.this, BrandsView.class);
				brandsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(brandsIntent);
			}

		});
		ImageButton footerContactBtn = (ImageButton) findViewById(R.id.footContactBtn);
		footerContactBtn.setMinimumWidth(footWide/5);
		footerContactBtn.setMaxWidth(footWide/5);

		footerContactBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent contactIntent = new Intent(SpeakerLocationsView.this, ContactView.class);
				contactIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(contactIntent);
			}

		});
		ImageButton footerVideoBtn = (ImageButton) findViewById(R.id.footVideosBtn);
		footerVideoBtn.setMinimumWidth(footWide/5);
		footerVideoBtn.setMaxWidth(footWide/5);

		footerVideoBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent videoIntent = new Intent(SpeakerLocationsView.this, VideoView.class);
				videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(videoIntent);
			}

		});
	}

	/**
	 * Cancels any running animation on the view, then plays alpha_out. setFillAfter keeps the view
	 * at the final alpha once the animation ends.
	 */
	public void fadeOut(View v){
		Animation alphaAnim = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.alpha_out);
		alphaAnim.reset();
		alphaAnim.setFillAfter(true);
		v.clearAnimation();
		v.startAnimation(alphaAnim);
	}
	/**
	 * Same steps as fadeOut, using alpha_in.
	 */
	public void fadeIn(View v){
		Animation alphaAnim = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.alpha_in);
		alphaAnim.reset();
		alphaAnim.setFillAfter(true);
		v.clearAnimation();
		v.startAnimation(alphaAnim);
	}
}
