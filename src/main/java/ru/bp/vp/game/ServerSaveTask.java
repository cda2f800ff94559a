/*
 * A Runnable that does one of two jobs chosen by action. A value of 0 hides the main activity's
 * progress bar. Any other value posts the poker machine's credit, game statistics and coin totals
 * to the game server. The target must match the action: a GameViewInitializer for 0, a
 * PokerMachine otherwise.
 */
package ru.bp.vp.game;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import ru.bp.vp.utils.ParamsRequest;
import ru.bp.vp.utils.ServerUtils;

public final class ServerSaveTask implements Runnable {
    public final int action;
    public final Object target;

    public ServerSaveTask(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // The default branch comes first but still covers every action other than 0.
        switch (action) {
            default:
                try {
                    PokerMachine pokerMachine = (PokerMachine) target;
                    ParamsRequest params = new ParamsRequest();
                    params.add("accessToken", pokerMachine.gameView.profile.accessToken);
                    params.add("credit", String.valueOf(pokerMachine.getCredit()));
                    // Every field is sent as a string; games is the statistics JSON array written
                    // as text.
                    params.add("games", pokerMachine.gameView.statistics.getGamesArrayJSON().toString());
                    params.add("coinsIn", String.valueOf(pokerMachine.gameView.statistics.coinsIn));
                    params.add("coinsOut", String.valueOf(pokerMachine.gameView.statistics.coinsOut));
                    ServerUtils.postRequest("https://game-server.example/android/ver1/saveToServer.php", params.getParams());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }
                break;
            case 0:
                ((GameViewInitializer) target).gameView.mainActivity.hideProgressBar();
                break;
        }
    }
}
