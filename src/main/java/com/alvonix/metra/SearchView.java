/*
 * Shows one page of part search results fetched through a bound local service. Binding starts in
 * onResume and ends in onPause. Each time the service connects, the query and page extras are
 * read, a progress dialog is shown, and populateList runs on a worker thread. populateList parses
 * the JSON reply into list rows and posts a message to the handler, which either attaches the
 * adapter on the main thread or shows a toast and finishes. Tapping the trailing row opens a new
 * instance of this activity for the next page, and the footer buttons open other screens.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchView extends Activity {
	
	private String queryPass;
	/**
	 * Starts at 1 and is replaced by the page extra once the service connects; paginateSearchView
	 * increments it.
	 */
	private Integer pagePass = 1;
	public metraPartsService mPartsService;
	public PartsAdapter partsAdapter;
	public String partsListResults;
	public Integer totalParts;
	private ListView partsListView;
	
	private ServiceConnection mPartsConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			
			Log.i("VFG View", "Metra Parts Service connected");
			// The cast only succeeds when the service runs in this process and returns a
			// PartsServiceBinder.
			mPartsService = ((metraPartsService.PartsServiceBinder) service).getService();
			Bundle extras = getIntent().getExtras();
			Log.i("SearchView Activity", extras.getString("query"));
			final String query = extras.getString("query");
			final String page = extras.getString("page");
			
			queryPass = query;
			// The launching intent must carry both query and page, with page as a numeric string,
			// or this conversion throws.
			pagePass = new Integer(page);
			
			final ProgressDialog pd = ProgressDialog.show(SearchView.this, "",
	                "Loading parts for query "+query+"...", true);
			// The service call and JSON parsing run here, off the main thread; the dialog is
			// dismissed once populateList returns.
			Thread thread = new Thread(new Runnable(){
	            @Override
	            public void run() {
	            	populateList(query,page);
	                    pd.dismiss();
	            }
	    }); thread.start();
			
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};
	
	
	/**
	 * Created with the activity on the main thread, so list updates posted from the worker thread
	 * run there. Message 0 means rows are ready, and 1 means there are no matches or the reply
	 * could not be read.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				partsListView.setAdapter(partsAdapter);
				partsListView.setOnItemClickListener(new OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Index 25 is the load-more row, which populateList appends after 25 parts
						// only when more pages remain.
						if(position == 25) { // LOAD MORE
							paginateSearchView();
						} else { // VIEW PART TO DETAIL
							launchDetailView(view);
						}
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parts_list_view);
		mapUi();
	}
	
	public void onPause() {
		super.onPause();
		// Matches the bind in onResume, so a new connection, and therefore a new fetch, happens on
		// every resume.
		unbindService(mPartsConnection);
	}
	
	public void onResume() {
		super.onResume();
		bindService(new Intent(SearchView.this, metraPartsService.class), mPartsConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onConfigurationChanged(final Configuration config) {
		// Applies the footer widths again, because the screen width can change with orientation.
		mapUi();
		super.onConfigurationChanged(config);
	}
	
	/**
	 * Called off the main thread; it ends by posting message 0, so the adapter is attached only
	 * after the array is filled, or message 1 alone if the reply can't be read.
	 */
	public void populateList(String query, String page) {
		
		partsListResults = mPartsService.getSearchPartsList(query,page);
        
		ArrayList<PartsListOption> partsArray = new ArrayList<PartsListOption>();
        partsAdapter = new PartsAdapter(SearchView.this, R.layout.part_list, partsArray);
        partsListView = (ListView) findViewById(R.id.partsList);
        
		try {
			JSONObject partsObject = new JSONObject(partsListResults);
			Log.i("populateList OBJECT", partsObject.toString());
			
			// This is the count across all pages, not only this page.
			totalParts = partsObject.getInt("totalCount");
			
			Log.i("populateList SEARCH", totalParts.toString());
			Integer upperBound = 0;
			// If > 25 parts then only display 25, or what is left of them on this page
			if(totalParts > 25) {
				// With 60 parts, page 2 gives min(25, 35) = 25 rows and page 3 gives min(25, 10) =
				// 10 rows.
				upperBound = Math.min(25, totalParts - (pagePass - 1) * 25);
			} else {
				upperBound = totalParts;
				if(totalParts == 0) {
					// The method does not return here, so with zero parts the loop is skipped and
					// message 0 is still posted at the end, after message 1.
					handler.sendEmptyMessage(1);
				}
			}
			Log.i("Setting upper bound", upperBound.toString());
			for(Integer i = 0; i < upperBound; i++) {
				// Rows in the reply are keyed by their index as a string, starting from "0" on
				// every page.
				JSONObject part = partsObject.getJSONObject(i.toString());
				PartsListOption newPart = new PartsListOption();
				newPart.setPartId(part.get("id").toString());
				newPart.setPartDesc(part.get("title").toString());
				newPart.setImage(part.get("image").toString());
				partsArray.add(newPart);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
			return;
		}
		// Make sure to allow for more pages to load
		if(totalParts > 25) {
			// With 60 parts, page 2 gives 50 < 60, so the row is added; page 3 gives 75, so it is
			// not.
			if(pagePass*25 < totalParts) { // We still have more pages to load
				PartsListOption morePart = new PartsListOption();
				morePart.setPartId("MORE");
				morePart.setPartDesc("Load next 25 items");
				morePart.setImage("products/placeholders/category.png");
				partsArray.add(morePart);
			}
		}
		handler.sendEmptyMessage(0);
		
	}
	
	protected void launchDetailView(View v) {
		// Launch detail view for the table view row that was selected
		Intent partDetailIntent = new Intent(SearchView.this, PartsDetailView.class);
		Bundle bundle = new Bundle();
		// The part id comes from the row's partIdText view, so the adapter must fill that view for
		// each row.
		bundle.putString("id", ((TextView)v.findViewById(R.id.partIdText)).getText().toString());
		partDetailIntent.putExtras(bundle);
		startActivity(partDetailIntent);
	}
	
	protected void paginateSearchView() {
		// new search with an incremented page number
		Intent searchIntent = new Intent(SearchView.this, SearchView.class);
		Bundle bundle = new Bundle();
		// The next page number is passed to the new instance through its extras; this instance's
		// value matters only for a later tap.
		pagePass += 1;
		bundle.putString("page", pagePass.toString());
		bundle.putString("query", queryPass);
		searchIntent.putExtras(bundle);
		startActivity(searchIntent);
	}
	
	/**
	 * Gives each of the five footer buttons one fifth of the display width and sets where it
	 * navigates. Every target opens with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance of that
	 * screen in the task is brought to the front and the activities above it are closed.
	 */
	public void mapUi() {
		// Get device sizes
		DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
		// For example, a width of 480 pixels gives each button 96 pixels.
		Integer footWide =  dm.widthPixels;
		
		// Map footer
		ImageButton footerVfgBtn = (ImageButton) findViewById(R.id.footVfgBtn);
		footerVfgBtn.setMinimumWidth(footWide/5);
		footerVfgBtn.setMaxWidth(footWide/5);
		footerVfgBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent newVfgIntent = new Intent(SearchView.this, vfgView.class);
				newVfgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newVfgIntent);
			}
		});
		ImageButton footerNewBtn = (ImageButton) findViewById(R.id.footNewBtn);
		footerNewBtn.setMinimumWidth(footWide/5);
		footerNewBtn.setMaxWidth(footWide/5);
		footerNewBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent newPartsIntent = new Intent(SearchView.this, NewPartsView.class);
				newPartsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newPartsIntent);
			}
		});
		ImageButton footerBrandsBtn = (ImageButton) findViewById(R.id.footBrandsBtn);
		footerBrandsBtn.setMinimumWidth(footWide/5);
		footerBrandsBtn.setMaxWidth(footWide/5);
		footerBrandsBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent brandsIntent = new Intent(SearchView.this, BrandsView.class);
				brandsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(brandsIntent);
			}
		});
		ImageButton footerContactBtn = (ImageButton) findViewById(R.id.footContactBtn);
		footerContactBtn.setMinimumWidth(footWide/5);
		footerContactBtn.setMaxWidth(footWide/5);
		footerContactBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent contactIntent = new Intent(SearchView.this, ContactView.class);
				contactIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(contactIntent);
			}
		});
		ImageButton footerVideoBtn = (ImageButton) findViewById(R.id.footVideosBtn);
		footerVideoBtn.setMinimumWidth(footWide/5);
		footerVideoBtn.setMaxWidth(footWide/5);
		footerVideoBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent videoIntent = new Intent(SearchView.this, VideoView.class);
				videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(videoIntent);
			}
		});
	}
	
	/**
	 * Clearing any running animation first lets the fade start fresh, and fill-after keeps the
	 * view at the animation's final alpha once it ends.
	 */
	public void fadeOut(View v) {
		final Animation alphaAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha_out);
		alphaAnim.reset();
		alphaAnim.setFillAfter(true);
		v.clearAnimation();
		v.startAnimation(alphaAnim);
	}
	
	/**
	 * This works like fadeOut but uses the alpha_in animation.
	 */
	public void fadeIn(View v) {
		final Animation alphaAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha_in);
		alphaAnim.reset();
		alphaAnim.setFillAfter(true);
		v.clearAnimation();
		v.startAnimation(alphaAnim);
	}
	
}
