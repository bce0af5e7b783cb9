/*
 * Tracks content observers registered through the context's ContentResolver so they can all be
 * unregistered later in one onDestroy call, and posts change notifications for a Uri. Registration
 * stores the observers in an array field and the resolver in another. onDestroy reads both, so it
 * does nothing until some registObserver call has run.
 */
package com.ixvivel.cloudzljc.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import java.util.Arrays;

public class ObserverUtil {
	private ContentObserver[] observers;
	private ContentResolver resolver;
	private Context context;

	public ObserverUtil(Context context) {
		this.context = context;
	}

	/** 注册内容观察者 */
	public void registObserver(ContentObserver listener, Uri uri) {

		if (listener != null) {
			// Appends to any earlier array, so onDestroy unregisters every observer passed in
			// earlier registObserver calls as well.
			if (observers == null) {
				observers = new ContentObserver[] { listener };
			} else {
				observers = Arrays.copyOf(observers, observers.length + 1);
				observers[observers.length - 1] = listener;
			}
			resolver = context.getContentResolver();
			// The false argument means only changes to this exact Uri, not to its descendants,
			// reach the observer.
			resolver.registerContentObserver(uri, false, listener);
		}
	}

	/** 注册多个内容观察者 */
	public void registObserver(ContentObserver[] listeners, Uri[] uris) {

		if (listeners != null && listeners.length > 0) {

			// The given array becomes the tracked set, so observers tracked by earlier calls are
			// not unregistered by onDestroy.
			observers = listeners;

			resolver = context.getContentResolver();

			for (int i = 0; i < listeners.length; i++) {
				ContentObserver observer = listeners[i];
				// uris[i] pairs with listeners[i], so uris must have at least as many entries as
				// listeners.
				resolver.registerContentObserver(uris[i], false, observer);
			}
		}
	}

	/** 通知内容改变 */
	public void notifyDataChage(Uri uri) {
		// Passing null as the originating observer lets every observer registered for the Uri be
		// notified.
		context.getContentResolver().notifyChange(uri, null);
	}

	/** 解绑改变监听 */
	public void onDestroy() {

		if (observers != null && observers.length > 0) {

			for (ContentObserver observer : observers) {

				if (observer != null && resolver != null) {
					resolver.unregisterContentObserver(observer);
				}
			}
		}
	}

}
