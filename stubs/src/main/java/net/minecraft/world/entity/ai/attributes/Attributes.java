// Stand-in for Minecraft's Attributes.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute MAX_HEALTH = new Attribute("max_health", 20.0);
    public static final Attribute ARMOR = new Attribute("armor", 0.0);
    public static final Attribute ATTACK_DAMAGE = new Attribute("attack_damage", 2.0);
}
