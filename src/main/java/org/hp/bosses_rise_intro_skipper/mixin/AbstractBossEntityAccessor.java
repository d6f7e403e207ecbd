/*
 * Mixin accessor that reads the bossEvent field of an AbstractBossEntity, whose boss bar
 * visibility and boss type the tests check after a skip.
 */
package org.hp.bosses_rise_intro_skipper.mixin;

import net.minecraft.server.level.ServerBossEvent;
import net.unusual.block_factorys_bosses.entity.boss.AbstractBossEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the boss-bar event of an {@link AbstractBossEntity}.
 */
@Mixin(value = AbstractBossEntity.class, remap = false)
public interface AbstractBossEntityAccessor {
    /**
     * The getter's body is generated at runtime. Remap is off so "bossEvent" is looked up exactly
     * as written, and the prefixed method name keeps it apart from members of the target class.
     */
    @Accessor(value = "bossEvent", remap = false)
    ServerBossEvent bossesRiseIntroSkipper$getBossEvent();
}
