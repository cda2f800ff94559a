/*
 * One statistics row holding a label, its text value and a color.
 */
package ru.bp.vp.tables;

public class StatisticsTable {

	public String item;
	public String value;
	public int color;
	
	public StatisticsTable(String item, String value, int color) {
		this.item = item;
		this.value = value;
		this.color = color;
	}
	
}
