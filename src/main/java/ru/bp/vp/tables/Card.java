/*
 * Holds three public ints assigned by the constructor, with no checks or derived values.
 */
package ru.bp.vp.tables;

public class Card {
    public int i;
    public int value;
    public int number;

    public Card(int i, int value, int number) {
        this.i = i;
        this.value = value;
        this.number = number;
    }
}
