/*
 * Mixin accessor for the bossEvent field of an AbstractStateBossEntity, the state-machine boss
 * base that the kraken test reads its boss type through.
 */
package org.hp.bosses_rise_intro_skipper.mixin;

import net.minecraft.server.level.ServerBossEvent;
import net.unusual.block_factorys_bosses.entity.boss.AbstractStateBossEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the boss-bar event of an {@link AbstractStateBossEntity}.
 */
@Mixin(value = AbstractStateBossEntity.class, remap = false)
public interface AbstractStateBossEntityAccessor {
    /**
     * The getter's body is generated at runtime. Remap is off so the field is matched by this
     * literal name, and the prefixed name avoids clashing with members of the target class.
     */
    @Accessor(value = "bossEvent", remap = false)
    ServerBossEvent bossesRiseIntroSkipper$getBossEvent();
}
