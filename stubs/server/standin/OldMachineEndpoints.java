// Part of the game-server stand-in (see GameServer): stands in for the older version's game server:
// its machines (levels, play now, the multiplayer tables) in the step protocol of ServerOffline, the
// app's own offline server, which this mirrors; the level list, the tables' scoreboard with broken
// screens and repairs, and the practice machine's save on exit. Its players are known by android id.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import standin.GameServer.Account;
import standin.GameServer.Request;

public final class OldMachineEndpoints {
    private static final Map<GameServer, OldMachineEndpoints> OF = Collections.synchronizedMap(new WeakHashMap<>());
    /** The pay of each hand code (9 royal flush ... 1 jacks or better, 0 nothing) per coin bet. */
    private static final int[] PAYS = {0, 1, 2, 3, 4, 6, 8, 25, 50, 800};
    private static final int JACKPOT_START = 1000, DOUBLE_UPS_TO_JACKPOT = 8, ONLINE_SECONDS = 300;

    /** Cards to deal before random ones, in order (a stacked deck); a card already in play is skipped. */
    public final Deque<Integer> stacked = new ArrayDeque<>();
    public final Map<String, Table> tables = new HashMap<>();
    /** The progressive jackpot of the play-now machines: every bet goes into it. */
    public int jackpot = JACKPOT_START;
    private final Map<Account, Player> players = new HashMap<>();
    private final GameServer server;
    private final Random random = new Random();

    private OldMachineEndpoints(GameServer server) {
        this.server = server;
    }

    /** Something holding credit: a player's playcoins, or a player's credit at a table. */
    public static class Purse {
        public int credit;
    }

    /**
     * A player of the older version. Its credit is its playcoins, which the levels and play-now
     * machines play with and the tables take their credit from.
     */
    public final class Player extends Purse {
        public final Account account;
        public int rating, royalFlushes, firstPlaces, fists = 1, cardDeals = 1, loupes = 1, crackedScreen, screensBroken;
        public int level = 1;
        /** The hands still needed to complete the level: index k - 1 counts hands of code k. */
        public int[] dataLevel = task(1);
        public final Machine levels = new Machine(this, this, 5), single = new Machine(this, this, 5);
        public final Set<Integer> friends = new HashSet<>();
        /** What the practice machine saved on exit (its data_video_poker). */
        public String practiceData = "";

        Player(Account account) {
            this.account = account;
            credit = 1000;
        }
    }

    /** A multiplayer table: who has sat at it, the price of a repair, and the prizes of the first places. */
    public final class Table {
        public int priceRepair = 100, fistOfFury = 1, prizePlaycoins = 1000, prizeRating = 30;
        public final Map<Player, Seat> seats = new HashMap<>();

        /** The player's seat, taken at once; the player is at the table now. */
        public Seat seat(Player player) {
            Seat seat = seats.computeIfAbsent(player, p -> new Seat(p));
            seat.lastSeen = System.currentTimeMillis() / 1000;
            return seat;
        }
    }

    /** A player at a table: the table's credit, its machine, the wins collected there (score). */
    public final class Seat extends Purse {
        public final Player player;
        public final Machine machine;
        public int score;
        public long lastSeen;

        Seat(Player player) {
            this.player = player;
            machine = new Machine(player, this, 5);
        }

        boolean online() {
            return System.currentTimeMillis() / 1000 - lastSeen < ONLINE_SECONDS;
        }
    }

    /**
     * One machine's hand in the step protocol of ServerOffline: the stake is taken at the deal (2 after
     * 1, answered 3), the win recorded at the draw (801 after 8, answered 9) and either credited (1701
     * after 15, answered 17) or doubled up against the dealer's card (1601 after 15, answered 16; 1801
     * after 18, answered 19).
     */
    public final class Machine {
        public final Player owner;
        public final Purse purse;
        public final int maxBet;
        public int step = 1, bet = 1, win, combination, doubleUps, collected;
        public int[] cards = new int[5];
        public final int[] totals = new int[10];

        Machine(Player owner, Purse purse, int maxBet) {
            this.owner = owner;
            this.purse = purse;
            this.maxBet = maxBet;
        }

        JSONObject start() throws Exception {
            return hand(GameServer.success().put("success_start_slotmachine", 1).put("step", step).put("win", win));
        }

        /** The answer to the request's step, or a refusal when the step does not follow the stored one. */
        JSONObject play(Request request) throws Exception {
            int[] held = new int[5];
            for (int i = 0; i < 5; i++) held[i] = request.getInt("held_" + i);
            int next = request.getInt("step");
            JSONObject answer = GameServer.success().put("success_play_slotmachine", 1);
            collected = 0;
            if (next == 2 && step == 1) {
                if (purse.credit <= 0) return refusal("not enough credit...");
                bet = Math.min(Math.min(request.getInt("bet"), maxBet), purse.credit);
                purse.credit -= bet;
                cards = new int[5];
                fill(cards);
                step = 8;
                return hand(answer.put("step", 3));
            } else if (next == 801 && step == 8) {
                int[] dealt = cards.clone();
                for (int i = 0; i < 5; i++) if (held[i] == 0) cards[i] = 0;
                fill(cards, dealt);
                combination = evaluate(cards);
                totals[combination]++;
                if (combination == 9) owner.royalFlushes++;
                win = PAYS[combination] * bet;
                step = win > 0 ? 15 : 1;
                return hand(answer.put("step", 9));
            } else if (next == 1601 && step == 15) {
                cards = new int[5];
                cards[0] = next(cards);
                step = 18;
                return hand(answer.put("step", 16));
            } else if (next == 1701 && step == 15) {
                purse.credit += win;
                collected = win;
                win = 0;
                step = 1;
                return answer.put("step", 17);
            } else if (next == 1801 && step == 18) {
                fill(cards);
                int picked = 0;
                for (int i = 1; i < 5 && picked == 0; i++) if (held[i] == 1) picked = high(cards[i]);
                if (picked < high(cards[0])) win = 0;
                else if (picked > high(cards[0])) win *= 2;
                step = win > 0 ? 15 : 1;
                return hand(answer.put("step", 19));
            }
            return refusal("wrong step of the game...");
        }

        private JSONObject hand(JSONObject answer) throws Exception {
            answer.put("max_bet", maxBet).put("bet", bet).put("credit", purse.credit);
            for (int i = 0; i < 5; i++) answer.put("card_screen_value_" + i, cards[i]);
            return answer;
        }
    }

    /** The state of the given server. */
    public static OldMachineEndpoints of(GameServer server) {
        return OF.get(server);
    }

    /** The player of the given android id, a new one (with 1000 playcoins) the first time. */
    public synchronized Player player(String androidId) {
        for (Player player : players.values()) if (player.account.androidId.equals(androidId)) return player;
        Account account = server.newAccount();
        account.androidId = androidId;
        account.name = "Player " + account.id;
        Player player = new Player(account);
        players.put(account, player);
        return player;
    }

    public synchronized Table table(String name) {
        return tables.computeIfAbsent(name, n -> new Table());
    }

    static void register(GameServer server) {
        OldMachineEndpoints state = new OldMachineEndpoints(server);
        OF.put(server, state);
        state.registerLevels();
        state.registerSingleplayer();
        state.registerMultiplayer();
        server.on("/version_8/save_and_exit.php", request -> {
            state.player(request).practiceData = request.get("data_video_poker");
            return GameServer.success();
        });
    }

    private void registerLevels() {
        server.on("/version_8_2/levels/start_game.php", request -> level(player(request), player(request).levels.start()));
        server.on("/version_8_2/levels/play_game.php", request -> {
            Player player = player(request);
            JSONObject answer = player.levels.play(request);
            if (player.levels.collected == 0) return answer;
            // The collected hand counts for the level as the machine counts it (Game.updateDataLevelAndCheckLevelComplete).
            int[] needed = player.dataLevel;
            int rating = 0;
            if (needed[player.levels.combination - 1] > 0) needed[player.levels.combination - 1]--;
            else for (int k = 0; k < 9; k++) if (needed[k] > 0) needed[k]++;
            if (Arrays.stream(needed).allMatch(n -> n == 0)) {
                rating = 10 * player.level;
                player.rating += rating;
                player.level++;
                player.dataLevel = task(player.level);
            }
            return level(player, answer.put("winner_rating", rating));
        });
        server.on("/version_8_2/levels/exit_game.php", request -> GameServer.success().put("credit", player(request).credit));
        server.on("/version_8_2/levels/update_credit_value.php", request ->
                GameServer.success().put("success_update_credit_value", 1).put("credit", player(request).credit));
        server.on("/version_8_2/levels/level_players_8_2.php", request -> {
            Player viewer = player(request);
            String name = request.get("find_name").toLowerCase();
            List<Player> list = new ArrayList<>();
            for (Player player : players.values()) if (player.account.name.toLowerCase().contains(name)) list.add(player);
            list.sort(Comparator.comparingInt((Player p) -> -p.level).thenComparingInt(p -> -p.rating));
            JSONArray rows = new JSONArray();
            for (Player player : list.subList(0, Math.min(100, list.size()))) rows.put(row(player, viewer).put("level_player", player.level));
            return GameServer.success().put("response1", rows);
        });
    }

    private void registerSingleplayer() {
        server.on("/version_8/singleplayer/start_game.php", request -> {
            Machine machine = player(request).single;
            return machine.start().put("number_double_up", machine.doubleUps).put("value_progressive_jackpot", jackpot);
        });
        server.on("/version_8/singleplayer/play_game.php", request -> {
            Player player = player(request);
            Machine machine = player.single;
            int before = machine.win;
            JSONObject answer = machine.play(request);
            if (answer.optInt("step") == 3) jackpot += machine.bet;
            if (answer.optInt("step") != 19) return answer;
            // A run of won double-ups wins the jackpot; the machine counts it into the credit itself.
            int award = 0;
            machine.doubleUps = machine.win == 0 ? 0 : machine.win > before ? machine.doubleUps + 1 : machine.doubleUps;
            if (machine.doubleUps == DOUBLE_UPS_TO_JACKPOT) {
                award = jackpot;
                jackpot = JACKPOT_START;
                machine.doubleUps = 0;
                player.credit += award;
            }
            return answer.put("win_value_progressive_jackpot", award).put("value_progressive_jackpot", jackpot);
        });
        server.on("/version_8/singleplayer/exit_game.php", request -> GameServer.success().put("credit", player(request).credit));
        server.on("/version_8/singleplayer/update_credit_value.php", request ->
                GameServer.success().put("success_update_credit_value", 1).put("credit", player(request).credit));
        server.on("/version_8/singleplayer/view_statistics.php", request -> {
            Player player = player(request);
            JSONObject answer = GameServer.success().put("id_singleplayer", player.account.id).put("jackpot_singleplayer", jackpot);
            for (int i = 0; i < 10; i++) answer.put("total_game_" + i, player.single.totals[i]);
            return answer;
        });
    }

    private void registerMultiplayer() {
        server.on("/version_8/multiplayer/start_game.php", request -> {
            Seat seat = seat(request);
            return items(seat.player, seat.machine.start()).put("cracked_screen", seat.player.crackedScreen);
        });
        server.on("/version_8/multiplayer/play_game.php", request -> {
            Seat seat = seat(request);
            JSONObject answer = seat.machine.play(request);
            seat.score += seat.machine.collected;
            return answer.put("cracked_screen", seat.player.crackedScreen);
        });
        // Up to 100 playcoins become credit at the table.
        server.on("/version_8/multiplayer/insert_coins.php", request -> {
            Seat seat = seat(request);
            int coins = Math.min(100, seat.player.credit);
            if (coins <= 0) return GameServer.failure("NOT ENOUGH PLAYCOINS").put("success_insert_coins", 0);
            seat.player.credit -= coins;
            seat.credit += coins;
            return GameServer.success().put("success_insert_coins", 1).put("credit", seat.credit).put("value_playcoins", seat.player.credit);
        });
        // A new dealer's card in the double-up, for one card deal.
        server.on("/version_8/multiplayer/card_dealer.php", request -> {
            Seat seat = seat(request);
            Machine machine = seat.machine;
            if (machine.step != 18 || seat.player.cardDeals <= 0) return GameServer.failure("no card deal...").put("success_card_dealer", 0);
            seat.player.cardDeals--;
            int[] old = machine.cards;
            machine.cards = new int[5];
            machine.cards[0] = next(old);
            return GameServer.success().put("success_card_dealer", 1).put("value_card_deal", seat.player.cardDeals)
                    .put("card_screen_value_0", machine.cards[0]);
        });
        // Shows one of the double-up's cards before it is picked, for one loupe.
        server.on("/version_8/multiplayer/loupe.php", request -> {
            Seat seat = seat(request);
            Machine machine = seat.machine;
            int held = request.getInt("held");
            if (machine.step != 18 || seat.player.loupes <= 0 || held < 1 || held > 4 || machine.cards[held] != 0) {
                return GameServer.failure("no loupe...").put("success_loupe", 0);
            }
            seat.player.loupes--;
            machine.cards[held] = next(machine.cards);
            return GameServer.success().put("success_loupe", 1).put("value_loupe", seat.player.loupes)
                    .put("card_screen_value_" + held, machine.cards[held]);
        });
        server.on("/version_8/multiplayer/repair_screen.php", request -> {
            Seat seat = seat(request);
            int price = table(request.get("name_table_room")).priceRepair;
            if (seat.player.credit < price) return GameServer.failure("NOT ENOUGH PLAYCOINS").put("success_repair_screen", 0);
            if (seat.player.crackedScreen == 1) seat.player.credit -= price;
            seat.player.crackedScreen = 0;
            return GameServer.success().put("success_repair_screen", 1).put("value_playcoins", seat.player.credit)
                    .put("cracked_screen", seat.player.crackedScreen);
        });
        server.on("/version_8/multiplayer/update_values_item.php", request ->
                items(player(request), GameServer.success().put("success_update_values_item", 1)));
        server.on("/version_8/multiplayer/score_players.php", request -> {
            Player viewer = player(request);
            Table table = table(request.get("name_table_room"));
            List<Seat> seats = new ArrayList<>(table.seats.values());
            seats.sort(Comparator.comparingInt((Seat s) -> -s.score));
            JSONArray rows = new JSONArray();
            for (int place = 1; place <= seats.size(); place++) {
                Seat seat = seats.get(place - 1);
                rows.put(row(seat.player, viewer).put("place", place).put("id_player_singleplayer", seat.player.account.id)
                        .put("cracked_screen", seat.player.crackedScreen).put("online", seat.online()).put("score", seat.score)
                        .put("prize_playcoins", place <= 3 ? table.prizePlaycoins >> (place - 1) : 0)
                        .put("prize_rating", place <= 3 ? table.prizeRating >> (place - 1) : 0));
            }
            return GameServer.success().put("fist_of_fury", table.fistOfFury).put("value_fist", viewer.fists)
                    .put("value_loupe", viewer.loupes).put("value_card_deal", viewer.cardDeals).put("response1", rows);
        });
        // Costs a fist of fury; the breaker gets a bonus of the kind types_bonus shows in turn
        // (playcoins, half a repair; then a fist of fury, a card deal, a loupe).
        server.on("/version_8/multiplayer/break_down_screen.php", request -> {
            Player player = player(request);
            Table table = table(request.get("name_table_room"));
            Seat victim = null;
            for (Seat seat : table.seats.values()) if (String.valueOf(seat.player.account.id).equals(request.get("id_player_crash"))) victim = seat;
            String refused = victim == null || !victim.online() ? "Player not playing!" : player.crackedScreen == 1 ? "You need to repair your screen!"
                    : player.fists <= 0 ? "Is not enough Fist of Fury!" : victim.player.crackedScreen == 1 ? "Player has already broken screen!" : null;
            if (refused != null) return GameServer.failure(refused).put("success_break_down_screen", 0);
            player.fists--;
            victim.player.crackedScreen = 1;
            int type = player.screensBroken++ % 4, value = type == 0 ? table.priceRepair / 2 : 1;
            if (type == 0) player.credit += value;
            else if (type == 1) player.fists++;
            else if (type == 2) player.cardDeals++;
            else player.loupes++;
            return GameServer.success().put("message", "The screen of " + victim.player.account.name + " is broken!")
                    .put("success_break_down_screen", 1).put("value_fist", player.fists).put("value_card_deal", player.cardDeals)
                    .put("value_loupe", player.loupes).put("cracked_screen", 1).put("type_bonus", type).put("value_bonus", value);
        });
    }

    private Player player(Request request) {
        return player(request.get("android_id_player"));
    }

    private Seat seat(Request request) {
        return table(request.get("name_table_room")).seat(player(request));
    }

    private static JSONObject refusal(String message) throws Exception {
        return GameServer.failure(message).put("success_play_slotmachine", 0);
    }

    private static JSONObject level(Player player, JSONObject answer) throws Exception {
        answer.put("current_level", player.level);
        for (int k = 0; k < 9; k++) answer.put("data_level_" + k, player.dataLevel[k]);
        return answer;
    }

    private static JSONObject items(Player player, JSONObject answer) throws Exception {
        return answer.put("value_playcoins", player.credit).put("value_card_deal", player.cardDeals).put("value_loupe", player.loupes);
    }

    /** A player as the lists show it to the viewer. */
    private static JSONObject row(Player player, Player viewer) throws Exception {
        return new JSONObject().put("id_player", player.account.id).put("name_player", player.account.name)
                .put("value_rating", player.rating).put("value_playcoins", player.credit)
                .put("value_royal_flush", player.royalFlushes).put("value_first_place", player.firstPlaces)
                .put("url_photo", player.account.urlImage).put("friend", viewer.friends.contains(player.account.id));
    }

    /** Level n asks for n hands of jacks or better, n - 1 two pairs, ... down to one. */
    static int[] task(int level) {
        int[] needed = new int[9];
        for (int k = 0; k < Math.min(level, 9); k++) needed[k] = level - k;
        return needed;
    }

    // The cards as the app codes them: rank 1 (ace) to 13 times the suit factor 1, 100, 10000 or 1000000.

    static int rank(int card) {
        while (card > 13) card /= 100;
        return card;
    }

    /** The rank in the double-up, where the ace is highest; 0 for no card. */
    static int high(int card) {
        return card == 0 ? 0 : rank(card) == 1 ? 14 : rank(card);
    }

    /** The hand's code as the app's Game classes number it: 9 royal flush, 8 straight flush ... 1 jacks or better, 0 nothing. */
    static int evaluate(int[] hand) {
        int[] ranks = new int[5], count = new int[14];
        boolean flush = true;
        for (int i = 0; i < 5; i++) {
            ranks[i] = rank(hand[i]);
            count[ranks[i]]++;
            flush &= hand[i] / ranks[i] == hand[0] / ranks[0];
        }
        Arrays.sort(ranks);
        int pairs = 0, threes = 0, fours = 0, highPairs = 0;
        for (int r = 1; r <= 13; r++) {
            if (count[r] == 2) pairs++;
            if (count[r] == 2 && (r == 1 || r > 10)) highPairs++;
            if (count[r] == 3) threes++;
            if (count[r] == 4) fours++;
        }
        boolean aceHigh = ranks[0] == 1 && ranks[1] == 10;
        boolean straight = pairs + threes + fours == 0 && (ranks[4] - ranks[0] == 4 || aceHigh);
        return straight && flush ? (aceHigh ? 9 : 8) : fours > 0 ? 7 : threes > 0 && pairs > 0 ? 6 : flush ? 5 : straight ? 4
                : threes > 0 ? 3 : pairs == 2 ? 2 : highPairs > 0 ? 1 : 0;
    }

    /** Fills the hand's empty places with cards that are neither in the hand nor among the used ones. */
    private void fill(int[] hand, int[]... used) {
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != 0) continue;
            int[] taken = hand.clone();
            for (int[] more : used) {
                taken = Arrays.copyOf(taken, taken.length + more.length);
                System.arraycopy(more, 0, taken, taken.length - more.length, more.length);
            }
            hand[i] = next(taken);
        }
    }

    /** The next card of the stacked deck, or a random one, that is not among the taken ones. */
    private synchronized int next(int[] taken) {
        while (true) {
            int card = stacked.isEmpty() ? (1 + random.nextInt(13)) * new int[]{1, 100, 10000, 1000000}[random.nextInt(4)] : stacked.poll();
            boolean free = true;
            for (int other : taken) free &= other != card;
            if (free) return card;
        }
    }
}
