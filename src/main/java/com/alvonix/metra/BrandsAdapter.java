/*
 * Binds BrandListOption items to rows that show only an image, reusing recycled rows through a
 * ViewHolder kept in each row's tag.
 */
package com.alvonix.metra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class BrandsAdapter extends ArrayAdapter<BrandListOption> {
	public static final String TAG = PartsAdapter.class.getSimpleName();
	private ArrayList<BrandListOption> brandsList;
	private LayoutInflater mInflater;
	private int layoutResource;
	
	public BrandsAdapter(Context context, int textViewResourceId, ArrayList<BrandListOption> mOptions) {
		super(context, textViewResourceId, mOptions);
		brandsList = mOptions;
		mInflater = LayoutInflater.from(context);
		layoutResource = textViewResourceId;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		// A new row is inflated and its ImageView looked up once; recycled rows reuse the holder,
		// so no lookup happens per bind.
		if(v == null) {
			v = mInflater.inflate(layoutResource, null);
			holder = new ViewHolder();
			holder.artImage = (ImageView) v.findViewById(R.id.brandItem);
			//cache the view children
			v.setTag(holder);
		} else {
			//get view children from cache
			holder = (ViewHolder) v.getTag();
		}
		BrandListOption c = brandsList.get(position);
		// A null item leaves a recycled row showing the image it had before.
		if (c != null) {
			// getImage is unboxed here, so an item whose image id is null throws.
			holder.artImage.setImageResource(c.getImage());
		}
		return v;
	}
	private static class ViewHolder {
		//cache referenced view items
		ImageView artImage;
	}
}
