/*
 * Stand-in for the image library, which no registry serves under the names the app imports: an
 * image request for an address or a drawable resource.
 */
package com.facebook.imagepipeline.l;

import android.net.Uri;

public final class b_2 {
	public Uri uri;
	public int resId;

	public static b_2 a(Uri uri) {
		b_2 request = new b_2();
		request.uri = uri;
		return request;
	}

	public static b_2 a(int resId) {
		b_2 request = new b_2();
		request.resId = resId;
		return request;
	}

	/** Builds the request. */
	public b_2 a() {
		return this;
	}
}
