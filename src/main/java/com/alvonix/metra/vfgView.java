/*
 * Lets the user narrow down a vehicle one step at a time (make, model, year, body, trim) by
 * fetching the choices for each step from a bound parts service and showing them in a picker
 * dialog. Tapping a row starts a worker thread that stores the service's JSON reply in vfgResult
 * and messages a main-thread Handler, which parses the reply and calls vfgDialog. The user's pick
 * goes to vfgUpdate, which records the key, clears the later steps and sets which rows are
 * clickable; fadeFilters then fades each row in or out to match those flags. The find button
 * passes the five keys to partsView, while the search box and footer buttons open other screens.
 * The workers call mPartsService, so the service must be bound in onResume and connected before
 * any row is tapped.
 */
package com.alvonix.metra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that holds the step-by-step selection state; the clickable flag on each row layout
 * doubles as the record of which steps are open.
 */
public class vfgView
    extends Activity
{
    public ImageView mVfgMake;
    public ImageView mVfgModel;
    public ImageView mVfgYear;
    public ImageView mVfgBody;
    public ImageView mVfgTrim;

    public RelativeLayout mMakeLayout;
    public RelativeLayout mModelLayout;
    public RelativeLayout mYearLayout;
    public RelativeLayout mBodyLayout;
    public RelativeLayout mTrimLayout;
    
    public TextView mMakeText;
    public TextView mModelText;
    public TextView mYearText;
    public TextView mBodyText;
    public TextView mTrimText;
    
    public EditText mSearchText;
    public ImageButton mVfgFind;
    
    /**
     * Raw JSON text from the last service call, written by a worker thread and read by whichever
     * Handler that worker messages.
     */
    public String vfgResult;
    /**
     * These five keys are the JSON member names of the chosen entries, not the text shown. Each is
     * null until first chosen and set to "" when an earlier step changes.
     */
    public String makeKey;
    public String modelKey;
    public String yearKey;
    public String trimKey;
    public String bodyKey;
    
    /**
     * Set asynchronously in onServiceConnected, so it stays null between bindService and that
     * callback.
     */
    public metraPartsService mPartsService;
    
    /**
     * Names the step whose dialog hVfgRefresh should open. Row clicks set it before starting their
     * thread, and vfgUpdate moves it on to the next step.
     */
    public String currentFilter = null;
    /**
     * Image whose spinner hVfgRefresh stops once the reply arrives; paired with currentFilter.
     */
    public View currentBtn = null;

    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    
    	mapUi();

        // The make row sets neither currentFilter nor currentBtn and replies through hRefresh,
        // which hard-codes "make" and mVfgMake instead.
        mMakeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
       	        // Turning off clicks stops repeat taps from starting extra requests while one is
       	        // running; vfgUpdate turns the row back on once a choice is made.
       	        v.setClickable(false);
       	        
       	        animateSpinner(mVfgMake);
       	        
    		    // The service call runs off the main thread, and the result comes back through a
    		    // Handler because views and dialogs may only be touched on the main thread.
    		    new Thread(new Runnable() {
       	            public void run() {
       	                // Make is the first step, so all five earlier-choice arguments are passed
       	                // as empty strings.
       	                vfgResult = mPartsService.getVfgFilters("make","","","","","");
       	                Log.i("RUNNABLE", "LAUNCHING THREAD");
       	                hRefresh.sendEmptyMessage(1);
       	            }
       	       	}).start();
        }});
        
        // Model, year, body and trim rows share one pattern: record the step and its image, start
        // the spinner, then query the service with every key chosen so far.
        mModelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
       	        v.setClickable(false);
       	        
       	        animateSpinner(mVfgModel);
       	        currentFilter = "model";
       	        currentBtn = mVfgModel;
       	        
       	        new Thread(new Runnable() {
       	            public void run() {
       	                // Keys for steps after this one are "" here, because vfgUpdate cleared
       	                // them when an earlier step was chosen.
       	                vfgResult = mPartsService.getVfgFilters("model",makeKey, modelKey, yearKey, bodyKey, trimKey);
       	                Log.i("RUNNABLE", "LAUNCHING THREAD");
       	    	        hVfgRefresh.sendEmptyMessage(1);
       	            }
       	       	}).start();
        }});
        
        mYearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
       	        v.setClickable(false);
       	        
       	        animateSpinner(mVfgYear);
       	        currentFilter = "year";
       	        currentBtn = mVfgYear;
       	        
       	        new Thread(new Runnable() {
       	            public void run() {
       	                vfgResult = mPartsService.getVfgFilters("year",makeKey, modelKey, yearKey, bodyKey, trimKey);
       	                Log.i("RUNNABLE", "LAUNCHING THREAD");
       	                hVfgRefresh.sendEmptyMessage(1);
       	            }
       	       	}).start();
        }});
        
        
        mBodyLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
       	        v.setClickable(false);
       	        
       	        animateSpinner(mVfgBody);
       	        currentFilter = "body";
       	        currentBtn = mVfgBody;
       	        
       	        new Thread(new Runnable() {
       	            public void run() {
       	                vfgResult = mPartsService.getVfgFilters("body",makeKey, modelKey, yearKey, bodyKey, trimKey);
       	                Log.i("RUNNABLE", "LAUNCHING THREAD");
       	                hVfgRefresh.sendEmptyMessage(1);
       	            }
       	       	}).start();
        }});
        
        mTrimLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
       	        v.setClickable(false);
       	        
       	        animateSpinner(mVfgTrim);
       	        currentFilter = "trim";
       	        currentBtn = mVfgTrim;
       	        
       	        new Thread(new Runnable() {
       	            public void run() {
       	                vfgResult = mPartsService.getVfgFilters("trim",makeKey, modelKey, yearKey, bodyKey, trimKey);
       	                Log.i("RUNNABLE", "LAUNCHING THREAD");
       	                hVfgRefresh.sendEmptyMessage(1);
       	            }
       	       	}).start();
        }});
        
        // Only clickable after a trim is chosen, by which point vfgUpdate has set all five keys.
        mVfgFind.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
       	        v.setClickable(false);
       	        
       	        // partsView receives the five keys as string extras named make, model, year, body
       	        // and trim.
       	        Intent vfgIntent = new Intent(vfgView.this, partsView.class);
       	        Bundle bundle = new Bundle();

                bundle.putString("make", makeKey);
       	        bundle.putString("model", modelKey);
       	        bundle.putString("year", yearKey);
       	        bundle.putString("body", bodyKey);
       	        bundle.putString("trim", trimKey);

       	        vfgIntent.putExtras(bundle);
                startActivity(vfgIntent);
        }});
        
    }
    
	public void onPause()
	{
        super.onPause();
        // Unbinding here pairs with the bind in onResume, so the service is held only while the
        // screen is in the foreground.
        unbindService(mPartsConnection);
	}
	
	public void onResume()
	{
        super.onResume();
        // BIND_AUTO_CREATE starts the service if it isn't already running. The connection then
        // arrives later through mPartsConnection rather than during this call.
        bindService(new Intent(this, metraPartsService.class), mPartsConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Swaps the row's arrow image for a loading image and spins it. The Handlers undo both steps
	 * by clearing the animation and restoring vfg_arrow.
	 */
	private void animateSpinner(ImageView target)
	{
		target.setBackgroundResource(R.drawable.loading_small);
        Animation spin = AnimationUtils.loadAnimation(getBaseContext(), R.anim.loading_spinner);
        target.startAnimation(spin);  
	}
	
    private ServiceConnection mPartsConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            Log.i("VFG View", "Metra Parts Service connected");
            // Casts the binder to the service's own binder class to get a direct reference, which
            // only works because the service runs in this app's process.
            mPartsService = ((metraPartsService.PartsServiceBinder)service).getService();
        }

        public void onServiceDisconnected(ComponentName name)
        {
            Log.i("onServiceDisconnected","Service was disconnected from vfgView activity");
        }
    };

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates it. This
	 * field is set while the Activity is constructed on the main thread, so handleMessage runs
	 * there.
	 */
	Handler hRefresh = new Handler()
	{
	    @Override
	    public void handleMessage(Message msg) 
	    {
	        switch(msg.what) 
	        {
	        case 1:
	        	Log.i("HANDLER", "***********************hRefresh************************");
	        	try
	        	{
	        		Log.i("VFG Dialog","Attempting to launch dialog");
		        	// If vfgResult isn't valid JSON, the exception skips the two lines that stop
		        	// the spinner, so the make image keeps spinning.
		        	JSONObject filterObject = new JSONObject(vfgResult);
		        	vfgDialog("make",filterObject);
		        	
		        	// The spinner is stopped only after vfgDialog has built and shown the dialog.
		        	mVfgMake.clearAnimation();
		        	mVfgMake.setBackgroundResource(R.drawable.vfg_arrow);
	        	}
	        	catch(JSONException e)
	        	{
	        		e.printStackTrace();
	        	}
	            break;
        	default:
        		break;
	        }
	   }
	};
	
	/**
	 * Serves all steps after make; it reads currentFilter and currentBtn, which the tapped row set
	 * before its thread started.
	 */
	Handler hVfgRefresh = new Handler()
	{
	    @Override
	    public void handleMessage(Message msg) 
	    {
	        switch(msg.what) 
	        {
	        case 1:
	        	Log.i("HANDLER", "***********************hRefresh************************");
	        	try
	        	{
	        		Log.i("VFG Dialog","Attempting to launch dialog");
		        	JSONObject filterObject = new JSONObject(vfgResult);
		        	// Passes the step name through as the dialog title suffix and as the branch
		        	// selector in vfgUpdate.
		        	vfgDialog(currentFilter, filterObject);
		        	
		        	currentBtn.clearAnimation();
		        	currentBtn.setBackgroundResource(R.drawable.vfg_arrow);
	        	}
	        	catch(JSONException e)
	        	{
	        		e.printStackTrace();
	        	}
	            break;
        	default:
        		break;
	        }
	   }
	};
	
    /**
     * Turns a flat JSON object of key to display-text pairs into a sorted pick list and opens it;
     * picking an entry calls vfgUpdate, then fadeFilters.
     */
    public void vfgDialog(String filter, JSONObject filterObject)
    {
    	
    	CharSequence[] list = null;
    	CharSequence[] listKeys = null;
    	Map<String,String> keyMap = new HashMap<String,String>();
    
    	try
    	{
        	Log.i("VFG DIALOG IN", filterObject.toString());
    	
        	// Each JSON member name is a filter key and its value is the text shown to the user.
        	JSONArray keys = filterObject.names();
        	list = new CharSequence[keys.length()];
        	listKeys = new CharSequence[keys.length()];
        	JSONArray jArray = filterObject.toJSONArray(keys);

        	for(Integer i=0;i<jArray.length();i++)
        	{
        		if(filterObject.getString(keys.getString(i)) != null)
        		{
    			    // Blank display texts are shown as "N/A" so the dialog has no empty rows.
    			    if(filterObject.getString(keys.getString(i)).compareTo("") != 0)
    			    {
    				    list[i] = filterObject.getString(keys.getString(i));
    			    }
    			    else
    			    {
    				    // Set the list entry to a value and hope for the best
    				    list[i] = "N/A";
    			    }

    		        listKeys[i] = keys.getString(i);
    		    
    		        // Maps display text back to key so a pick can still be resolved after sorting
    		        // reorders the list. If two entries show the same text, such as two "N/A"
    		        // values, the later key overwrites the earlier one.
    		        keyMap.put(list[i].toString(), listKeys[i].toString());
        		}
    		
    		
    	    }
    	}
    	catch(JSONException e)
    	{
    		e.printStackTrace();
    	}
    	
    	Log.i("vfgDialog",list.toString());
    	
    	// finalList and backupList refer to the same array, so the sort below reorders both.
    	final CharSequence[] finalList = list;
    	final CharSequence[] finalListKeys = listKeys;
    	final CharSequence[] backupList = list;
    	final Map finalKeyMap = keyMap;
    	
    	// Sorts in place by display text. For example, {"12":"Ford","7":"Acura"} becomes
    	// ["Acura","Ford"], and picking item 0 looks up "Acura" in keyMap and returns key "7".
    	Arrays.sort(finalList);
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(vfgView.this);
               
        builder.setTitle("Select vehicle "+filter);
                
        // Item is the index in the sorted array, so the key is always found through finalKeyMap
        // and never through the listKeys position.
        builder.setItems(finalList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Log.i("finalList[item]", finalList[item].toString());
                Log.i("keyMaps", finalKeyMap.get(finalList[item].toString()).toString());
                Log.i("SORTED", finalListKeys[Arrays.binarySearch(backupList, finalList[item].toString())].toString());
                
                // Update the UI to those most recent listings
                vfgUpdate(filter, finalList[item].toString(), finalKeyMap.get(finalList[item].toString()).toString());
                
                // Must run after vfgUpdate, because it reads the clickable flags that vfgUpdate
                // has just set.
                fadeFilters();

            }
        });

		Log.i("vfgDialog filter passed:",filter);

		AlertDialog filterDialog = builder.create();
		filterDialog.show();

    }
    
    /**
     * Each branch applies the chosen value to its step and resets every later step's label and
     * key. It also opens exactly the next row for clicks and keeps find closed until trim is
     * picked. For example, choosing a year sets yearKey, clears bodyKey and trimKey, and opens the
     * body row.
     */
    public void vfgUpdate(String filter, String value, String key)
    {
	    // The filter values passed in are always string literals from this class.
	    if (filter == "make")
	    {
	    	mMakeText.setText(value);
	    	mModelText.setText("Select Model");
	    	mYearText.setText("Select Year");
	    	mBodyText.setText("Select Vehicle Body");
	    	mTrimText.setText("Select Vehicle Trim");
	    	
	    	// Update the clickable status on the selection layouts
	    	mMakeLayout.setClickable(true);
	    	mModelLayout.setClickable(true); 
	    	mYearLayout.setClickable(false); 
	    	mBodyLayout.setClickable(false); 
	    	mTrimLayout.setClickable(false);
	    	
	    	mVfgFind.setClickable(false);
	    	
	    	// Make, Model, Year, Body, Trim
    		makeKey = key;
    		// Clearing later keys means queries for later steps never mix in choices made under an
    		// earlier make.
    		modelKey = "";
    		yearKey = "";
    		bodyKey = "";
    		trimKey = "";
    		
    		// Points currentFilter at the next step in the order make, model, year, body, trim.
    		currentFilter = "model";
	    }
	    else if (filter == "model")
	    {
	    	mModelText.setText(value);
	    	mYearText.setText("Select Year");
	    	mBodyText.setText("Select Vehicle Body");
	    	mTrimText.setText("Select Vehicle Trim");
	    	
	    	// Update the clickable status on the selection layouts
	    	mMakeLayout.setClickable(true);
	    	mModelLayout.setClickable(true); 
	    	mYearLayout.setClickable(true); 
	    	mBodyLayout.setClickable(false); 
	    	mTrimLayout.setClickable(false);
	    	
	    	mVfgFind.setClickable(false);
	    	
    		// makeKey is left as it is, so a later step's query still carries the make.
    		modelKey = key;
    		yearKey = "";
    		bodyKey = "";
    		trimKey = "";
    		
    		currentFilter = "year";
	    }
	    else if (filter == "year")
	    {
	    	mYearText.setText(value);
	    	mBodyText.setText("Select Vehicle Body");
	    	mTrimText.setText("Select Vehicle Trim");
	    	
	    	// Update the clickable status on the selection layouts
	    	mMakeLayout.setClickable(true);
	    	mModelLayout.setClickable(true); 
	    	mYearLayout.setClickable(true); 
	    	mBodyLayout.setClickable(true); 
	    	mTrimLayout.setClickable(false);
	    	
	    	mVfgFind.setClickable(false);
	    	
    		yearKey = key;
    		bodyKey = "";
    		trimKey = "";
    		
    		currentFilter = "body";
	    }
	    else if (filter == "body")
	    {
	    	mBodyText.setText(value);
	    	mTrimText.setText("Select Vehicle Trim");
	    	
	    	// Update the clickable status on the selection layouts
	    	mMakeLayout.setClickable(true);
	    	mModelLayout.setClickable(true); 
	    	mYearLayout.setClickable(true); 
	    	mBodyLayout.setClickable(true); 
	    	mTrimLayout.setClickable(true);
	    	
	    	mVfgFind.setClickable(false);
	    	
    		bodyKey = key;
    		trimKey = "";
    		
    		currentFilter = "trim";
	    }
	    else if (filter == "trim")
	    {
	    	mTrimText.setText(value);
	    	
    		trimKey = key;
    		
        	// Update the clickable status on the selection layouts
	    	mMakeLayout.setClickable(true);
	    	mModelLayout.setClickable(true); 
	    	mYearLayout.setClickable(true); 
	    	mBodyLayout.setClickable(true); 
	    	mTrimLayout.setClickable(true);
	    	
	    	// Trim is the last step, so this is the only branch that makes the find button
	    	// clickable.
	    	mVfgFind.setClickable(true);
	    }
    }
    
    /**
     * Uses each view's clickable flag as the source of truth for whether it is shown. The make row
     * is never faded, so it stays visible at all times.
     */
    private void fadeFilters()
    {
        if(mModelLayout.isClickable())
        {
        	fadeIn(mModelLayout);
        }
        else
        {
        	fadeOut(mModelLayout);
        }
        
        if(mYearLayout.isClickable())
        {
        	fadeIn(mYearLayout);
        }
        else
        {
        	fadeOut(mYearLayout);
        }
        
        if(mBodyLayout.isClickable())
        {
        	fadeIn(mBodyLayout);
        }
        else
        {
        	fadeOut(mBodyLayout);
        }
        
        if(mTrimLayout.isClickable())
        {
        	fadeIn(mTrimLayout);
        }
        else
        {
        	fadeOut(mTrimLayout);
        }
        
        if(mVfgFind.isClickable())
        {
        	fadeIn(mVfgFind);
        }
        else
        {
        	fadeOut(mVfgFind);
        }
    }
    
    /**
     * Looks up the views, fades out every step after make along with the find button, and wires
     * the search box and footer. This must run after setContentView, or findViewById returns null.
     */
    public void mapUi()
    {
        mMakeText = (TextView)findViewById(R.id.vfgMakeText);
        mModelText = (TextView)findViewById(R.id.vfgModelText);
        mYearText = (TextView)findViewById(R.id.vfgYearText);
        mBodyText = (TextView)findViewById(R.id.vfgBodyText);
        mTrimText = (TextView)findViewById(R.id.vfgTrimText);
    	
        mVfgMake = (ImageView)findViewById(R.id.vfgMakeBtn);
        mVfgModel = (ImageView)findViewById(R.id.vfgModelBtn);
        mVfgYear = (ImageView)findViewById(R.id.vfgYearBtn);
        mVfgBody = (ImageView)findViewById(R.id.vfgBodyBtn);
        mVfgTrim = (ImageView)findViewById(R.id.vfgTrimBtn);
        
        
        mVfgFind = (ImageButton)findViewById(R.id.vfgFindBtn);
        
        mMakeLayout = (RelativeLayout)findViewById(R.id.vfgMake);
        mModelLayout = (RelativeLayout)findViewById(R.id.vfgModel);
        mYearLayout = (RelativeLayout)findViewById(R.id.vfgYear);
        mBodyLayout = (RelativeLayout)findViewById(R.id.vfgBody);
        mTrimLayout = (RelativeLayout)findViewById(R.id.vfgTrim);

        // Only the make row starts visible; vfgUpdate and fadeFilters reveal the rows that follow.
        fadeOut(mModelLayout);
        fadeOut(mBodyLayout);
        fadeOut(mYearLayout);
        fadeOut(mTrimLayout);
        
        fadeOut(mVfgFind);
        
		// Only the make row starts visible; vfgUpdate and fadeFilters reveal the rows that follow.
		EditText mSearchText = (EditText)findViewById(R.id.searchbox);
		mSearchText.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		      // Clears the box only while it still shows the placeholder, so text the user has
		      // typed survives later touches.
		      if(mSearchText.getText().toString().compareTo("Search Stock No. or Keyword") == 0)
		      {
	        	  mSearchText.setText("");
		      }
		      // Returning false lets the EditText carry on with its normal touch handling, such as
		      // focus and cursor placement.
		      return false;
		    }
		});

		mSearchText.setOnKeyListener(new View.OnKeyListener() 
		{
			    public boolean onKey(View v, int keyCode, KeyEvent event) 
			    {
				    //If the keyevent is a key-down event on the "enter" button
				    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) 
				    {
		    		    // Matching only ACTION_DOWN with Enter means one key press fires one
		    		    // search, not a second on key-up.
		    		    Toast.makeText(getApplicationContext(), "Searching for: " + mSearchText.getText() , Toast.LENGTH_SHORT).show();
		    		    
	           	        Intent searchIntent = new Intent(vfgView.this, SearchView.class);
	           	        Bundle bundle = new Bundle();

	           	        bundle.putString("query", mSearchText.getText().toString());
	           	        bundle.putString("page", "1");
	           	        
	           	        searchIntent.putExtras(bundle);
	           	        
	           	        startActivity(searchIntent);

		    		    // Consuming the Enter key stops the EditText from also treating it as a
		    		    // newline.
		    		    return true;

				    } 
				    else 
				    {
					     return false;
				    }
			    }
		});
        
        // Calculate the footer width to allow for 5 buttons 
        final Integer footWide = getBaseContext().getResources().getDisplayMetrics().widthPixels; 
        
        ImageButton footerVfgBtn = (ImageButton)findViewById(R.id.footVfgBtn);
        // Each footer button is fixed at one fifth of the screen width; on a 480-pixel screen, for
        // example, each is 96 pixels wide, and integer division drops any remainder.
        footerVfgBtn.setMinimumWidth(footWide/5);
        footerVfgBtn.setMaxWidth(footWide/5);
        
        ImageButton footerNewBtn = (ImageButton)findViewById(R.id.footNewBtn);
        footerNewBtn.setMinimumWidth(footWide/5);
        footerNewBtn.setMaxWidth(footWide/5);
        footerNewBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
 	        	Intent newPartsIntent = new Intent(vfgView.this, NewPartsView.class);
 	        	// CLEAR_TOP reuses an existing instance of the target screen in this task and
 	        	// finishes the screens above it, rather than stacking a duplicate.
 	        	newPartsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 		       	startActivity(newPartsIntent);
			}
		});
        
        ImageButton footerBrandsBtn = (ImageButton)findViewById(R.id.footBrandsBtn);
        footerBrandsBtn.setMinimumWidth(footWide/5);
        footerBrandsBtn.setMaxWidth(footWide/5);
        footerBrandsBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
 	        	Intent brandsIntent = new Intent(vfgView.this, BrandsView.class);
 	        	brandsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 		       	startActivity(brandsIntent);
			}
		});
        
        ImageButton footerContactBtn = (ImageButton)findViewById(R.id.footContactBtn);
        footerContactBtn.setMinimumWidth(footWide/5);
        footerContactBtn.setMaxWidth(footWide/5);
        footerContactBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
 	        	Intent contactIntent = new Intent(vfgView.this, ContactView.class);
 	        	contactIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 		       	startActivity(contactIntent);
			}
		});
        
        ImageButton footerVideoBtn = (ImageButton)findViewById(R.id.footVideosBtn);
        footerVideoBtn.setMinimumWidth(footWide/5);
        footerVideoBtn.setMaxWidth(footWide/5);
        footerVideoBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
 	        	Intent videoIntent = new Intent(vfgView.this, VideoView.class);
 	        	videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 		       	startActivity(videoIntent);
			}
		});
    }
    
	/**
	 * Hides a view by animation alone. The view keeps its click handling, which is why the
	 * clickable flags are set separately in vfgUpdate.
	 */
	public void fadeOut(View target)
	{
	    Animation fadeOut = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha_out);
	    fadeOut.reset();
	    // Fill-after holds the final transparency once the animation ends; without it, the view
	    // would snap back to fully visible.
	    fadeOut.setFillAfter(true);  
	    // Clearing first stops any fade still in progress, so the new fade starts from the
	    // beginning instead of racing the old one.
	    target.clearAnimation();  
	    target.startAnimation(fadeOut);  
	}
	
	/**
	 * Mirrors fadeOut, using alpha_in to bring a view back and leave it at its end state.
	 */
	public void fadeIn(View target)
	{
		Animation fadeIn = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha_in);
	    fadeIn.reset();
	    fadeIn.setFillAfter(true);  
	    target.clearAnimation();  
	    target.startAnimation(fadeIn);  
	}



}
