// Stand-in for Minecraft's TagKey: the name of a tag of things of one kind.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
}
