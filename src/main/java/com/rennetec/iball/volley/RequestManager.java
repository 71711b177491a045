/*
 * Lazily creates one shared holder on the first getInstance call. The holder contains two Volley
 * queues and an ImageLoader backed by a BitmapCache. Later calls ignore their context argument and
 * return the same instance.
 */
package com.rennetec.iball.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestManager {
	RequestQueue requestQueue;
	private RequestQueue imageQueue;
	ImageLoader.ImageCache imageCache;
	ImageLoader imageLoader;
	
	Context context;
	
	private RequestManager(Context context){
		requestQueue = Volley.newRequestQueue(context);
		imageQueue = Volley.newRequestQueue(context);
		imageCache = new BitmapCache();
		// The ImageLoader runs on requestQueue, not imageQueue, so image loads share the general
		// queue. imageQueue serves only callers of getImageQueue.
		imageLoader = new ImageLoader(requestQueue,imageCache);
	}
	
	public static RequestManager instance;
	public static RequestManager getInstance(Context context){
		if(instance == null){
			instance = new RequestManager(context);
		}
		
		return instance;
	}

	public RequestQueue getImageQueue() {
		return imageQueue;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public ImageLoader.ImageCache getImageCache() {
		return imageCache;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
	
}
