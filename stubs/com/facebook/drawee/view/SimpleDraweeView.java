/*
 * Stand-in for the image library, which no registry serves under the names the app imports: shows
 * the image its controller asks for, a drawable resource or a local address. It is no image
 * pipeline and fetches nothing from the network.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.a.a.c_2;

public class SimpleDraweeView extends ImageView {
	private c_2 controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public c_2 getController() {
		return controller;
	}

	public void setController(c_2 controller) {
		this.controller = controller;
		if (controller.request.resId != 0) {
			setImageResource(controller.request.resId);
		} else {
			setImageURI(controller.request.uri);
		}
	}
}
