// Part of the game-server stand-in (see GameServer).
package standin;

final class ProfileEndpoints {
    private ProfileEndpoints() {
    }

    static void register(GameServer server) {
    }
}
