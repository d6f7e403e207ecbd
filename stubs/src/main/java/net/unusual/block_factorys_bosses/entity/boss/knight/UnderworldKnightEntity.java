// Stand-in for the boss mod's Underworld Knight. Its death is held back during its fake death,
// resurrection and death cinematics.
package net.unusual.block_factorys_bosses.entity.boss.knight;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.unusual.block_factorys_bosses.entity.boss.AbstractBossEntity;

public class UnderworldKnightEntity extends AbstractBossEntity {
    public static final EntityDataAccessor<Boolean> DATA_CINEMATIC = new EntityDataAccessor<>();
    public static final EntityDataAccessor<Integer> DATA_UNDEAD_CINEMATIC = new EntityDataAccessor<>();
    public static final EntityDataAccessor<Boolean> DATA_TRANSFORMED = new EntityDataAccessor<>();
    public static final EntityDataAccessor<Optional<BlockPos>> DATA_HOME = new EntityDataAccessor<>();
    public static final EntityDataAccessor<Optional<Direction>> DATA_HOME_FACING = new EntityDataAccessor<>();

    private boolean hpGate75;
    private boolean hpGate50;
    private boolean hpGate25;
    private int immuneStacks;

    public UnderworldKnightEntity(Level level) {
        super(new EntityType<>("underworld_knight", 1.2F, 3.2F), level);
        entityData.define(DATA_CINEMATIC, false);
        entityData.define(DATA_UNDEAD_CINEMATIC, 0);
        entityData.define(DATA_TRANSFORMED, false);
        entityData.define(DATA_HOME, Optional.empty());
        entityData.define(DATA_HOME_FACING, Optional.empty());
    }

    @Override
    public void setState(String state) {
        super.setState(state);
    }

    public boolean isCinematic() {
        return entityData.get(DATA_CINEMATIC);
    }

    public int getImmuneStacks() {
        return immuneStacks;
    }

    public void setImmuneStacks(int value) {
        immuneStacks = value;
    }

    /** Removes the lesser mobs within 32 blocks. */
    private void cleanNearbyPests() {
        level().getEntitiesOfClass(Mob.class, getBoundingBox().inflate(32.0), mob -> !(mob instanceof AbstractBossEntity))
                .forEach(Entity::discard);
    }

    @Override
    protected boolean shouldCancelDeath() {
        return getState() != null && Set.of("fake_dead", "resurrect", "dead").contains(getState().name());
    }
}
