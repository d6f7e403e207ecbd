// Stand-in for Minecraft's EntityType: an entity kind's id and size.
package net.minecraft.world.entity;

public record EntityType<T extends Entity>(String path, float width, float height) {
    public String toShortString() {
        return path;
    }
}
