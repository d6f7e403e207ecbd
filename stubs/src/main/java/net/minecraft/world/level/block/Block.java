// Stand-in for Minecraft's Block: a kind of block and the tags it carries.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final int UPDATE_ALL = 3;

    private final Set<TagKey<Block>> tags;
    private final BlockState defaultState = new BlockState(this);

    @SafeVarargs
    public Block(TagKey<Block>... tags) {
        this.tags = Set.of(tags);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean is(TagKey<Block> tag) {
        return tags.contains(tag);
    }
}
