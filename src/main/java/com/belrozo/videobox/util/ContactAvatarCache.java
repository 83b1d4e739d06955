package com.belrozo.videobox.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;
import java.util.WeakHashMap;

import us.zoom.androidlib.util.ZMLog;

/**
 * Cache of contacts avatars.
 */
public final class ContactAvatarCache {

	private static final String LOG_TAG = "ContactsAvatarCache";

	private static ContactAvatarCache instance;

	/**
	 * Keys are boxed contact ids held only weakly, so an entry may vanish once nothing else holds
	 * that key; a missing entry means the photo will be loaded again.
	 */
	private WeakHashMap<Integer, Object> cache = new WeakHashMap<Integer, Object>();

	private ContactAvatarCache() {
		
	}

	/**
	 * get the cache instance.
	 */
	public synchronized static ContactAvatarCache getInstance() {
		// Lazy creation is guarded by the synchronized method, so concurrent callers all get one
		// instance.
		if (instance == null) {
			instance = new ContactAvatarCache();
		}
		return instance;
	}

	/**
	 * load the contact photo and put the result into the cache.
	 */
	private static Bitmap loadBitmap(final Context context, final int bid) {
		if(context == null){
			return null;
		}
		Bitmap bm = null;
		InputStream inStream = openContactPhoto(context, bid);
		if (inStream == null) {
			// A contact with no readable photo is cached as a marker, so later lookups return null
			// without asking the content resolver again.
			getInstance().putCached(bid, null);
			return null;
		}
		
		// The bitmap is decoded before the stream is closed; a failed close is only logged and the
		// decoded bitmap is still cached.
		bm = BitmapFactory.decodeStream(inStream);
		try {
			inStream.close();
		} catch (Exception e) {
			ZMLog.w(LOG_TAG, e, "close InputStream exception");
		}
		getInstance().putCached(bid, bm);
		return bm;
	}

	private static InputStream openContactPhoto(Context context, final int bid) {
		// Negative ids have no contact row, so no query is made.
		if (bid < 0)
			return null;

		ContentResolver cr = context.getContentResolver();
		if (cr == null) {
			return null;
		}

		Uri uri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, bid);

		// Any failure opening the photo is treated the same as a contact without a photo.
		try {
			return ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
		} catch (Exception exception) {
			return null;
		}
	}

	/**
	 * get bitmap by id. No matter it is cached or not
	 */
	public synchronized Bitmap getAvatar(Context context, final int bid) {
		return getAvatar(context, bid, false);
	}
	
	/**
	 * get bitmap by id
	 * 
	 * @param cachedOnly if true, only get avatar from cache
	 */
	public synchronized Bitmap getAvatar(Context context, final int bid,
			boolean cachedOnly) {
		if(context == null){
			return null;
		}
	
		// a non-bitmap entry marks a contact known to have no photo
		Object cachedObj = getCached(bid);
		if(cachedObj instanceof Bitmap){
			return (Bitmap)cachedObj;
		} else if(cachedObj != null){
			return null;
		}
		
		// With cachedOnly set, a cache miss returns null and never touches the content resolver.
		if(!cachedOnly)
			return loadBitmap(context, bid);
		else 
		    return null;
	}

	
	private synchronized Object getCached(final int bid) {
		return cache.get(bid);
	}

	private synchronized void putCached(final int bid, Bitmap bitmap) {
		if(bitmap != null){
			cache.put(bid, bitmap);
		} else {
			// The Integer 0 is the "no photo" marker; getAvatar treats any non-Bitmap entry this
			// way.
			cache.put(bid, 0);
		}
	}

	/**
	 * @param bid
	 *            the contact id
	 * @return the photo uri of the contact, or null if the id is negative
	 */
	public static String getPhotoUri(final int bid) {
		if(bid < 0){
			return null;
		}
		// For contact id 42 this gives the contacts content URI with "/42" and then the photo
		// directory appended.
		Uri personUri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, bid);
		Uri photoUri = Uri.withAppendedPath(personUri,
				ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		return photoUri.toString();
	}
}
