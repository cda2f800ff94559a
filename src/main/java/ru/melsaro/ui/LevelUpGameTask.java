/*
 * Worker job that reports a finished hand to the server and, when the server accepts it, updates
 * the player's level data and shows the level-up dialog. run() posts the room, the combination and
 * five card values with the profile's access token. It writes the success code and results into
 * shared fields of the main activity and the saved profile. It then hands the dialog to the UI
 * thread through UiUpdateTask kind 1.
 */
package ru.melsaro.ui;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.utils.ParamsRequest;
import ru.bp.vp.utils.ServerUtils;

public final class LevelUpGameTask implements Runnable {
    public final MainActivity activity;
    public final int idRoom;
    public final int combination;
    public final int card0;
    public final int card1;
    public final int card2;
    public final int card3;
    public final int card4;

    public LevelUpGameTask(MainActivity activity, int idRoom, int combination, int card0, int card1, int card2, int card3, int card4) {
        this.activity = activity;
        this.idRoom = idRoom;
        this.combination = combination;
        this.card0 = card0;
        this.card1 = card1;
        this.card2 = card2;
        this.card3 = card3;
        this.card4 = card4;
    }

    @Override
    public void run() {
        // This is reset to -1 first, so an IO, timeout or JSON failure leaves it unequal to 1 and
        // no dialog is shown.
        activity.success = -1;
        try {
            ParamsRequest postParams = new ParamsRequest();
            postParams.add("accessToken", activity.gameView.profile.accessToken);
            postParams.add("idRoom", String.valueOf(idRoom));
            postParams.add("combination", String.valueOf(combination));
            postParams.add("card_0", String.valueOf(card0));
            postParams.add("card_1", String.valueOf(card1));
            postParams.add("card_2", String.valueOf(card2));
            postParams.add("card_3", String.valueOf(card3));
            postParams.add("card_4", String.valueOf(card4));
            JSONObject serverAnswer = ServerUtils.postRequest("https://game.example/app/android/ver1/levelUpGame.php",
                    postParams.getParams());
            activity.success = serverAnswer.getInt("success");
            // Only a success of 1 applies levelUp, level, the broken-screen value and the
            // protection minutes; any other code leaves the profile unchanged and unsaved.
            if (activity.success == 1) {
                activity.levelUp = serverAnswer.getInt("levelUp");
                activity.gameView.profile.level = serverAnswer.getInt("level");
                activity.gameView.profile.set(serverAnswer.getInt("brokenScreen"), serverAnswer.getInt("protectionMinutesLeft"));
                activity.gameView.profile.save();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        // The dialog is posted to the UI thread with this task as target, and UiUpdateTask reaches
        // the activity through its activity field.
        if (activity.success == 1) {
            activity.runOnUiThread(new UiUpdateTask(this, 1));
        }
    }
}
