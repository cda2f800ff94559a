// Part of the game-server stand-in (see GameServer).
package standin;

final class TopEndpoints {
    private TopEndpoints() {
    }

    static void register(GameServer server) {
    }
}
