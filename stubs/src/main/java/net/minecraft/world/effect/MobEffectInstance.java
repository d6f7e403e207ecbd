// Stand-in for Minecraft's MobEffectInstance: an effect on an entity, with its amplifier.
package net.minecraft.world.effect;

public record MobEffectInstance(MobEffect effect, int duration, int amplifier) {
    public MobEffect getEffect() {
        return effect;
    }

    public int getAmplifier() {
        return amplifier;
    }
}
