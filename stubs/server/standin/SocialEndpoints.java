// Part of the game-server stand-in (see GameServer): stands in for the older version's social server:
// the chat (players' messages, link messages and bonuses each player may claim once), friendships
// (a request, accepted when the other asks back), private messages with their unread counts, the
// rating and the information items. Players are the accounts, found by the device id they send
// (android_id_player); a player's playcoins are the account's coins.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import standin.GameServer.Account;

public final class SocialEndpoints {
    private static final Map<GameServer, SocialEndpoints> OF = Collections.synchronizedMap(new WeakHashMap<>());

    /** A friendship of two players: a request from one to the other until the other accepts it. */
    public static final class Friendship {
        public final int id, from, to;
        public boolean accepted;

        Friendship(int id, int from, int to) {
            this.id = id;
            this.from = from;
            this.to = to;
        }
    }

    /**
     * The chat, oldest first, each message as the app reads it apart from its sender's fields
     * (type_message 0 a player's, 1 a link, 2 a bonus with type_bonus and value_bonus).
     */
    public final List<JSONObject> chat = new ArrayList<>();
    /** Who has claimed which chat bonus: "idMessage/idPlayer". */
    private final List<String> claims = new ArrayList<>();
    public final List<Friendship> friendships = new ArrayList<>();
    /** Private messages, oldest first: id_message, from, to, name_group_messages_message, text_message, read. */
    public final List<JSONObject> messages = new ArrayList<>();
    /** Information items, oldest first: id_information, title_information, text_information. */
    public final List<JSONObject> information = new ArrayList<>();
    private final GameServer server;
    private int friendshipIds;

    private SocialEndpoints(GameServer server) {
        this.server = server;
    }

    /** The social state of the given server. */
    public static SocialEndpoints of(GameServer server) {
        return OF.get(server);
    }

    /** Adds a chat message of the given type from the player (null for the server's) and returns it. */
    public synchronized JSONObject addChat(int type, Account from, String text) throws Exception {
        JSONObject message = new JSONObject().put("id_message", chat.size() + 1).put("type_message", type)
                .put("link_message", "").put("id_player_message", from == null ? 0 : from.id).put("title_message", "")
                .put("text_message", text).put("color_message", "").put("picture_path_message", "");
        chat.add(message);
        return message;
    }

    public synchronized JSONObject addInformation(String title, String text) throws Exception {
        JSONObject item = new JSONObject().put("id_information", information.size() + 1)
                .put("title_information", title).put("text_information", text);
        information.add(item);
        return item;
    }

    /** Adds a private message, in the given group or else in the one of the two players. */
    public synchronized void send(Account from, Account to, String group, String text) throws Exception {
        messages.add(new JSONObject().put("id_message", messages.size() + 1).put("from", from.id).put("to", to.id)
                .put("name_group_messages_message", group.isEmpty() ? Math.min(from.id, to.id) + "_" + Math.max(from.id, to.id) : group)
                .put("text_message", text).put("read", false));
    }

    /** Asks to befriend, or accepts the other's request: the answer be_friends gives. */
    public synchronized JSONObject befriend(Account from, Account to) throws Exception {
        if (from == null || to == null || from == to) return answer("be_friends", 0, "No such player");
        Friendship friendship = friendship(from, to);
        if (friendship == null) {
            friendships.add(new Friendship(++friendshipIds, from.id, to.id));
            return answer("be_friends", 1, "Your request is sent").put("friend", false);
        }
        if (friendship.accepted) return answer("be_friends", 0, "You are friends already");
        if (friendship.from == from.id) return answer("be_friends", 0, "Your request is sent already");
        friendship.accepted = true;
        return answer("be_friends", 1, "You are friends now").put("friend", true);
    }

    static void register(GameServer server) {
        SocialEndpoints state = new SocialEndpoints(server);
        OF.put(server, state);

        // The messages after id_message (the last 50 at first), newest first.
        server.on("/version_8/view_messages_chat.php", request -> {
            Account viewer = state.device(request);
            JSONArray messages = new JSONArray();
            for (int i = state.chat.size() - 1; i >= 0 && messages.length() < 50; i--) {
                JSONObject message = state.chat.get(i);
                if (message.getInt("id_message") <= request.getInt("id_message")) break;
                Account from = state.account(message.getInt("id_player_message"));
                messages.put(state.player(new JSONObject(message.toString()), from, viewer));
            }
            return answer("view_messages_chat", 1, "").put("messages", messages);
        });
        server.on("/version_8/send_messages_chat.php", request -> {
            Account player = state.device(request);
            if (player == null) return answer("send_messages_chat", 0, "Unknown device");
            state.addChat(0, player, request.get("text_message_chat"));
            return answer("send_messages_chat", 1, "");
        });
        server.on("/version_8/get_bonus.php", request -> {
            Account player = state.device(request);
            int id = request.getInt("id_message_chat");
            JSONObject message = id < 1 || id > state.chat.size() ? null : state.chat.get(id - 1);
            if (player == null || message == null || message.getInt("type_message") != 2) return answer("get_bonus", 0, "No such bonus");
            if (state.claims.contains(id + "/" + player.id)) return answer("get_bonus", 0, "You have this bonus already");
            state.claims.add(id + "/" + player.id);
            int type = message.getInt("type_bonus"), value = message.getInt("value_bonus");
            if (type == 0) player.coins += value;
            else if (type == 1) player.fistsOfFury += value;
            else if (type == 2) player.changers += value;
            else player.magnifiers += value;
            return answer("get_bonus", 1, "The bonus is yours").put("type_bonus", type).put("value_bonus", value);
        });

        server.on("/version_8/be_friends.php", request -> state.befriend(state.device(request), state.account(request.getInt("id_player"))));
        // status_friend: 0 a request to the player, 1 a friend, 2 the player's request.
        server.on("/version_8/get_friends.php", request -> {
            Account player = state.device(request);
            if (player == null) return GameServer.failure("Unknown device");
            JSONArray friends = new JSONArray();
            for (Friendship friendship : state.friendships) {
                if (friendship.from != player.id && friendship.to != player.id) continue;
                Account other = state.account(friendship.from == player.id ? friendship.to : friendship.from);
                friends.put(state.player(new JSONObject(), other, player).put("id_record_friends", friendship.id)
                        .put("status_friend", friendship.accepted ? 1 : friendship.from == player.id ? 2 : 0));
            }
            return GameServer.success().put("response1", friends);
        });
        server.on("/version_8/delete_friend.php", request -> {
            Account player = state.device(request);
            Friendship friendship = state.friendship(player, state.account(request.getInt("id_player")));
            if (friendship == null || friendship.id != request.getInt("id_record_friends")) return GameServer.failure("No such friend");
            state.friendships.remove(friendship);
            return GameServer.success();
        });

        // The conversation with id_player after id_message, newest first; the player has read it then.
        server.on("/version_8/view_messages.php", request -> {
            Account player = state.device(request);
            if (player == null) return GameServer.failure("Unknown device");
            int other = request.getInt("id_player");
            JSONArray messages = new JSONArray();
            for (int i = state.messages.size() - 1; i >= 0; i--) {
                JSONObject message = state.messages.get(i);
                if (message.getInt("id_message") <= request.getInt("id_message")) break;
                int from = message.getInt("from"), to = message.getInt("to");
                if (!(from == player.id && to == other || from == other && to == player.id)) continue;
                if (to == player.id) message.put("read", true);
                messages.put(new JSONObject().put("id_message", message.getInt("id_message")).put("id_player_message", from)
                        .put("url_photo", state.account(from).urlImage).put("text_message", message.getString("text_message")));
            }
            return GameServer.success().put("messages", messages);
        });
        server.on("/version_8/send_messages.php", request -> {
            Account player = state.device(request), to = state.account(request.getInt("id_player"));
            if (player == null || to == null) return GameServer.failure("No such player");
            state.send(player, to, request.get("name_group_messages_message"), request.get("text_message"));
            return GameServer.success();
        });
        // The player's conversations, the latest first, each with its last message and unread count.
        server.on("/version_8/get_group_messages.php", request -> {
            Account player = state.device(request);
            if (player == null) return GameServer.failure("Unknown device");
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            for (int i = state.messages.size() - 1; i >= 0; i--) {
                JSONObject message = state.messages.get(i);
                int from = message.getInt("from"), to = message.getInt("to");
                if (from != player.id && to != player.id) continue;
                String name = message.getString("name_group_messages_message");
                if (!groups.containsKey(name)) {
                    Account other = state.account(from == player.id ? to : from);
                    groups.put(name, new JSONObject().put("id_player", other.id).put("name_player", other.name)
                            .put("name_group_messages_message", name).put("text_message", message.getString("text_message"))
                            .put("number_new_messages", 0));
                }
                if (to == player.id && !message.getBoolean("read")) {
                    groups.get(name).put("number_new_messages", groups.get(name).getInt("number_new_messages") + 1);
                }
            }
            return GameServer.success().put("response1", new JSONArray(groups.values()));
        });

        server.on("/version_8/information/view_information.php", request -> {
            JSONArray items = new JSONArray();
            for (int i = state.information.size() - 1; i >= 0; i--) items.put(state.information.get(i));
            return GameServer.success().put("response1", items);
        });
        // The unread messages, and the information item after id_information (the latest at first).
        server.on("/version_8/information/read_notification.php", request -> {
            Account player = state.device(request);
            if (player == null) return GameServer.failure("Unknown device");
            int unread = 0;
            for (JSONObject message : state.messages) if (message.getInt("to") == player.id && !message.getBoolean("read")) unread++;
            int seen = request.getInt("id_information");
            JSONObject item = new JSONObject().put("id_information", 0).put("title_information", "").put("text_information", "");
            if (!state.information.isEmpty()) item = state.information.get(seen > 0 && seen < state.information.size() ? seen : state.information.size() - 1);
            return GameServer.success().put("number_new_messages", unread).put("id_information", item.getInt("id_information"))
                    .put("title_information", item.getString("title_information")).put("text_information", item.getString("text_information"));
        });

        // The players by rating, the first 100 whose name holds find_name.
        server.on("/version_8_2/rating_players_8_2.php", request -> {
            Account viewer = state.device(request);
            List<Account> ranked = new ArrayList<>();
            for (Account account : server.accounts) {
                if (account.name.toLowerCase().contains(request.get("find_name").toLowerCase())) ranked.add(account);
            }
            ranked.sort((a, b) -> b.rating - a.rating);
            JSONArray players = new JSONArray();
            for (Account account : ranked.subList(0, Math.min(100, ranked.size()))) {
                players.put(state.player(new JSONObject(), account, viewer).put("level_player", account.level));
            }
            return GameServer.success().put("response1", players);
        });
    }

    /** The answer with success under both names the older version reads. */
    private static JSONObject answer(String name, int success, String message) throws Exception {
        return new JSONObject().put("success", success).put("success_" + name, success).put("message", message);
    }

    /** The player's fields as the older version reads them, and whether the viewer is a friend. */
    private JSONObject player(JSONObject into, Account account, Account viewer) throws Exception {
        Friendship friendship = friendship(account, viewer);
        return into.put("id_player", account == null ? 0 : account.id).put("name_player", account == null ? "" : account.name)
                .put("url_photo", account == null ? "" : account.urlImage).put("value_rating", account == null ? 0 : account.rating)
                .put("value_playcoins", account == null ? 0 : account.coins)
                .put("value_royal_flush", account == null ? 0 : new JSONArray(account.games).getInt(9))
                .put("value_first_place", account == null ? 0 : account.firstPlaces)
                .put("friend", friendship != null && friendship.accepted);
    }

    private Account device(GameServer.Request request) {
        for (Account account : server.accounts) {
            if (!account.androidId.isEmpty() && account.androidId.equals(request.get("android_id_player"))) return account;
        }
        return null;
    }

    private Account account(int id) {
        return id < 1 || id > server.accounts.size() ? null : server.accounts.get(id - 1);
    }

    private Friendship friendship(Account one, Account other) {
        if (one == null || other == null) return null;
        for (Friendship friendship : friendships) {
            if (friendship.from == one.id && friendship.to == other.id || friendship.from == other.id && friendship.to == one.id) return friendship;
        }
        return null;
    }
}
