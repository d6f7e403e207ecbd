// Stand-in for the boss mod's Yeti.
package net.unusual.block_factorys_bosses.entity.boss.yeti;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.unusual.block_factorys_bosses.entity.boss.AbstractBossEntity;

public class YetiEntity extends AbstractBossEntity {
    public static final EntityDataAccessor<Integer> DATA_IS_ENRAGED = new EntityDataAccessor<>();
    public static final EntityDataAccessor<Integer> DATA_GROUNDSMASH_ANIMTIME = new EntityDataAccessor<>();

    public YetiEntity(Level level) {
        super(new EntityType<>("yeti", 2.5F, 4.0F), level);
        entityData.define(DATA_IS_ENRAGED, 0);
        entityData.define(DATA_GROUNDSMASH_ANIMTIME, 0);
    }
}
