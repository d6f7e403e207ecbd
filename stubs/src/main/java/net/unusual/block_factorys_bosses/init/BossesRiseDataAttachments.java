// Stand-in for the boss mod's data attachments.
package net.unusual.block_factorys_bosses.init;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.unusual.block_factorys_bosses.attachment.entity.PlayerAnimationHandler;
import net.unusual.block_factorys_bosses.attachment.entity.PlayerVariables;

public class BossesRiseDataAttachments {
    public static final AttachmentType<PlayerVariables> PLAYER_VARIABLES = new AttachmentType<>(PlayerVariables::new);
    public static final AttachmentType<PlayerAnimationHandler> PLAYER_ANIMATION = new AttachmentType<>(PlayerAnimationHandler::new);
}
