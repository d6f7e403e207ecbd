// Stand-in for Minecraft's BlockTags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> ICE = new TagKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "ice"));
}
