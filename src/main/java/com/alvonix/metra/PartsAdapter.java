/*
 * ArrayAdapter that renders PartsListOption rows (id, description and thumbnail), reusing row
 * views through a ViewHolder kept in the view tag. Thumbnails come from AsyncImageLoader. Each
 * ImageView is tagged with its URL so a late callback can find the row that still shows that URL.
 * The backing list is the caller's own ArrayList, so items the caller adds show up on the next
 * redraw.
 */
package com.alvonix.metra;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class PartsAdapter extends ArrayAdapter<PartsListOption> {
	
    private ArrayList<PartsListOption> partsList;
    private LayoutInflater mInflater;
    private int layoutResource;
	private AsyncImageLoader asyncImageLoader;
    
    public static final String TAG = PartsAdapter.class.getSimpleName();
	private String imageBaseUrl = "http://parts.example/images/products/small/";
	
    /**
     * textViewResourceId is used as the row layout to inflate, for example R.layout.part_list from
     * NewPartsView.
     */
    public PartsAdapter(Context context, int textViewResourceId, ArrayList<PartsListOption> mOptions) {
            super(context, textViewResourceId, mOptions);
            
            this.partsList = mOptions;
            this.mInflater = LayoutInflater.from(context);
            this.layoutResource = textViewResourceId;
            this.asyncImageLoader = new AsyncImageLoader();
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
    	
    	View v = convertView;
    	ViewHolder holder;
    	
            // A new row is inflated only when no recycled view is offered; otherwise the holder
            // saved by setTag skips the findViewById lookups.
            if(convertView == null) {
            	v = mInflater.inflate(layoutResource, null);
                holder = new ViewHolder();
                holder.partIdText = (TextView)v.findViewById(R.id.partIdText);
                holder.partDescText = (TextView)v.findViewById(R.id.partDescText);
                holder.artImage = (ImageView)v.findViewById(R.id.thumbImg);
                v.setTag(holder);
            }
            else {
                    holder = (ViewHolder)v.getTag();
            }
            
            PartsListOption c = getItem(position);
            
            if(c != null)
            {
            	holder.partIdText.setText(c.getPartId());
            	// Visibility must be reset because a recycled row may have been hidden
            	// by the null-item branch below.
            	holder.partIdText.setVisibility(View.VISIBLE);            	
            	holder.partDescText.setText(c.getPartDesc());
            	holder.partDescText.setVisibility(View.VISIBLE);
            	
            	// Tag the image view with its URL so the async callback finds the matching row
            	String imageUrl = c.getImage();
            	holder.artImage.setTag(imageUrl);

            	// The callback looks up the tagged ImageView inside this row. If the row has since
            	// been reused for another URL, the lookup returns null and the late image is
            	// dropped instead of landing on the wrong part.
            	final View vv = v;
                Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
                   
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                            ImageView imageViewByTag = (ImageView) vv.findViewWithTag(imageUrl);
                            if (imageViewByTag != null) {
                                    imageViewByTag.setImageDrawable(imageDrawable);
                            }
                    }
                });
                // A null return clears the thumbnail that the recycled row showed before.
                holder.artImage.setImageDrawable(cachedImage);
            }
            else
            {
               // Only the id text is hidden here; the description and image keep whatever the
               // recycled row held.
               holder.partIdText.setVisibility(View.GONE);
            }
            
            return v;
    }
    

    /**
     * Caches the three child views of a row so getView does not search the layout on every bind.
     */
    private static class ViewHolder {
    	TextView partIdText;
        TextView partDescText;
        ImageView artImage;
    };
    
    /**
     * Swaps three placeholder forms of the URL for the category placeholder; for example, a URL
     * equal to imageBaseUrl (empty image path) loads the category image. Any failure to fetch or
     * decode falls back to the small placeholder, and if that also fails it returns null.
     */
    private Drawable LoadImageFromWebOperations(String url)
    {
    	
    	Drawable d;
		
    	if(url.equals(imageBaseUrl) || url.equals(imageBaseUrl+"products/placeholders/category.png") || url.equals(imageBaseUrl+"/images/products/small/products/placeholders/category.png")) {
    		url = "http://parts.example/images/products/placeholders/category.png";
    	}
    	
    	Log.i("PartsAdapter IMG LOAD", url);
        try {
        	InputStream is = (InputStream) new URL(url).getContent();
        	d = Drawable.createFromStream(is, "src name");
           }catch (Exception e) {
            System.out.println("Exc="+e);
            try {
            	InputStream is = (InputStream) new URL("http://parts.example/images/products/placeholders/small.png").getContent();
            	d = Drawable.createFromStream(is, "src name");
               }catch (Exception et) {
                System.out.println("Exc="+et);
                return null;
               }
           }
           return d;
    }

}
