// Stand-in for Minecraft's BlockState: the state a block stands in.
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(TagKey<Block> tag) {
        return block.is(tag);
    }

    /**
     * Only AIR counts; Minecraft also counts cave air.
     */
    public boolean isAir() {
        return block == Blocks.AIR;
    }
}
