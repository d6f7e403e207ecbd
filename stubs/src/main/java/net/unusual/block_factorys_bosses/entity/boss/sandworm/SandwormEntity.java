// Stand-in for the boss mod's Sandworm: it starts in its intro, hidden under the sand, and its
// death is held back while it is dying.
package net.unusual.block_factorys_bosses.entity.boss.sandworm;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.unusual.block_factorys_bosses.entity.boss.AbstractStateBossEntity;
import net.unusual.block_factorys_bosses.state.StateRef;

public class SandwormEntity extends AbstractStateBossEntity<SandwormEntity> {
    public static final EntityDataAccessor<Integer> DATA_CAMERA_SHAKE_TICKS = new EntityDataAccessor<>();

    private static final StateRef<SandwormEntity> INTRO_STATE = new StateRef<>("intro");
    private static final StateRef<SandwormEntity> IDLE_STATE = new StateRef<>("idle");
    private static final StateRef<SandwormEntity> DEAD_STATE = new StateRef<>("dead");

    private boolean hiddenUnderground = true;

    public SandwormEntity(Level level) {
        super(new EntityType<>("sandworm", 3.0F, 6.0F), level);
        entityData.define(DATA_CAMERA_SHAKE_TICKS, 0);
        getStateController().push(INTRO_STATE);
    }

    public boolean isHiddenUnderground() {
        return hiddenUnderground;
    }

    public void setHiddenUnderground(boolean hiddenUnderground) {
        this.hiddenUnderground = hiddenUnderground;
    }

    /** Moves down onto the first block below, looking at most 64 blocks down. */
    private void snapToGround() {
        BlockPos pos = blockPosition();
        for (int i = 0; i < 64 && level().getBlockState(pos.below()).isAir(); i++) {
            pos = pos.below();
        }
        setPos(getX(), pos.y(), getZ());
    }

    /** Hidden underground the worm is unseen and unmoved by gravity. */
    private void applyUndergroundEffects() {
        setInvisible(hiddenUnderground);
        setNoGravity(hiddenUnderground);
    }

    @Override
    protected boolean shouldCancelDeath() {
        return isDying();
    }
}
