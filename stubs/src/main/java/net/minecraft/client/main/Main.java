// The stand-in host's start: loads the mods as a client with its integrated server, makes a level
// with a player and the boss named on the command line in its intro cinematic, then ticks and
// renders, printing what happens. When a frame shows a prompt, it presses G.
package net.minecraft.client.main;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModLoader;
import net.unusual.block_factorys_bosses.attachment.entity.PlayerAnimationHandler;
import net.unusual.block_factorys_bosses.client.CinematicEntity;
import net.unusual.block_factorys_bosses.client.camera.BossesRiseClientCinematicCamera;
import net.unusual.block_factorys_bosses.client.camera.CinematicCameraTypes;
import net.unusual.block_factorys_bosses.entity.boss.AbstractBossEntity;
import net.unusual.block_factorys_bosses.entity.boss.AbstractStateBossEntity;
import net.unusual.block_factorys_bosses.entity.boss.dragon.boss.InfernalDragonEntity;
import net.unusual.block_factorys_bosses.entity.boss.knight.UnderworldKnightEntity;
import net.unusual.block_factorys_bosses.entity.boss.kraken.KrakenEntity;
import net.unusual.block_factorys_bosses.entity.boss.sandworm.SandwormEntity;
import net.unusual.block_factorys_bosses.entity.boss.yeti.YetiEntity;
import org.lwjgl.glfw.GLFW;
import software.bernie.geckolib.animatable.GeoAnimatable;

public class Main {
    private record Boss(Function<ServerLevel, Mob> factory, String introSound) {
    }

    private static final Map<String, Boss> BOSSES = Map.of(
            "yeti", new Boss(Main::yetiInIntro, "music.yeti_intro"),
            "dragon", new Boss(Main::dragonInIntro, "entity.dragon.spawn"),
            "knight", new Boss(Main::knightInIntro, "entity.knight.intro"),
            "sandworm", new Boss(SandwormEntity::new, "entity.sandworm.emerge"),
            "kraken", new Boss(KrakenEntity::new, "entity.kraken.intro"));

    public static void main(String[] args) {
        Boss boss = args.length == 1 ? BOSSES.get(args[0]) : null;
        if (boss == null) {
            System.out.println("Usage: Main <yeti|dragon|knight|sandworm|kraken>");
            System.exit(2);
        }
        ModLoader.load();
        Minecraft mc = Minecraft.getInstance();
        for (KeyMapping key : mc.options.keyMappings) {
            System.out.println("Key mapping registered: " + Component.translatable(key.getName()).getString()
                    + " [" + key.getTranslatedKeyMessage().getString() + "] in " + Component.translatable(key.getCategory()).getString());
        }

        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(level, "Player");
        player.setPos(0.5, 64, 0.5);
        level.addFreshEntity(player);
        mc.level = level;
        mc.player = player;

        Mob mob = boss.factory().apply(level);
        mob.setPos(0.5, 64, 24.5);
        level.addFreshEntity(mob);
        // The Kraken opens its intro itself, on its first tick.
        if (!(mob instanceof KrakenEntity)) {
            startClientCinematic(mc, mob, (CinematicEntity) mob, boss.introSound());
        }
        System.out.println("Spawned " + args[0] + " (entity " + mob.getId() + ") 24 blocks from the player: " + describe(mob));

        String last = describe(mob);
        int seenPayloads = 0;
        boolean pressed = false;
        for (int tick = 1; tick <= 20; tick++) {
            level.tick();
            if (mob instanceof KrakenEntity kraken && tick == 1 && kraken.getCinematicEntity() != null) {
                startClientCinematic(mc, mob, kraken.getCinematicEntity(), boss.introSound());
                System.out.println("tick 1: the Kraken opened its intro cinematic (cinematic entity " + kraken.getCinematicEntity().getId() + ")");
            }
            mc.tick();
            for (; seenPayloads < player.received.size(); seenPayloads++) {
                System.out.println("tick " + tick + ": client received " + player.received.get(seenPayloads));
            }
            String now = describe(mob);
            if (!now.equals(last)) {
                System.out.println("tick " + tick + ": boss " + now);
                last = now;
            }
            GuiGraphics frame = mc.render();
            if (!pressed && !frame.drawn.isEmpty()) {
                for (String line : frame.drawn) {
                    System.out.println("frame " + tick + " HUD: " + line);
                }
                System.out.println("frame " + tick + ": pressing G");
                KeyMapping.click(GLFW.GLFW_KEY_G);
                pressed = true;
            }
        }
        ResourceLocation sound = ResourceLocation.fromNamespaceAndPath("block_factorys_bosses", boss.introSound());
        System.out.println("After 20 ticks: boss " + last
                + "; cinematic camera " + (BossesRiseClientCinematicCamera.isCameraActive() ? "running" : "stopped")
                + ", camera type " + mc.options.getCameraType()
                + ", cinematic flag " + mc.gameRenderer.getMainCamera().isCinematic()
                + "; sound " + sound + (mc.getSoundManager().isPlaying(sound) ? " playing" : " stopped")
                + "; player animation " + PlayerAnimationHandler.fromPlayer(player).getCurrent().animations()
                + "; main_controller animation " + ((GeoAnimatable) mob).getAnimatableInstanceCache().getManagerForId(mob.getId()).getTriggeredAnimation("main_controller"));
    }

    private static Mob yetiInIntro(ServerLevel level) {
        YetiEntity yeti = new YetiEntity(level);
        yeti.setState("INTRO");
        yeti.getEntityData().set(YetiEntity.DATA_IS_ENRAGED, 1);
        yeti.getEntityData().set(AbstractBossEntity.DATA_SPAWN_ANIMTIME, 120);
        yeti.setBarVisible(false);
        for (int x = -1; x <= 1; x++) {
            level.setBlock(new BlockPos(x, 65, 24), Blocks.ICE.defaultBlockState(), 3);
        }
        return yeti;
    }

    private static Mob dragonInIntro(ServerLevel level) {
        InfernalDragonEntity dragon = new InfernalDragonEntity(level);
        dragon.setState("intro");
        dragon.setBossPhase(-1);
        dragon.setCinematicBlackScreen(true);
        dragon.setBarVisible(false);
        return dragon;
    }

    private static Mob knightInIntro(ServerLevel level) {
        UnderworldKnightEntity knight = new UnderworldKnightEntity(level);
        knight.setState("intro");
        knight.setBossPhase(-1);
        knight.getEntityData().set(UnderworldKnightEntity.DATA_CINEMATIC, true);
        knight.getEntityData().set(AbstractBossEntity.DATA_SPAWN_ANIMTIME, 120);
        knight.setBarVisible(false);
        return knight;
    }

    /** What the client plays for a boss cinematic: camera, sound, player and boss animations. */
    private static void startClientCinematic(Minecraft mc, Mob boss, CinematicEntity tracked, String sound) {
        BossesRiseClientCinematicCamera.startCinematicCamera(tracked, CinematicCameraTypes.HIDE_GUI);
        mc.getSoundManager().play(ResourceLocation.fromNamespaceAndPath("block_factorys_bosses", sound), SoundSource.HOSTILE);
        PlayerAnimationHandler.fromPlayer(mc.player).startAnimation(mc.player, new PlayerAnimationHandler.QueuedPlayerAnimation(
                List.of(ResourceLocation.fromNamespaceAndPath("block_factorys_bosses", "cinematic_lock"))));
        ((GeoAnimatable) boss).getAnimatableInstanceCache().getManagerForId(boss.getId()).tryTriggerAnimation("main_controller", "intro");
    }

    private static String describe(Mob boss) {
        String where = boss.isRemoved() ? " (removed)" : "";
        if (boss instanceof AbstractBossEntity b) {
            return "state " + (b.getState() == null ? "none" : b.getState().name()) + ", phase " + b.getBossPhase() + where;
        }
        AbstractStateBossEntity<?> s = (AbstractStateBossEntity<?>) boss;
        return "states " + s.getStateController().getStateStack().stream().map(state -> state.name()).collect(Collectors.toList())
                + ", phase " + s.getBossPhase() + where;
    }
}
