/*
 * Declares the COMMON config spec and copies its values into plain static booleans that the rest
 * of the mod reads directly. All entries are defined on one builder, and SPEC is built after them,
 * because static fields initialise in textual order. onLoad refreshes every static whenever a
 * config event fires for the COMMON config. Before that first event, the statics keep their true
 * initialisers. The shouldSkip helpers AND the master toggle with a per-boss flag, so turning the
 * master off disables skipping for every boss whatever its own flag says.
 */
package org.hp.bosses_rise_intro_skipper;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.BooleanValue SKIP_BOSS_INTRO_ANIMATIONS = BUILDER
            .comment("跳过 Bosses' Rise Boss 过场动画的总开关 / Master toggle to enable skipping Bosses' Rise boss cinematics.")
            .define("skipBossIntroAnimations", true);

    private static final ModConfigSpec.BooleanValue AUTO_SKIP_CINEMATICS = BUILDER
            .comment("是否默认自动直接跳过全部已启用的过场动画（true = 自动跳过；false = 正常播放，播放期间按下快捷键跳过） / Automatically skip enabled boss cinematics immediately (true = auto-skip by default; false = play normally and press keybind to skip).")
            .define("autoSkipCinematics", true);

    private static final ModConfigSpec.BooleanValue SHOW_SKIP_PROMPT = BUILDER
            .comment("在按键跳过模式下（autoSkipCinematics = false），播放可跳过过场动画时在左上角显示按键提示 / Show top-left HUD key prompt while a skippable boss cinematic is playing (when autoSkipCinematics = false).")
            .define("showSkipPrompt", true);

    private static final ModConfigSpec.BooleanValue SKIP_YETI_INTRO = BUILDER
            .comment("允许跳过霜冻雪怪（斯科尔）的入场、激怒转阶段和死亡动画 / Allow skipping Skor, The Frostbitten Yeti intro, enrage, and death animations.")
            .define("skipYetiIntro", true);

    private static final ModConfigSpec.BooleanValue SKIP_DRAGON_INTRO = BUILDER
            .comment("允许跳过炼狱飞龙（阿什洛德）的入场、击落、转阶段和死亡动画 / Allow skipping Ashlord, The Infernal Dragon intro, knockdown, phase transition, and death animations.")
            .define("skipDragonIntro", true);

    private static final ModConfigSpec.BooleanValue SKIP_KNIGHT_INTRO = BUILDER
            .comment("允许跳过冥界骑士（赫尔瓦）的入场、假死、复活和最终死亡过场 / Allow skipping Helvar, The Underworld Knight intro, fake death, resurrection, and final death cinematics.")
            .define("skipKnightIntro", true);

    private static final ModConfigSpec.BooleanValue SKIP_SANDWORM_INTRO = BUILDER
            .comment("允许跳过巨型沙虫（斯洛克）的入场和死亡过场 / Allow skipping Sirok, The Colossal Sandworm intro and death cinematics.")
            .define("skipSandwormIntro", true);

    private static final ModConfigSpec.BooleanValue SKIP_KRAKEN_INTRO = BUILDER
            .comment("允许跳过克拉肯（Nerakyss）的入场、二阶段和死亡过场 / Allow skipping Nerakyss, The Kraken intro, second phase, and death cinematics.")
            .define("skipKrakenIntro", true);

    /**
     * Built after every define call, so any value defined below this line would not be part of the
     * spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Cached copies that handlers read instead of the spec values. Their true initialisers match
     * the spec defaults and are what code sees before the first load.
     */
    public static boolean skipBossIntroAnimations = true;
    public static boolean autoSkipCinematics = true;
    public static boolean showSkipPrompt = true;
    public static boolean skipYetiIntro = true;
    public static boolean skipDragonIntro = true;
    public static boolean skipKnightIntro = true;
    public static boolean skipSandwormIntro = true;
    public static boolean skipKrakenIntro = true;

    /**
     * Example: master true and yeti false gives false, and master false gives false whatever
     * skipYetiIntro holds. The other four helpers follow the same rule.
     */
    public static boolean shouldSkipYetiCinematics() {
        return skipBossIntroAnimations && skipYetiIntro;
    }

    public static boolean shouldSkipDragonCinematics() {
        return skipBossIntroAnimations && skipDragonIntro;
    }

    public static boolean shouldSkipKnightCinematics() {
        return skipBossIntroAnimations && skipKnightIntro;
    }

    public static boolean shouldSkipSandwormCinematics() {
        return skipBossIntroAnimations && skipSandwormIntro;
    }

    public static boolean shouldSkipKrakenCinematics() {
        return skipBossIntroAnimations && skipKrakenIntro;
    }

    /**
     * Events for any config type other than COMMON return early and leave the statics unchanged.
     * Otherwise all eight values are re-read in one pass.
     */
    static void onLoad(final ModConfigEvent event) {
        if (event.getConfig().getType() != ModConfig.Type.COMMON) {
            return;
        }

        skipBossIntroAnimations = SKIP_BOSS_INTRO_ANIMATIONS.get();
        autoSkipCinematics = AUTO_SKIP_CINEMATICS.get();
        showSkipPrompt = SHOW_SKIP_PROMPT.get();
        skipYetiIntro = SKIP_YETI_INTRO.get();
        skipDragonIntro = SKIP_DRAGON_INTRO.get();
        skipKnightIntro = SKIP_KNIGHT_INTRO.get();
        skipSandwormIntro = SKIP_SANDWORM_INTRO.get();
        skipKrakenIntro = SKIP_KRAKEN_INTRO.get();
    }
}
