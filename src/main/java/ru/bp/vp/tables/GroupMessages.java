/*
 * Public-field record: group name, player name and ID, message text, new-message count.
 */
package ru.bp.vp.tables;

public class GroupMessages {
	
	public String name_group_messages_message; 
	public String name_player;
	public String text_message;
	
	public int id_player;
	public int number_new_messages;
}
