/*
 * Groups five Card objects with an integer combination code. It can copy another hand's state into
 * its own cards and build a string fingerprint of the whole hand, combination first and then each
 * card in order.
 */
package ru.bp.vp.game.objects_game;

public class Cards {
    private Card[] cards;
    private int combination;

    /**
     * Keeps the given array itself; every method indexes it from 0 to 4, so it needs at least five
     * elements.
     */
    public Cards(Card[] cards, int combination){
        this.cards = cards;
        this.combination = combination;
    }

    public Cards(){
        cards = new Card[5];
        init();
    }

    private void init(){
        for (int i = 0; i < 5; i++) {
            cards[i] = new Card();
        }
        combination = 0;
    }

    public Card getCard(int pos){
        return cards[pos];
    }

    private Card[] getCards(){
        return cards;
    }

    public int getCombination() {
        return combination;
    }

    public String getCheckSum(){
        String check = ""+combination;
        for (int i = 0; i < 5; i++) {
            check+=cards[i].getCheckSum();
        }
        return check;
    }

    /**
     * Copies values into the existing Card objects instead of replacing them, so references held
     * elsewhere see the new state.
     */
    public void setCards(Card[] cards) {
        for (int i = 0; i < 5; i++) {
            this.cards[i].setCard(cards[i]);
        }
    }

    public void setCombination(int combination) {
        this.combination = combination;
    }

    public void setValues(Cards cardsVar){
        setCards(cardsVar.getCards());
        setCombination(cardsVar.getCombination());
    }
}
