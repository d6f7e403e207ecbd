// Stand-in for Minecraft's Blocks: the few blocks that the host places.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;

public class Blocks {
    public static final Block AIR = new Block();
    public static final Block SAND = new Block();
    public static final Block ICE = new Block(BlockTags.ICE);
    public static final Block PACKED_ICE = new Block(BlockTags.ICE);
}
