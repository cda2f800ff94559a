// Part of the game-server stand-in (see GameServer).
package standin;

final class MachineEndpoints {
    private MachineEndpoints() {
    }

    static void register(GameServer server) {
    }
}
