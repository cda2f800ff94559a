/*
 * Runnable dispatched by kind, whose target type must match that kind. Kind 0 tells the server to
 * return the magnifier using the main activity's access token. Kinds 1 and 2 open the level-up
 * dialog for the LevelUpGameTask or LevelUpWinTask that posted it, and any other kind refreshes
 * the shop held by a DelayedActionTask. Those three tasks post it with runOnUiThread.
 */
package ru.melsaro.ui;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import ru.bp.vp.utils.Constants;
import ru.bp.vp.utils.ParamsRequest;
import ru.bp.vp.utils.ServerUtils;

public final class UiUpdateTask implements Runnable {
    public final int kind;
    public final Object target;

    public UiUpdateTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                MainActivity main = (MainActivity) target;
                // The reply is not read; IO, JSON and timeout failures are printed and skipped.
                try {
                    ParamsRequest postParams = new ParamsRequest();
                    postParams.add("accessToken", main.gameView.profile.accessToken);
                    ServerUtils.postRequest("https://game.example/app/android/ver1/returnMagnifier.php",
                            postParams.getParams());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                LevelUpGameTask levelUpGame = (LevelUpGameTask) target;
                levelUpGame.activity.onCreateMyDialog(Constants.DIALOG_LEVEL_UP);
                break;
            case 2:
                LevelUpWinTask levelUpWin = (LevelUpWinTask) target;
                levelUpWin.activity.onCreateMyDialog(Constants.DIALOG_LEVEL_UP);
                break;
            default:
                // The cast happens twice: the target is the delayed task that posted this, and
                // that task's own target is the shop.
                DelayedActionTask delayedAction = (DelayedActionTask) target;
                ShopActivity shop = (ShopActivity) delayedAction.target;
                shop.updateUI();
                break;
        }
    }
}
