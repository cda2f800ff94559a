/*
 * Plain record of one history entry: a player's name and image, a room name, and a date kept as an
 * unparsed string.
 */
package ru.bp.vp.tables;

public class PlayerHistory {
    public String name;
    public String urlImage;
    public String roomName;
    public String date;

    public PlayerHistory(String name, String urlImage, String roomName, String date) {
        this.name = name;
        this.urlImage = urlImage;
        this.roomName = roomName;
        this.date = date;
    }
}
