/*
 * Plain record for one chat or feed message, with public fields filled directly by callers; beyond
 * the stored message columns it carries the sender's name, photo URL, friend flag and four
 * long-valued totals.
 */
package ru.bp.vp.tables;

// id_message, id_player_message, align_message, type_message, title_message, text_message, link_message, name_group_messages_message
public class Message {
	
	public int id_message;

	public int id_player_message;
	public int align_message;
	public int type_message;
	
	public String title_message;
	public String text_message;
	public String link_message;
	public String name_group_messages_message;
	public String picture_path_message;
	public String color_message;
	
	public String url_photo;
	public boolean friend;
	public String name_player;
	public long value_first_place;
	public long value_playcoins;
	public long value_rating;
	public long value_royal_flush;
	
}
