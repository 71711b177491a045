/*
 * Gives Volley's ImageLoader an in-memory bitmap cache keyed by URL, backed by a BitmapLruCache
 * limited to 5*1024*1024 = 5,242,880 bytes of bitmap data.
 */
package com.rennetec.iball.volley;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache{
	private LruCache<String, Bitmap> cache;
	
	public BitmapCache(){
		cache = new BitmapLruCache(this,5*1024*1024);
	}
	
	@Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
    	cache.put(url, bitmap);
    }
}
