// Stand-in for Minecraft's client: level, player, open screen, options, renderer, font and sounds.
// The stand-in client shares the integrated server's level and player.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Level level;
    public Player player;
    public Screen screen;
    public GameRenderer gameRenderer = new GameRenderer();
    public final Options options = new Options();
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Draws one frame's GUI and returns what was drawn. */
    public GuiGraphics render() {
        GuiGraphics guiGraphics = new GuiGraphics();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(guiGraphics));
        return guiGraphics;
    }
}
