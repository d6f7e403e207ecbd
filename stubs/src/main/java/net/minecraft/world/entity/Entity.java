// Stand-in for Minecraft's Entity: id, level, position, size, rotation, synched data, attachments.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final int id = ENTITY_COUNTER.incrementAndGet();
    private final UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private final Level level;
    protected final SynchedEntityData entityData = new SynchedEntityData();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private double x;
    private double y;
    private double z;
    private float yRot;
    public float yRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean noGravity;
    private boolean invisible;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, AttachmentType::create);
    }

    /**
     * Does nothing here; Minecraft's Entity.tick runs baseTick, which handles fire, portals and
     * fluid pushing.
     */
    public void tick() {
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /**
     * Only stores the coordinates; Minecraft's setPos also rebuilds the bounding box and updates
     * the cached block position.
     */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x(), pos.y(), pos.z());
    }

    /** The stand-in keeps no pitch. */
    public void moveTo(Vec3 pos, float yRot, float xRot) {
        setPos(pos);
        setYRot(yRot);
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public AABB getBoundingBox() {
        double halfWidth = type.width() / 2.0;
        return new AABB(x - halfWidth, y, z - halfWidth, x + halfWidth, y + type.height(), z + halfWidth);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public float getYRot() {
        return yRot;
    }

    /**
     * Stores any value; Minecraft's setYRot skips a NaN or infinite yaw.
     */
    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    /**
     * Builds a new DamageSources on each call; Minecraft returns the level's shared instance.
     */
    public DamageSources damageSources() {
        return new DamageSources();
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Removes the entity from its level, which tells the game bus that it left. */
    public void discard() {
        if (!removed) {
            removed = true;
            level.removeEntity(this);
        }
    }
}
