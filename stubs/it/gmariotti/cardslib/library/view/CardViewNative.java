/*
 * Stand-in for the card library, which no registry here serves: shows a card's header and one
 * clickable row per child, one under another.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.CardWithList;

public class CardViewNative extends LinearLayout {
	private CardWithList card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public CardWithList getCard() {
		return card;
	}

	public void setCard(CardWithList card) {
		this.card = card;
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View header = inflater.inflate(card.header.layout, this, false);
		card.header.setupInnerViewElements(header);
		addView(header);
		for (final CardWithList.ListObject row : card.children) {
			View view = card.setupChildView(row, inflater.inflate(card.getChildLayoutId(), this, false));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View clicked) {
					if (row.listener != null) {
						row.listener.onItemClick(row);
					}
				}
			});
			addView(view);
		}
	}

	/** Shows a new card in place of the one shown. */
	public void replaceCard(CardWithList card) {
		setCard(card);
	}
}
