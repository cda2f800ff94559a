// Part of the game-server stand-in (see GameServer).
package standin;

final class RoomsEndpoints {
    private RoomsEndpoints() {
    }

    static void register(GameServer server) {
    }
}
