// Stand-in for Minecraft's LivingEntity: health, attributes, effects, damage and death.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private float health;
    private float yBodyRot;
    private float yHeadRot;
    public float yBodyRotO;
    public float yHeadRotO;
    private DamageSource deathSource;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    /**
     * Creates any attribute on demand; Minecraft returns null for one that the entity type lacks.
     */
    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public float getMaxHealth() {
        return (float) getAttribute(Attributes.MAX_HEALTH).getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    /**
     * Takes the full amount off health; Minecraft first applies armor, resistance, invulnerability
     * ticks and damage events.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive()) {
            return false;
        }
        setHealth(health - amount);
        if (health <= 0.0F) {
            die(source);
        }
        return true;
    }

    /** Death removes the entity at once; the stand-in plays no death animation. */
    public void die(DamageSource source) {
        deathSource = source;
        discard();
    }

    public DamageSource getDeathSource() {
        return deathSource;
    }

    /**
     * Replaces any existing instance, where Minecraft merges the two.
     */
    public void addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }

    public boolean removeEffect(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public float getYBodyRot() {
        return yBodyRot;
    }

    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }
}
