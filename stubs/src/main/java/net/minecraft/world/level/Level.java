// Stand-in for Minecraft's Level: the entities and blocks of one world, and their join and leave
// events on the game bus.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level {
    private final boolean isClientSide;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /**
     * Always adds the entity and returns true, even if a listener cancels the join event, which in
     * NeoForge keeps the entity out.
     */
    public boolean addFreshEntity(Entity entity) {
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        entities.put(entity.getId(), entity);
        return true;
    }

    /** Called by Entity.discard and by death. */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity.getId()) != null) {
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Ignores the flags and always returns true; Minecraft uses the flags for neighbour updates
     * and client sync.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        return true;
    }
}
