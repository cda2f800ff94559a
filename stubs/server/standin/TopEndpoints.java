// Part of the game-server stand-in (see GameServer): the top, day and month tables and the actions feed.
// Players are ranked by level (the first 100 are sent); the day's and the month's level is the number
// of level-up reports of the player in the actions feed since the day's or the month's start here.
// Cups are the feed's win entries (typeWin 1, 2, 3: first place, day, month), royals the royal flushes
// of the statistics. A bonus entry of the feed (isBonus, typeBonus, valueBonus) is claimed once, into
// the claimer's account.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToIntFunction;

final class TopEndpoints {
    private TopEndpoints() {
    }

    static void register(GameServer server) {
        server.on("/api/android/ver1/loadTop.php", request -> {
            GameServer.Account viewer = server.byToken(request.get("accessToken"));
            List<GameServer.Account> ranked = ranked(server, account -> account.level);
            JSONArray players = new JSONArray();
            for (GameServer.Account account : ranked.subList(0, Math.min(100, ranked.size()))) {
                players.put(player(account, account.level, viewer)
                        .put("royals", new JSONArray(account.games).getInt(9))
                        .put("cupsFirstPlace", wins(server, account, 1))
                        .put("cupsDay", wins(server, account, 2))
                        .put("cupsMonth", wins(server, account, 3)));
            }
            return GameServer.success().put("place", ranked.indexOf(viewer) + 1)
                    .put("level", viewer == null ? 0 : viewer.level).put("players", players);
        });
        server.on("/api/android/ver1/loadDay.php", request -> period(server, request, "levelDay", LocalDate.now()));
        server.on("/api/android/ver1/loadMonth.php", request -> period(server, request, "levelMonth", LocalDate.now().withDayOfMonth(1)));

        // Newest first, 100 from the offset the app sends as "actions".
        server.on("/android/ver1/loadActions.php", request -> {
            JSONArray actions = new JSONArray();
            for (int i = server.actions.size() - 1 - request.getInt("actions"); i >= 0 && actions.length() < 100; i--) {
                actions.put(server.actions.get(i));
            }
            return GameServer.success().put("actions", actions);
        });
        server.on("/android/ver1/getBonus.php", request -> {
            GameServer.Account account = server.byToken(request.get("accessToken"));
            int id = request.getInt("idAction");
            JSONObject bonus = id < 1 || id > server.actions.size() ? null : server.actions.get(id - 1);
            if (account == null || bonus == null || !bonus.getBoolean("isBonus") || bonus.has("claimedBy")) {
                return GameServer.failure("This bonus is not available");
            }
            bonus.put("claimedBy", account.id);
            int type = bonus.getInt("typeBonus"), value = bonus.getInt("valueBonus");
            if (type == 0) account.coins += value;
            else if (type == 1) account.magnifiers += value;
            else if (type == 2) account.changers += value;
            else if (type == 3) account.fistsOfFury += value;
            else if (type == 4) account.protections += value;
            else account.cards.add(value);
            return GameServer.success().put("typeBonus", type).put("valueBonus", value)
                    .put("coins", account.coins).put("magnifiers", account.magnifiers).put("changers", account.changers)
                    .put("fistsOfFury", account.fistsOfFury).put("protections", account.protections)
                    .put("brokenScreen", account.brokenScreen).put("protectionMinutesLeft", account.protectionMinutesLeft());
        });
    }

    /** The day's or the month's table from the given start: levels gained since then. */
    private static JSONObject period(GameServer server, GameServer.Request request, String levelName, LocalDate start) throws Exception {
        long from = start.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        GameServer.Account viewer = server.byToken(request.get("accessToken"));
        List<GameServer.Account> ranked = ranked(server, account -> levelUps(server, account, from));
        JSONArray players = new JSONArray();
        for (GameServer.Account account : ranked.subList(0, Math.min(100, ranked.size()))) {
            players.put(player(account, levelUps(server, account, from), viewer));
        }
        return GameServer.success().put(levelName, viewer == null ? 0 : levelUps(server, viewer, from)).put("players", players);
    }

    /** The accounts by the score, highest first. */
    private static List<GameServer.Account> ranked(GameServer server, ToIntFunction<GameServer.Account> score) {
        List<GameServer.Account> ranked = new ArrayList<>(server.accounts);
        ranked.sort(Comparator.comparingInt(score).reversed());
        return ranked;
    }

    private static JSONObject player(GameServer.Account account, int level, GameServer.Account viewer) throws Exception {
        return new JSONObject().put("namePlayer", account.name).put("urlImage", account.urlImage)
                .put("levelPlayer", level).put("isViewer", account == viewer);
    }

    /** The account's level-up reports (entries without a cup) in the feed since from. */
    private static int levelUps(GameServer server, GameServer.Account account, long from) {
        int count = 0;
        for (JSONObject action : server.actions) {
            if (!action.optBoolean("isBonus") && action.optInt("typeWin") < 1 && action.optLong("dateCreate") >= from
                    && account.name.equals(action.optString("namePlayer"))) count++;
        }
        return count;
    }

    /** The account's entries of the given win in the feed. */
    private static int wins(GameServer server, GameServer.Account account, int typeWin) {
        int count = 0;
        for (JSONObject action : server.actions) {
            if (!action.optBoolean("isBonus") && action.optInt("typeWin") == typeWin
                    && account.name.equals(action.optString("namePlayer"))) count++;
        }
        return count;
    }
}
