/*
 * Public-field record holding one information item's title and text.
 */
package ru.bp.vp.tables;

public class Information {
	
	public String textInformation;
	public String titleInformation;
}
