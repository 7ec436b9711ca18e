/*
 * Stand-in for the card library, which no registry here serves: a card with a header and a list
 * of rows.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {
	protected final Context mContext;
	public CardHeader header;
	public List<ListObject> children;

	public CardWithList(Context context) {
		mContext = context;
	}

	protected abstract CardHeader initCardHeader();

	/** The setup, run before the rows are made. */
	protected abstract void initCard();

	protected abstract List<ListObject> initChildren();

	/** Fills a row's view, inflated from the layout getChildLayoutId(). */
	public abstract View setupChildView(ListObject row, View view);

	public abstract int getChildLayoutId();

	/** Builds the card. */
	public void init() {
		header = initCardHeader();
		initCard();
		children = initChildren();
	}

	public abstract static class ListObject {
		public OnItemClickListener listener;
	}

	public interface OnItemClickListener {
		void onItemClick(ListObject row);
	}

	public static class DefaultListObject extends ListObject {
		public DefaultListObject(Card card) {
		}

		/** The listener called with the row when it is clicked. */
		public void setOnItemClickListener(OnItemClickListener listener) {
			this.listener = listener;
		}
	}
}
