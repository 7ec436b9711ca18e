/*
 * Stand-in for the image library, which no registry serves under the names the app imports: the
 * controller builder; the controller c() builds is the builder with its image request.
 */
package com.facebook.drawee.a.a;

import com.facebook.imagepipeline.l.b_2;

public class c_2 {
	public b_2 request;

	public c_2 a(b_2 request) {
		this.request = request;
		return this;
	}

	/** A display option of the real library that this stand-in has no use for. */
	public c_2 a(boolean flag) {
		return this;
	}

	/** The controller shown before, which this stand-in has no need to reuse. */
	public c_2 a(c_2 oldController) {
		return this;
	}

	public c_2 c() {
		return this;
	}
}
