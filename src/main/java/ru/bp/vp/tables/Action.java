/*
 * Plain data record for one action entry: a player name and image, a bonus flag, a win type, a
 * description, five card values and a creation timestamp, all assigned once by the constructor and
 * kept as public mutable fields.
 */
package ru.bp.vp.tables;

public class Action {
    public int idAction;
    public boolean isBonus;
    public String namePlayer;
    public String urlImage;
    public int typeWin;
    public String description;
    /**
     * Five card values kept in separate fields in slot order 0 to 4.
     */
    public int card_0;
    public int card_1;
    public int card_2;
    public int card_3;
    public int card_4;
    public long dateCreate;

    public Action(int idAction, boolean isBonus, String namePlayer, String urlImage, int typeWin, String description, int card_0, int card_1, int card_2, int card_3, int card_4, long dateCreate) {
        this.idAction = idAction;
        this.isBonus = isBonus;
        this.namePlayer = namePlayer;
        this.urlImage = urlImage;
        this.typeWin = typeWin;
        this.description = description;
        this.card_0 = card_0;
        this.card_1 = card_1;
        this.card_2 = card_2;
        this.card_3 = card_3;
        this.card_4 = card_4;
        this.dateCreate = dateCreate;
    }
}
