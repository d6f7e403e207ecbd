// Stand-in for Minecraft's Font, measuring each character as six pixels wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(Component text) {
        return text.getString().length() * 6;
    }
}
