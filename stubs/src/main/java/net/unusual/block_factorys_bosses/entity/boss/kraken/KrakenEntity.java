// Stand-in for the boss mod's Kraken. A new Kraken is in phase -1; while its phase is not set up,
// its tick calls tryInitializeBossPhase(), which opens phase -1 or 1 with a cinematic (a cinematic
// entity and a cinematic state) and sets phases 0 and 2 up with tentacles. Its death is held back
// while it is dying.
package net.unusual.block_factorys_bosses.entity.boss.kraken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.unusual.block_factorys_bosses.entity.boss.AbstractStateBossEntity;
import net.unusual.block_factorys_bosses.state.StateRef;

public class KrakenEntity extends AbstractStateBossEntity<KrakenEntity> {
    private static final StateRef<KrakenEntity> INTRO_CINEMATIC_STATE = new StateRef<>("intro_cinematic");
    private static final StateRef<KrakenEntity> SECOND_PHASE_CINEMATIC_STATE = new StateRef<>("second_phase_cinematic");

    private boolean bossPhaseInitialized;
    private KrakenCinematicEntity cinematicEntity;
    private UUID cinematicEntityUUID;
    private final List<KrakenTentacleEntity> tentacles = new ArrayList<>();

    public KrakenEntity(Level level) {
        super(new EntityType<>("kraken", 5.0F, 6.0F), level);
        setBossPhase(-1);
    }

    /** A new phase has to be set up again on the next tick. */
    public void setBossPhase(int phase) {
        entityData.set(DATA_BOSS_PHASE, phase);
        bossPhaseInitialized = false;
    }

    /** The boss-bar style: one for the first phases, one for the second. */
    protected int getBossType() {
        return getBossPhase() >= 2 ? 9 : 8;
    }

    public KrakenCinematicEntity getCinematicEntity() {
        return cinematicEntity;
    }

    public void setHidden(boolean hidden) {
        setInvisible(hidden);
    }

    public List<KrakenTentacleEntity> getLoadedTentacles() {
        return tentacles.stream().filter(tentacle -> !tentacle.isRemoved()).toList();
    }

    /** Dying, or worn down to no health. */
    public boolean isInDyingState() {
        return getHealth() <= 0.0F;
    }

    @Override
    public void tick() {
        super.tick();
        if (!bossPhaseInitialized) {
            tryInitializeBossPhase();
        }
    }

    private void tryInitializeBossPhase() {
        int phase = getBossPhase();
        if (phase == -1 || phase == 1) {
            cinematicEntity = new KrakenCinematicEntity(level());
            cinematicEntity.setPos(getX(), getY() + 12.0, getZ() - 16.0);
            level().addFreshEntity(cinematicEntity);
            cinematicEntityUUID = cinematicEntity.getUUID();
            getStateController().push(phase == -1 ? INTRO_CINEMATIC_STATE : SECOND_PHASE_CINEMATIC_STATE);
        } else if (phase == 0) {
            initializeFirstPhase();
        } else {
            initializeSecondPhase();
        }
        bossPhaseInitialized = true;
    }

    private void initializeFirstPhase() {
        spawnTentacles(4);
    }

    private void initializeSecondPhase() {
        spawnTentacles(6);
    }

    private void spawnTentacles(int count) {
        for (int i = 0; i < count; i++) {
            KrakenTentacleEntity tentacle = new KrakenTentacleEntity(level());
            double angle = 2 * Math.PI * i / count;
            tentacle.setPos(getX() + 8 * Math.cos(angle), getY(), getZ() + 8 * Math.sin(angle));
            level().addFreshEntity(tentacle);
            tentacles.add(tentacle);
        }
    }

    @Override
    protected boolean shouldCancelDeath() {
        return isDying() || isInDyingState();
    }
}
