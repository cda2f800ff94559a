// Part of the game-server stand-in (see GameServer): sign-in, sign-up and the profile's endpoints.
// Sign-up and forgot-password mail nothing; the password they set is the account's password field.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Registers handlers on the GameServer that read and change its Account objects. Sign-in checks
 * the e-mail and password and issues a new random UUID access token on each call. Later handlers
 * find the account with byToken using that token, and sign-out blanks it. Sign-up and
 * forgot-password set a random six-digit password (100000 to 999999) that no answer returns. The
 * image upload parses the multipart body itself, stores the bytes in the server's files map under
 * a path built from the account id and the map's current size, and points urlImage at that path.
 */
final class ProfileEndpoints {
    private static final Random random = new Random();

    private ProfileEndpoints() {
    }

    static void register(GameServer server) {
        server.on("/app/android/ver1/signIn.php", request -> {
            GameServer.Account account = server.byEmail(request.get("emailPlayer"));
            if (account == null || !account.password.equals(request.get("passwordPlayer"))) {
                return GameServer.failure("Wrong e-mail or password");
            }
            account.accessToken = UUID.randomUUID().toString();
            account.androidId = request.get("androidId");
            return GameServer.success().put("isSigned", true).put("accessToken", account.accessToken)
                    .put("urlImage", account.urlImage).put("name", account.name).put("level", account.level)
                    .put("coins", account.coins).put("magnifiers", account.magnifiers).put("changers", account.changers)
                    .put("fistsOfFury", account.fistsOfFury).put("protections", account.protections)
                    .put("brokenScreen", account.brokenScreen).put("protectionMinutesLeft", account.protectionMinutesLeft())
                    .put("credit", account.credit).put("games", new JSONArray(account.games))
                    .put("coinsIn", account.coinsIn).put("coinsOut", account.coinsOut);
        });
        server.on("/android/ver1/signUp.php", request -> {
            if (server.byEmail(request.get("emailPlayer")) != null) {
                return GameServer.failure("This e-mail is already registered");
            }
            GameServer.Account account = server.newAccount();
            account.email = request.get("emailPlayer");
            account.name = request.get("namePlayer");
            account.androidId = request.get("androidId");
            account.password = newPassword();
            account.credit = request.getInt("credit");
            account.games = request.get("games");
            account.coinsIn = request.getInt("coinsIn");
            account.coinsOut = request.getInt("coinsOut");
            return GameServer.success();
        });
        server.on("/android/ver1/forgotPassword.php", request -> {
            GameServer.Account account = server.byEmail(request.get("emailPlayer"));
            if (account == null) return GameServer.failure("No account with this e-mail");
            account.password = newPassword();
            return GameServer.success();
        });
        server.on("/android/ver1/signOut.php", request -> {
            GameServer.Account account = server.byToken(request.get("accessToken"));
            if (account == null) return GameServer.failure("Not signed in");
            account.accessToken = "";
            return GameServer.success();
        });
        server.on("/android/ver1/changePassword.php", request -> {
            GameServer.Account account = server.byToken(request.get("accessToken"));
            if (account == null) return GameServer.failure("Not signed in");
            if (!account.password.equals(request.get("password"))) return GameServer.failure("Wrong password");
            account.password = request.get("newPassword");
            return GameServer.success();
        });
        server.on("/android/ver1/changeName.php", request -> {
            GameServer.Account account = server.byToken(request.get("accessToken"));
            if (account == null) return GameServer.failure("Not signed in");
            account.name = request.get("namePlayer").trim();
            return GameServer.success().put("namePlayer", account.name);
        });
        server.on("/app/android/ver1/loadWins.php", request -> {
            GameServer.Account account = server.byToken(request.get("accessToken"));
            if (account == null) return GameServer.failure("Not signed in");
            return GameServer.success().put("royal", new JSONArray(account.games).getInt(9))
                    .put("cupFirstPlace", account.cupFirstPlace).put("cupDay", account.cupDay).put("cupMonth", account.cupMonth);
        });
        // The count of each of the 52 cards the player holds, in the app's card order.
        server.on("/app/android/ver1/loadCards.php", request -> {
            GameServer.Account account = server.byToken(request.get("accessToken"));
            if (account == null) return GameServer.failure("Not signed in");
            JSONArray cards = new JSONArray();
            for (int i = 0; i < 52; i++) cards.put(i < account.cards.size() ? account.cards.get(i) : 0);
            return GameServer.success().put("cards", cards);
        });
        // A multipart form with accessToken and the image; the image is then served at urlImage.
        server.on("/android/ver1/setImagePlayer.php", request -> {
            Map<String, byte[]> parts = multipart(request);
            GameServer.Account account = server.byToken(parts.containsKey("accessToken")
                    ? new String(parts.get("accessToken"), StandardCharsets.UTF_8) : "");
            if (account == null) return GameServer.failure("Not signed in");
            if (!parts.containsKey("image")) return GameServer.failure("No image");
            String path = "/images/player" + account.id + "_" + server.files.size() + ".jpg";
            server.files.put(path, parts.get("image"));
            account.urlImage = server.origin() + path;
            return GameServer.success().put("urlImage", account.urlImage);
        });
    }

    private static String newPassword() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(GameServer.Request request) {
        Map<String, byte[]> parts = new HashMap<>();
        String boundary = "--" + request.contentType.replaceFirst(".*boundary=", "");
        // ISO-8859-1 keeps every byte as one char, so the image comes back unchanged.
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(boundary)) {
            int end = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (end < 0 || name < 0 || name > end) continue;
            String content = part.substring(end + 4, part.length() - 2);
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
