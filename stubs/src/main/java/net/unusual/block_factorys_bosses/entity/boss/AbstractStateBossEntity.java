// Stand-in for the boss mod's AbstractStateBossEntity: a boss driven by a stack of states, with a
// phase, a boss bar and GeckoLib animations. It does not die while shouldCancelDeath() holds.
package net.unusual.block_factorys_bosses.entity.boss;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.unusual.block_factorys_bosses.client.CinematicEntity;
import net.unusual.block_factorys_bosses.state.StateController;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;

public abstract class AbstractStateBossEntity<T extends AbstractStateBossEntity<T>> extends Mob implements CinematicEntity, GeoAnimatable {
    public static final EntityDataAccessor<Integer> DATA_BOSS_PHASE = new EntityDataAccessor<>();

    private final ServerBossEvent bossEvent = new ServerBossEvent();
    private final AnimatableInstanceCache animatableCache = new AnimatableInstanceCache();
    private final StateController<T> stateController = new StateController<>();
    private boolean dying;

    protected AbstractStateBossEntity(EntityType<?> type, Level level) {
        super(type, level);
        entityData.define(DATA_BOSS_PHASE, 0);
    }

    public StateController<T> getStateController() {
        return stateController;
    }

    public int getBossPhase() {
        return entityData.get(DATA_BOSS_PHASE);
    }

    public void setBarVisible(boolean visible) {
        bossEvent.setVisible(visible);
    }

    /** True while the death sequence plays. */
    public boolean isDying() {
        return dying;
    }

    public void setDying(boolean dying) {
        this.dying = dying;
    }

    /** Stops the named triggered animation on every controller; null stops any. */
    public void stopTriggeredAnim(String animName) {
        animatableCache.getManagerForId(getId()).stopTriggeredAnimation(null, animName);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animatableCache;
    }

    protected boolean shouldCancelDeath() {
        return false;
    }

    /** Ends the boss as a kill would, unless its death is held back; the stand-in credits no player. */
    public void simulatePlayerKill() {
        if (!shouldCancelDeath()) {
            setHealth(0.0F);
            die(damageSources().fellOutOfWorld());
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (amount >= getHealth() && shouldCancelDeath()) {
            return false;
        }
        return super.hurt(source, amount);
    }
}
