// Part of the game-server stand-in (see GameServer).
package standin;

final class OldMachineEndpoints {
    private OldMachineEndpoints() {
    }

    static void register(GameServer server) {
    }
}
