// Part of the game-server stand-in (see GameServer).
package standin;

import org.json.JSONObject;

final class ShopEndpoints {
    /** The free gift for a watched ad: typeGift 0 (coins, the first of the app's gifts array). */
    static final int FREE_COINS = 10;

    private ShopEndpoints() {
    }

    static void register(GameServer server) {
        server.on("/android/ver1/freeGifts.php", request -> {
            GameServer.Account account = server.byToken(request.get("accessToken"));
            if (account == null) return GameServer.failure("Sign in to get gifts");
            account.coins += FREE_COINS;
            return counts(GameServer.success().put("typeGift", 0).put("valueGift", FREE_COINS), account);
        });
    }

    private static JSONObject counts(JSONObject answer, GameServer.Account account) throws Exception {
        return answer.put("coins", account.coins).put("magnifiers", account.magnifiers).put("changers", account.changers)
                .put("fistsOfFury", account.fistsOfFury).put("protections", account.protections);
    }
}
