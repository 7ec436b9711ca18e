/*
 * Stand-in for the card library, which no registry serves under the names the app imports: a card
 * with a header and a list of rows.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
	protected final Context v;
	public i header;
	public List<c_2> rows;
	public boolean flag;

	public a_2(Context context) {
		v = context;
	}

	/** The header. */
	protected abstract i a();

	/** The setup, run before the rows are made. */
	protected abstract void b();

	/** The rows. */
	protected abstract List<c_2> c();

	/** Fills a row's view, inflated from the layout d(). */
	public abstract View a(c_2 row, View view);

	public abstract int d();

	/** Builds the card. */
	public void w() {
		header = a();
		b();
		rows = c();
	}

	protected void a(boolean flag) {
		this.flag = flag;
	}

	public abstract static class c_2 {
		public d_2 listener;
	}

	public interface d_2 {
		void a(c_2 row);
	}

	public static class a_3 extends c_2 {
		public a_3(b_2 card) {
		}

		/** The listener called with the row when it is clicked. */
		public void a(d_2 listener) {
			this.listener = listener;
		}
	}
}
