// Part of the game-server stand-in (see GameServer).
package standin;

final class ShopEndpoints {
    private ShopEndpoints() {
    }

    static void register(GameServer server) {
    }
}
