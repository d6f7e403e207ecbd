// Stand-in for Minecraft's KeyMapping: a named key that counts its clicks until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final String name;
    private final String category;
    private final int key;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    /** A press of the key reaches every registered mapping bound to it. */
    public static void click(int key) {
        for (KeyMapping mapping : Minecraft.getInstance().options.keyMappings) {
            if (mapping.key == key) {
                mapping.clickCount++;
            }
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    /** GLFW's codes of letter and digit keys are their characters. */
    public Component getTranslatedKeyMessage() {
        return Component.literal(String.valueOf((char) key));
    }
}
