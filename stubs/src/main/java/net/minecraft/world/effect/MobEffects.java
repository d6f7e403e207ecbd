// Stand-in for Minecraft's MobEffects.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect MOVEMENT_SLOWDOWN = new MobEffect();
    public static final MobEffect DAMAGE_RESISTANCE = new MobEffect();
}
