/*
 * Worker job that sends a win amount for a room along with the access token. On a success code of
 * 1 it stores the returned level data in the profile, saves it and asks the UI thread to open the
 * level-up dialog through UiUpdateTask kind 2. It follows the same flow as LevelUpGameTask but
 * sends only the win value.
 */
package ru.melsaro.ui;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.utils.ParamsRequest;
import ru.bp.vp.utils.ServerUtils;

public final class LevelUpWinTask implements Runnable {
    public final MainActivity activity;
    public final int idRoom;
    public final int win;

    public LevelUpWinTask(MainActivity activity, int idRoom, int win) {
        this.activity = activity;
        this.idRoom = idRoom;
        this.win = win;
    }

    @Override
    public void run() {
        // It starts at -1, so any caught exception counts as a failure.
        activity.success = -1;
        try {
            ParamsRequest postParams = new ParamsRequest();
            postParams.add("accessToken", activity.gameView.profile.accessToken);
            postParams.add("idRoom", String.valueOf(idRoom));
            postParams.add("win", String.valueOf(win));
            JSONObject serverAnswer = ServerUtils.postRequest("https://game.example/app/android/ver1/levelUpWin.php",
                    postParams.getParams());
            activity.success = serverAnswer.getInt("success");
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
        // Failures are only printed; the user sees nothing when success is not 1.
        if (activity.success == 1) {
            activity.runOnUiThread(new UiUpdateTask(this, 2));
        }
    }
}
