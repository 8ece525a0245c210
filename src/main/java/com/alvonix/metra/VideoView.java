/*
 * Lists videos fetched from metraPartsService and opens a tapped one as a YouTube watch URL. Each
 * onResume binds the service, and on connection a worker thread runs populateList. populateList
 * builds the PartsListOption items and their adapter, then posts to handler, which attaches the
 * adapter and click listener on the main thread. onPause unbinds, so each return to the screen
 * fetches and rebuilds the list. mapUi sizes the five footer buttons and wires four of them to
 * other screens.
 */
package com.alvonix.metra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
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

public class VideoView extends Activity {
	/**
	 * Valid only after onServiceConnected; populateList uses it from the worker thread.
	 */
	public metraPartsService mPartsService;
	/**
	 * Replaced on every load; handler attaches whichever adapter populateList built last.
	 */
	public PartsAdapter partsAdapter;
	public String videosListResults;
	private ListView partsListView;
	
	private ServiceConnection mPartsConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName cName, IBinder service) {
			Log.i("Videos View","Metra Parts Service connected");
			mPartsService = ((metraPartsService.PartsServiceBinder)service).getService();
			// The worker thread dismisses the dialog after populateList has posted to handler.
			final ProgressDialog pd = ProgressDialog.show(VideoView.this, "", "Loading Videos...", true);
			new Thread(new Runnable() { 
				public void run() {
					populateList();
					pd.dismiss();
				}
			}).start();			
		}
		@Override
		public void onServiceDisconnected(ComponentName name) { }

	};

	/**
	 * Runs on the main thread, so view changes stay off the worker thread. Any message, whatever
	 * its what value, installs the adapter and the listener.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			partsListView.setAdapter(partsAdapter);
			partsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					Log.i("titleListonItemClick","One of the titles was clicked");
					// The tapped row view is passed on so the video id can be read back from it.
					launchDetailView(v);
				}				
			});
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_view);
		mapUi();
	}

	/**
	 * Undoes the bind made in onResume, keeping bind and unbind paired.
	 */
	public void onPause(){
		super.onPause();
		unbindService(mPartsConnection);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each connection that follows starts a fresh load through populateList.
		bindService(new Intent(this, metraPartsService.class), mPartsConnection, Context.BIND_AUTO_CREATE);
	}
	
	public void onConfigurationChanged(Configuration config){
		mapUi();
		super.onConfigurationChanged(config);
	}
	
	/**
	 * Expects a JSON array of objects, each with title, id and a thumbnail object holding
	 * sqDefault. The title becomes the part id, the id becomes the part description and sqDefault
	 * becomes the image.
	 */
	public void populateList(){

		videosListResults = mPartsService.getVideos();
		Log.i("populateList",videosListResults);
		ArrayList<PartsListOption> partsArray = new ArrayList<PartsListOption>();
		// The adapter wraps partsArray before it is filled; items are added afterwards, and the
		// adapter reaches the list view only when handler runs.
		partsAdapter = new PartsAdapter(VideoView.this, R.layout.video_list_item, partsArray);	
		partsListView = (ListView) findViewById(R.id.partsList);
		
		JSONArray jsonVideosArray;
		try {
			jsonVideosArray = new JSONArray(videosListResults);
			Log.i("populateList",jsonVideosArray.toString());
			JSONObject videoObject;
			PartsListOption newVideo;
			for(Integer i = 0; i<jsonVideosArray.length();i++){
				videoObject = jsonVideosArray.getJSONObject(i);
				newVideo = new PartsListOption();
				newVideo.setPartId(videoObject.get("title").toString());
				newVideo.setPartDesc(videoObject.get("id").toString());
				JSONObject thumbnails = videoObject.getJSONObject("thumbnail");
				Log.i("Populating list",thumbnails.toString());
				newVideo.setImage(thumbnails.getString("sqDefault"));
				partsArray.add(newVideo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent whether or not parsing succeeded. Entries read before a bad one stay in the list,
		// so the list shows whatever was read, possibly nothing.
		handler.sendEmptyMessage(0);
	}
	protected void launchDetailView(View v) {

		TextView idText = (TextView) v.findViewById(R.id.partDescText);
		Log.i("LAUNCH INTENT",idText.getText().toString());

		startActivity(
				new Intent(
						Intent.ACTION_VIEW, 
						Uri.parse("http://www.youtube.com/watch?v="+idText.getText().toString()))
				);
	}

	public void mapUi(){
		// Each footer button gets a fifth of the screen width, recomputed on configuration
		// changes.
		Integer footWide = this.getBaseContext().getResources().getDisplayMetrics().widthPixels;
		ImageButton footerVfgBtn = (ImageButton) findViewById(R.id.footVfgBtn);
		footerVfgBtn.setMinimumWidth(footWide/5);
		footerVfgBtn.setMaxWidth(footWide/5);

		footerVfgBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent newVfgIntent = new Intent(VideoView.this, vfgView.class);
				newVfgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newVfgIntent);
			}

		});
		ImageButton footerNewBtn = (ImageButton) findViewById(R.id.footNewBtn);
		footerNewBtn.setMinimumWidth(footWide/5);
		footerNewBtn.setMaxWidth(footWide/5);

		footerNewBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent newPartsIntent = new Intent(VideoView.this, NewPartsView.class);
				newPartsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newPartsIntent);
			}

		});
		ImageButton footerBrandsBtn = (ImageButton) findViewById(R.id.footBrandsBtn);
		footerBrandsBtn.setMinimumWidth(footWide/5);
		footerBrandsBtn.setMaxWidth(footWide/5);

		footerBrandsBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent brandsIntent = new Intent(VideoView.this, BrandsView.class);
				brandsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(brandsIntent);
			}

		});
		ImageButton footerContactBtn = (ImageButton) findViewById(R.id.footContactBtn);
		footerContactBtn.setMinimumWidth(footWide/5);
		footerContactBtn.setMaxWidth(footWide/5);

		footerContactBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent contactIntent = new Intent(VideoView.this, ContactView.class);
				contactIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(contactIntent);
			}

		});
		// The videos button is sized like the others; no click listener is set on it here.
		ImageButton footerVideoBtn = (ImageButton) findViewById(R.id.footVideosBtn);
		footerVideoBtn.setMinimumWidth(footWide/5);
		footerVideoBtn.setMaxWidth(footWide/5);

	}



	/**
	 * Cancels any running animation, then plays alpha_out; setFillAfter holds the final alpha.
	 * fadeIn does the same with alpha_in.
	 */
	public void fadeOut(View v){
		Animation alphaAnim = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.alpha_out);
		alphaAnim.reset();
		alphaAnim.setFillAfter(true);
		v.clearAnimation();
		v.startAnimation(alphaAnim);
	}
	public void fadeIn(View v){
		Animation alphaAnim = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.alpha_in);
		alphaAnim.reset();
		alphaAnim.setFillAfter(true);
		v.clearAnimation();
		v.startAnimation(alphaAnim);
	}
}
