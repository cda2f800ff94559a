// Part of the game-server stand-in (see GameServer): the machine's endpoints. Coins move between the
// account and the machine's credit, items are counted down and up, a repair costs the broken
// screen's value in coins, the daily bonus comes once a day and level-up reports raise the level
// and go to the actions feed.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;

import standin.GameServer.Account;
import standin.GameServer.Request;

final class MachineEndpoints {
    static final int DAILY_BONUS = 100;
    static final int PROTECTION_MINUTES = 60;
    static final String[] COMBINATIONS = {"JACKS OR BETTER", "TWO PAIR", "THREE OF A KIND", "STRAIGHT", "FLUSH",
            "FULL HOUSE", "4 OF A KIND", "STR. FLUSH", "ROYAL FLUSH"};

    private MachineEndpoints() {
    }

    /** An endpoint for a signed-in account. */
    interface AccountEndpoint {
        JSONObject answer(Account account, Request request) throws Exception;
    }

    static void register(GameServer server) {
        on(server, "/android/ver1/loadCardsForChange.php", (a, r) -> GameServer.success().put("cards", cards(a)));
        on(server, "/android/ver1/changeCard.php", (a, r) -> {
            int i = r.getInt("card_i");
            if (a.changers <= 0) return GameServer.failure("No changers");
            if (i >= 0 && cards(a).getInt(i) <= 0) return GameServer.failure("No such card");
            a.changers--;
            if (i >= 0) a.cards.set(i, a.cards.get(i) - 1);
            return screen(a);
        });
        on(server, "/app/android/ver1/returnCard.php", (a, r) -> {
            int i = r.getInt("card_i");
            a.changers++;
            if (i >= 0) {
                cards(a);
                a.cards.set(i, a.cards.get(i) + 1);
            }
            return GameServer.success();
        });
        on(server, "/android/ver1/magnifier.php", (a, r) -> {
            if (a.magnifiers <= 0) return GameServer.failure("No magnifiers");
            a.magnifiers--;
            return screen(a);
        });
        on(server, "/app/android/ver1/returnMagnifier.php", (a, r) -> {
            a.magnifiers++;
            return GameServer.success();
        });
        on(server, "/android/ver1/insertCoins.php", (a, r) -> {
            if (a.coins <= 0) return new JSONObject().put("success", 2).put("message", "No coins");
            a.credit = a.coins;
            a.coins = 0;
            return screen(a).put("credit", a.credit).put("coins", a.coins);
        });
        on(server, "/android/ver1/cashOut.php", (a, r) -> {
            int credit = r.getInt("credit");
            a.coins += credit;
            a.credit = 0;
            return GameServer.success().put("coins", a.coins);
        });
        on(server, "/android/ver1/screenRepair.php", (a, r) -> {
            if (a.coins < a.brokenScreen) return GameServer.failure("The repair costs " + a.brokenScreen + " coins");
            a.coins -= a.brokenScreen;
            a.brokenScreen = 0;
            return GameServer.success().put("coins", a.coins);
        });
        on(server, "/android/ver1/protection.php", (a, r) -> {
            if (a.protections <= 0) return GameServer.failure("No protections");
            a.protections--;
            a.protectionStart = System.currentTimeMillis();
            return screen(a).put("protections", a.protections);
        });
        on(server, "/android/ver1/getDailyBonus.php", (a, r) -> {
            String today = LocalDate.now().toString();
            if (today.equals(a.dailyBonusDate)) return GameServer.failure("Come back tomorrow");
            a.dailyBonusDate = today;
            a.coins += DAILY_BONUS;
            return GameServer.success().put("dailyBonus", DAILY_BONUS);
        });
        on(server, "/android/ver1/saveToServer.php", (a, r) -> {
            a.credit = r.getInt("credit");
            a.games = r.get("games");
            a.coinsIn = r.getInt("coinsIn");
            a.coinsOut = r.getInt("coinsOut");
            return GameServer.success();
        });
        on(server, "/app/android/ver1/levelUpGame.php", (a, r) -> {
            int combination = r.getInt("combination");
            int[] hand = new int[5];
            for (int i = 0; i < 5; i++) hand[i] = r.getInt("card_" + i);
            server.addAction(a, false, combination == 9 ? 0 : -1, COMBINATIONS[combination - 1], hand);
            return levelUp(a, combination - 5);
        });
        on(server, "/app/android/ver1/levelUpWin.php", (a, r) -> {
            int win = r.getInt("win");
            server.addAction(a, false, -1, "WIN " + win);
            return levelUp(a, win / 3200);
        });
    }

    private static void on(GameServer server, String path, AccountEndpoint endpoint) {
        server.on(path, request -> {
            Account account = server.byToken(request.get("accessToken"));
            return account == null ? GameServer.failure("Sign in") : endpoint.answer(account, request);
        });
    }

    /** The account's card counts, one for each card of the deck in the app's order. */
    private static JSONArray cards(Account account) {
        while (account.cards.size() < 52) account.cards.add(0);
        return new JSONArray(account.cards);
    }

    private static JSONObject screen(Account account) throws Exception {
        return GameServer.success().put("brokenScreen", account.brokenScreen)
                .put("protectionMinutesLeft", account.protectionMinutesLeft());
    }

    private static JSONObject levelUp(Account account, int levelUp) throws Exception {
        account.level += levelUp;
        return screen(account).put("levelUp", levelUp).put("level", account.level);
    }
}
