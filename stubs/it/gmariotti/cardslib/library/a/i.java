/*
 * Stand-in for the card library, which no registry serves under the names the app imports: a card
 * header with its title A, shown through its layout, which a(View) fills.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
	public String A;
	public final int layout;

	public i(Context context, int layout) {
		this.layout = layout;
	}

	public void a(View view) {
	}
}
