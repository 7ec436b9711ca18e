/*
 * Stand-in for the card library, which no registry here serves: a card header with its title,
 * shown through its layout, which setupInnerViewElements fills.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {
	public String title;
	public final int layout;

	public CardHeader(Context context, int layout) {
		this.layout = layout;
	}

	public void setupInnerViewElements(View view) {
	}
}
