// Stand-in for the boss mod's PlayerAnimationHandler: the animation queue playing on a player.
package net.unusual.block_factorys_bosses.attachment.entity;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.unusual.block_factorys_bosses.init.BossesRiseDataAttachments;

public class PlayerAnimationHandler {
    private QueuedPlayerAnimation current = new QueuedPlayerAnimation(List.of());

    public static PlayerAnimationHandler fromPlayer(Player player) {
        return player.getData(BossesRiseDataAttachments.PLAYER_ANIMATION);
    }

    public void startAnimation(Player player, QueuedPlayerAnimation animation) {
        current = animation;
    }

    public QueuedPlayerAnimation getCurrent() {
        return current;
    }

    public record QueuedPlayerAnimation(List<ResourceLocation> animations) {
    }
}
