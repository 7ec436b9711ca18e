/*
 * Stand-in for the card library, which no registry here serves: a card.
 */
package it.gmariotti.cardslib.library.internal;

public class Card {
	/** A card option that this stand-in has no use for. */
	public void setSwipeable(boolean swipeable) {
	}
}
