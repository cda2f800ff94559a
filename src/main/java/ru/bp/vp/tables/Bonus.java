/*
 * Public-field record pairing a bonus type code with its value.
 */
package ru.bp.vp.tables;

public class Bonus {
	
	public int typeBonus;
	public int valueBonus;
}
