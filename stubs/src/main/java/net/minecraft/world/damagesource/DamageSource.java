// Stand-in for Minecraft's DamageSource: the kind of damage and the entity it is credited to.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity getEntity) {
}
