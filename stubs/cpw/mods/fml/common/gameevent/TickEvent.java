/* Stand-in for Forge Mod Loader 1.7.10 (the host is not available here): only what EisenMenus calls. */
package cpw.mods.fml.common.gameevent;

public class TickEvent {
    public enum Phase {
        START, END
    }

    public final Phase phase;

    public TickEvent(Phase phase) {
        this.phase = phase;
    }

    public static class ServerTickEvent extends TickEvent {
        public ServerTickEvent(Phase phase) {
            super(phase);
        }
    }
}
