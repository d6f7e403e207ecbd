// Stand-in for Minecraft's SynchedEntityData: an entity's synched values, defined with a default.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    public <T> void define(EntityDataAccessor<T> accessor, T defaultValue) {
        values.put(accessor, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor)) {
            throw new IllegalArgumentException("Entity data accessor was not defined for this entity");
        }
        return (T) values.get(accessor);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        get(accessor);
        values.put(accessor, value);
    }
}
