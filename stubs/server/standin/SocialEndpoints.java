// Part of the game-server stand-in (see GameServer).
package standin;

final class SocialEndpoints {
    private SocialEndpoints() {
    }

    static void register(GameServer server) {
    }
}
