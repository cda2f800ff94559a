// Stand-in for the game server (a plain stand-in, not a rebuilt game server): a small HTTP server on
// this machine, in memory. It answers the endpoints the app calls, each computed from the request and
// the stored accounts. The app is pointed at it by the vp.server system property.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GameServer {

    /** One endpoint: the answer to the request's fields. */
    public interface Endpoint {
        JSONObject answer(Request request) throws Exception;
    }

    /** The fields of a request, from the query string and a form body, and a multipart body's raw bytes. */
    public static final class Request {
        public final Map<String, String> params = new HashMap<>();
        public byte[] body = new byte[0];
        public String contentType = "";

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name) {
            return Integer.parseInt(get(name).trim());
        }
    }

    /** A player's account, kept by the server. */
    public static final class Account {
        public final int id;
        public String email = "", password = "", name = "", accessToken = "", urlImage = "";
        public String androidId = "", deviceId = "";
        public int level, coins, magnifiers, changers, fistsOfFury, protections, brokenScreen;
        /** When the last protection began, in milliseconds; 0 for none. */
        public long protectionStart;
        public int credit, coinsIn, coinsOut;
        /** The older version's rating and first places. */
        public int rating, firstPlaces;
        public String games = "[0,0,0,0,0,0,0,0,0,0]";
        public final List<Integer> cards = new ArrayList<>();
        /** The day of the last daily bonus, as LocalDate text. */
        public String dailyBonusDate = "";
        public int cupFirstPlace, cupDay, cupMonth;

        Account(int id) {
            this.id = id;
        }

        /** The minutes still left of the protection, 0 once they are over. */
        public int protectionMinutesLeft() {
            long left = protectionStart + MachineEndpoints.PROTECTION_MINUTES * 60_000L - System.currentTimeMillis();
            return left <= 0 ? 0 : (int) ((left + 59_999) / 60_000);
        }
    }

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    public final List<Account> accounts = new ArrayList<>();
    /**
     * The feed of the actions screen, oldest first: what the machines report (typeWin indexes the
     * app's wins array, -1 for none) and bonuses to claim (isBonus, with typeBonus and valueBonus).
     */
    public final List<JSONObject> actions = new ArrayList<>();
    /** Files served as they are to a request for their path, such as uploaded avatars. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private GameServer(HttpServer http) {
        this.http = http;
        http.createContext("/", this::handle);
    }

    /** Starts the server on a free port of this machine with every endpoint registered. */
    public static GameServer start() throws IOException {
        GameServer server = new GameServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
        MachineEndpoints.register(server);
        ProfileEndpoints.register(server);
        TopEndpoints.register(server);
        RoomsEndpoints.register(server);
        ShopEndpoints.register(server);
        OldMachineEndpoints.register(server);
        SocialEndpoints.register(server);
        server.http.start();
        return server;
    }

    /** The origin to give the app as vp.server. */
    public String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers the endpoint for a path such as /android/ver1/cashOut.php. */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public synchronized Account newAccount() {
        Account account = new Account(accounts.size() + 1);
        accounts.add(account);
        return account;
    }

    public synchronized Account byToken(String accessToken) {
        for (Account account : accounts) {
            if (!accessToken.isEmpty() && accessToken.equals(account.accessToken)) return account;
        }
        return null;
    }

    public synchronized Account byEmail(String email) {
        for (Account account : accounts) {
            if (account.email.equalsIgnoreCase(email)) return account;
        }
        return null;
    }

    /** Adds an entry of account to the actions feed, dated now, and returns it. */
    public synchronized JSONObject addAction(Account account, boolean isBonus, int typeWin, String description, int... cards) throws Exception {
        JSONObject action = new JSONObject()
                .put("idAction", actions.size() + 1)
                .put("isBonus", isBonus)
                .put("namePlayer", account.name)
                .put("urlImage", account.urlImage)
                .put("typeWin", typeWin)
                .put("description", description)
                .put("dateCreate", System.currentTimeMillis() / 1000);
        for (int i = 0; i < 5; i++) action.put("card_" + i, i < cards.length ? cards[i] : 0);
        actions.add(action);
        return action;
    }

    public static JSONObject success() throws Exception {
        return new JSONObject().put("success", 1).put("message", "");
    }

    public static JSONObject failure(String message) throws Exception {
        return new JSONObject().put("success", 0).put("message", message);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] file = files.get(exchange.getRequestURI().getPath());
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        JSONObject answer;
        int status = 200;
        try {
            Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
            if (endpoint == null) {
                status = 404;
                answer = failure("no such endpoint");
            } else {
                Request request = new Request();
                parse(exchange.getRequestURI().getRawQuery(), request.params);
                request.body = read(exchange.getRequestBody());
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                request.contentType = type == null ? "" : type;
                if (request.contentType.startsWith("application/x-www-form-urlencoded")) {
                    parse(new String(request.body, StandardCharsets.UTF_8), request.params);
                }
                synchronized (this) {
                    answer = endpoint.answer(request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = new JSONObject();
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
