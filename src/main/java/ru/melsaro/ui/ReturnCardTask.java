/*
 * Worker job that tells the server to return the card with the given id, sending it as card_i
 * together with the profile's access token.
 */
package ru.melsaro.ui;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import ru.bp.vp.utils.ParamsRequest;
import ru.bp.vp.utils.ServerUtils;

public final class ReturnCardTask implements Runnable {
    public final MainActivity activity;
    public final int cardId;

    public ReturnCardTask(MainActivity activity, int cardId) {
        this.activity = activity;
        this.cardId = cardId;
    }

    @Override
    public void run() {
        try {
            ParamsRequest postParams = new ParamsRequest();
            postParams.add("accessToken", activity.gameView.profile.accessToken);
            postParams.add("card_i", String.valueOf(cardId));
            // The reply is ignored, and IO, JSON and timeout failures are only printed, so the
            // caller gets no signal whether the return went through.
            ServerUtils.postRequest("https://game.example/app/android/ver1/returnCard.php", postParams.getParams());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }
}
