// Stand-in for the boss mod's Infernal Dragon. Its death is held back while its state is "dead".
package net.unusual.block_factorys_bosses.entity.boss.dragon.boss;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.unusual.block_factorys_bosses.entity.boss.AbstractBossEntity;

public class InfernalDragonEntity extends AbstractBossEntity {
    public static final EntityDataAccessor<Boolean> DATA_HAD_SPAWNER = new EntityDataAccessor<>();
    public static final EntityDataAccessor<Boolean> DATA_IS_CIRCLING = new EntityDataAccessor<>();

    public Vec3 wallPosition;
    /** Where the spawner that summoned the dragon stands; null for a dragon summoned otherwise. */
    private BlockPos spawnerPosition;

    public InfernalDragonEntity(Level level) {
        super(new EntityType<>("infernal_dragon", 6.0F, 4.0F), level);
        entityData.define(DATA_HAD_SPAWNER, false);
        entityData.define(DATA_IS_CIRCLING, false);
    }

    @Override
    public void setState(String state) {
        super.setState(state);
    }

    private void resetAttacks() {
        entityData.set(DATA_ATTACK_ANIMTIME, 0);
    }

    @Override
    protected boolean shouldCancelDeath() {
        return getState() != null && "dead".equals(getState().name());
    }
}
