// Stand-in for the boss mod's AbstractBossEntity: a boss with a named state, a phase, animation
// timers in synched data, a boss bar and GeckoLib animations. A lethal hit does not kill it while
// shouldCancelDeath() holds.
package net.unusual.block_factorys_bosses.entity.boss;

import java.util.function.Consumer;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.unusual.block_factorys_bosses.client.CinematicEntity;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;

public abstract class AbstractBossEntity extends Mob implements CinematicEntity, GeoAnimatable {
    public static final EntityDataAccessor<Integer> DATA_SPAWN_ANIMTIME = new EntityDataAccessor<>();
    public static final EntityDataAccessor<Integer> DATA_DIE_ANIMTIME = new EntityDataAccessor<>();
    public static final EntityDataAccessor<Integer> DATA_ATTACK_ANIMTIME = new EntityDataAccessor<>();
    public static final EntityDataAccessor<Integer> DATA_HIT_ANIMTIME = new EntityDataAccessor<>();
    public static final EntityDataAccessor<Integer> DATA_BOSS_PHASE = new EntityDataAccessor<>();

    private final ServerBossEvent bossEvent = new ServerBossEvent();
    private final AnimatableInstanceCache animatableCache = new AnimatableInstanceCache();
    private State state;
    private boolean cinematicBlackScreen;
    private LivingEntity sourceEntity;

    protected AbstractBossEntity(EntityType<?> type, Level level) {
        super(type, level);
        entityData.define(DATA_SPAWN_ANIMTIME, 0);
        entityData.define(DATA_DIE_ANIMTIME, 0);
        entityData.define(DATA_ATTACK_ANIMTIME, 0);
        entityData.define(DATA_HIT_ANIMTIME, 0);
        entityData.define(DATA_BOSS_PHASE, 0);
    }

    public State getState() {
        return state;
    }

    public void setState(String name) {
        state = new State(name);
    }

    public int getBossPhase() {
        return entityData.get(DATA_BOSS_PHASE);
    }

    public void setBossPhase(int phase) {
        entityData.set(DATA_BOSS_PHASE, phase);
    }

    public void setBarVisible(boolean visible) {
        bossEvent.setVisible(visible);
    }

    public boolean isCinematicBlackScreen() {
        return cinematicBlackScreen;
    }

    public void setCinematicBlackScreen(boolean cinematicBlackScreen) {
        this.cinematicBlackScreen = cinematicBlackScreen;
    }

    /** The last living entity that hurt the boss. */
    public LivingEntity getSourceEntity() {
        return sourceEntity;
    }

    public void forEachNearbyPlayer(double radius, Consumer<Player> action) {
        level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(radius), player -> player.distanceToSqr(this) <= radius * radius)
                .forEach(action);
    }

    public void stopTriggeredAnim(String controllerName, String animName) {
        animatableCache.getManagerForId(getId()).stopTriggeredAnimation(controllerName, animName);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animatableCache;
    }

    protected boolean shouldCancelDeath() {
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (source.getEntity() instanceof LivingEntity attacker) {
            sourceEntity = attacker;
        }
        if (amount >= getHealth() && shouldCancelDeath()) {
            return false;
        }
        return super.hurt(source, amount);
    }

    public record State(String name) {
    }
}
