// Stand-in for Minecraft's ServerBossEvent: a boss bar, shown or hidden.
package net.minecraft.server.level;

public class ServerBossEvent {
    private boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
