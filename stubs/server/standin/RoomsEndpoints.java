// Part of the game-server stand-in (see GameServer): stands in for the server's rooms, their players
// and places, the rooms' history and the breaking of other players' screens.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import standin.GameServer.Account;

/**
 * Keeps one RoomsEndpoints per GameServer in a weak, synchronized map, and the registered handlers
 * share it. Register fills it with four rooms whose closing times are counted from the clock at
 * that moment. Entering a room charges its buy-in only when the account is not yet a member and
 * adds a Member at level 0. The loadRoom handler ranks members by level, breaks ties by the
 * earliest dateUpdate, and returns them 100 at a time from the requested offset. Breaking a screen
 * spends one fist of fury, pays the breaker the impact force (at least 1) and sets it as the
 * victim's brokenScreen, unless the victim's screen is already broken or the victim has protection
 * time left.
 */
public final class RoomsEndpoints {
    private static final long DAY = 24 * 3600;
    private static final Map<GameServer, RoomsEndpoints> OF = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * A room, closing at time (Unix seconds). Up to three places win: the first valuePrize coins and
     * stars stars, each next place half of the one above.
     */
    public static final class Room {
        public final int id, buyIn, valuePrize, stars;
        public final String name;
        public final long time;
        public final List<Member> players = new ArrayList<>();

        Room(int id, String name, int buyIn, long time, int valuePrize, int stars) {
            this.id = id;
            this.name = name;
            this.buyIn = buyIn;
            this.time = time;
            this.valuePrize = valuePrize;
            this.stars = stars;
        }

        public Member join(Account account) {
            Member member = new Member(account);
            players.add(member);
            return member;
        }

        Member member(Account account) {
            for (Member member : players) if (member.account == account) return member;
            return null;
        }

        /** The players by place: the highest level first, the earliest to reach it before the others. */
        List<Member> ranked() {
            List<Member> ranked = new ArrayList<>(players);
            ranked.sort(Comparator.comparingInt((Member m) -> -m.level).thenComparingLong(m -> m.dateUpdate));
            return ranked;
        }
    }

    /** A player in a room: the level reached there (0 when only entered) and when. */
    public static final class Member {
        public final Account account;
        public int level;
        public long dateUpdate = now();

        Member(Account account) {
            this.account = account;
        }
    }

    public final List<Room> rooms = new ArrayList<>();
    /** The winners of closed rooms, newest first: namePlayer, urlImage, roomName, date. */
    public final List<JSONObject> history = new ArrayList<>();
    /** Who broke whose screen: the victim's id to the breaker's id. */
    public final Map<Integer, Integer> brokenBy = new HashMap<>();

    /** The rooms of the given server. */
    public static RoomsEndpoints of(GameServer server) {
        return OF.get(server);
    }

    static void register(GameServer server) {
        RoomsEndpoints state = new RoomsEndpoints();
        OF.put(server, state);
        long now = now();
        state.rooms.add(new Room(1, "Monthly", 1000, now + 30 * DAY, 10000, 8));
        state.rooms.add(new Room(2, "Daily", 100, now + DAY, 1000, 4));
        state.rooms.add(new Room(3, "Hourly", 10, now + 3600, 100, 2));
        state.rooms.add(new Room(4, "New players", 0, now + DAY, 500, 2));

        server.on("/game/android/ver1/loadRooms.php", request -> {
            Account account = server.byToken(request.get("accessToken"));
            if (account == null) return GameServer.failure("Sign in first");
            JSONArray rooms = new JSONArray();
            for (Room room : state.rooms) {
                rooms.put(new JSONObject().put("idRoom", room.id).put("roomName", room.name).put("buyIn", room.buyIn)
                        .put("time", room.time).put("totalPlayers", room.players.size())
                        .put("inRoom", room.member(account) != null).put("urlImage", ""));
            }
            return GameServer.success().put("brokenScreen", account.brokenScreen)
                    .put("protectionMinutesLeft", account.protectionMinutesLeft()).put("rooms", rooms);
        });

        server.on("/game/android/ver1/loadHistory.php", request -> {
            int from = Math.min(request.getInt("players"), state.history.size());
            return GameServer.success().put("players", new JSONArray(state.history.subList(from, Math.min(from + 100, state.history.size()))));
        });

        server.on("/android/ver90/loadRoom.php", request -> {
            Account account = server.byToken(request.get("accessToken"));
            Room room = state.room(request.getInt("idRoom"));
            Member me = room == null ? null : room.member(account);
            if (me == null) return GameServer.failure("You are not in this room");
            List<Member> ranked = room.ranked();
            int from = Math.min(request.getInt("players"), ranked.size());
            JSONArray players = new JSONArray();
            for (Member member : ranked.subList(from, Math.min(from + 100, ranked.size()))) {
                players.put(new JSONObject().put("idPlayer", member.account.id).put("namePlayer", member.account.name)
                        .put("urlImage", member.account.urlImage).put("level", member.level)
                        .put("isBrokenScreen", member.account.brokenScreen > 0).put("isProtected", protection(member.account))
                        .put("dateUpdate", member.dateUpdate).put("isViewer", member == me));
            }
            return GameServer.success().put("place", ranked.indexOf(me) + 1).put("level", me.level)
                    .put("isBrokenScreen", account.brokenScreen > 0).put("isProtected", protection(account))
                    .put("brokenScreen", account.brokenScreen).put("protectionMinutesLeft", account.protectionMinutesLeft())
                    .put("players", players);
        });

        // The places are defined once players have reached a level in the room.
        server.on("/android/ver90/winningsPlaces.php", request -> {
            Room room = state.room(request.getInt("idRoom"));
            if (room == null) return GameServer.failure("The room is closed");
            int placed = 0;
            for (Member member : room.players) if (member.level > 0) placed++;
            return GameServer.success().put("stars", room.stars).put("valuePrize", room.valuePrize)
                    .put("winningPlaces", Math.min(3, placed));
        });

        server.on("/android/ver90/enterRoom.php", request -> {
            Account account = server.byToken(request.get("accessToken"));
            Room room = state.room(request.getInt("idRoom"));
            if (account == null || room == null) return GameServer.failure("The room is closed");
            if (room.member(account) == null) {
                if (account.coins < room.buyIn) return GameServer.failure("Not enough coins");
                account.coins -= room.buyIn;
                room.join(account);
            }
            return GameServer.success().put("coins", account.coins);
        });

        server.on("/android/ver90/exitRoom.php", request -> {
            Room room = state.room(request.getInt("idRoom"));
            if (room != null) room.players.remove(room.member(server.byToken(request.get("accessToken"))));
            return GameServer.success();
        });

        // Costs a fist of fury; the victim's repair costs the impact force, and the breaker gets as
        // many coins as a bonus.
        server.on("/android/ver1/breakScreen.php", request -> {
            Account account = server.byToken(request.get("accessToken"));
            Account victim = null;
            for (Account other : server.accounts) if (String.valueOf(other.id).equals(request.get("idPlayer"))) victim = other;
            if (account == null || victim == null) return GameServer.failure("No such player");
            if (account.fistsOfFury < 1) return GameServer.failure("You have no fists of fury left");
            if (victim.brokenScreen > 0 || protection(victim) != -1) return GameServer.failure("This screen cannot be broken");
            int force = Math.max(1, request.getInt("impactForce"));
            account.fistsOfFury--;
            account.coins += force;
            victim.brokenScreen = force;
            state.brokenBy.put(victim.id, account.id);
            return GameServer.success().put("typeBonus", 0).put("valueBonus", force).put("coins", account.coins)
                    .put("magnifiers", account.magnifiers).put("changers", account.changers)
                    .put("fistsOfFury", account.fistsOfFury).put("protections", account.protections);
        });
    }

    private Room room(int id) {
        for (Room room : rooms) if (room.id == id) return room;
        return null;
    }

    /** The app's protection index (Player.PROTECTED_FOR_*) for the minutes left, -1 for none. */
    private static int protection(Account account) {
        int minutes = account.protectionMinutesLeft();
        return minutes <= 0 ? -1 : minutes <= 5 ? 0 : minutes <= 60 ? 1 : minutes <= 24 * 60 ? 2 : 3;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
