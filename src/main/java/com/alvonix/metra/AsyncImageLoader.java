/*
 * Loads product images over the network and caches them in a map of soft references keyed by the
 * requested string. loadDrawable returns a still-reachable cached drawable at once. Otherwise it
 * returns null, downloads on a new thread, caches the result and passes it to the ImageCallback
 * through a Handler. loadImageFromUrl makes relative names into full URLs and falls back to a
 * placeholder image on failure.
 */
package com.alvonix.metra;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {
	
	/**
	 * Concurrent because worker threads put entries while callers read them; a soft reference can
	 * be cleared under memory pressure, so an entry may hold null.
	 */
	private ConcurrentHashMap<String, SoftReference<Drawable>> imageCache;
	private static String baseUrl = "http://catalog.example/";
	private static String pathUrl = "images/products/small/";
	
	public AsyncImageLoader(){
		imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
	}
	
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		// The Handler binds to the calling thread's Looper, so loadDrawable must be called from a
		// thread that has one, such as the UI thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl);
				// A null drawable is cached too; get() then returns null, so the next call
				// downloads again.
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}
	
	public static Drawable loadImageFromUrl(String url){
		Drawable d = null;
		Log.i("AsyncImageLoader IMG LOAD", url);
		//Long running operation
		try {
			//if the passed string is not an http url, resolve it against the image server
			if (!url.startsWith("http")){
				// Example: "a.png" becomes baseUrl + pathUrl + "a.png"; only this one placeholder
				// path goes under "images/" without pathUrl.
				if(url.compareTo("products/placeholders/category.png") == 0){
					url = baseUrl + "images/" + url;
				}else{
					url = baseUrl + pathUrl + url;
				}
			}
		    InputStream is = (InputStream)new URL(url).getContent();
		    d = Drawable.createFromStream(is, "src name");
		    is.close();
		} catch (Exception e) {
			System.out.println("Exc="+e);
			try{
				InputStream is = (InputStream)new URL(baseUrl + "images/products/placeholders/small.png").getContent();
				d = Drawable.createFromStream(is, "src name");
				is.close();
			}catch(Exception e2){
				System.out.println("Exc="+e2);
			}
		}
		return d;
	}
	
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
