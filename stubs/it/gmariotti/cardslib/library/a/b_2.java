/*
 * Stand-in for the card library, which no registry serves under the names the app imports: a card.
 */
package it.gmariotti.cardslib.library.a;

public class b_2 {
}
