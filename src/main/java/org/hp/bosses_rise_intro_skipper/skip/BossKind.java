/*
 * Lists the boss families whose cinematics can be skipped, each with a one-byte id sent over the
 * network and the sound locations of its cinematics. byId turns a received byte back into a
 * constant, and the sound helper builds each location in the boss mod's namespace.
 */
package org.hp.bosses_rise_intro_skipper.skip;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Identifies the boss family to which a skippable cinematic belongs, together with the
 * {@code block_factorys_bosses} sounds of its cinematics. The id is what is sent to clients.
 */
public enum BossKind {
    /**
     * NONE has id 0 and no sounds, and byId returns it for any byte that matches no constant.
     */
    NONE((byte) 0, List.of()),
    YETI((byte) 1, List.of(
            sound("music.yeti_intro"),
            sound("entity.yeti.spawn"),
            sound("entity.yeti.enrage"),
            sound("entity.yeti.death")
    )),
    DRAGON((byte) 2, List.of(
            sound("entity.dragon.spawn"),
            sound("entity.dragon.roar"),
            sound("entity.dragon.phase_transition"),
            sound("entity.dragon.death")
    )),
    KNIGHT((byte) 3, List.of(
            sound("entity.knight.intro"),
            sound("entity.knight.fake_death"),
            sound("entity.knight.resurrection"),
            sound("entity.knight.death")
    )),
    SANDWORM((byte) 4, List.of(
            sound("entity.sandworm.emerge"),
            sound("entity.sandworm.screech"),
            sound("entity.sandworm.dive"),
            sound("entity.sandworm.death")
    )),
    KRAKEN((byte) 5, List.of(
            sound("entity.kraken.intro"),
            sound("entity.kraken.phase_transition"),
            sound("entity.kraken.death")
    ));

    private final byte id;
    /**
     * Built with List.of, so the list is immutable and callers cannot change it through
     * cinematicSounds().
     */
    private final List<ResourceLocation> cinematicSounds;

    BossKind(byte id, List<ResourceLocation> cinematicSounds) {
        this.id = id;
        this.cinematicSounds = cinematicSounds;
    }

    public byte id() {
        return id;
    }

    public List<ResourceLocation> cinematicSounds() {
        return cinematicSounds;
    }

    /**
     * Searches every constant in order; byId((byte) 4) returns SANDWORM, while byId((byte) 9)
     * matches nothing and returns NONE. Ids must stay unique, because the first match wins.
     */
    public static BossKind byId(byte id) {
        for (BossKind kind : values()) {
            if (kind.id == id) {
                return kind;
            }
        }
        return NONE;
    }

    private static ResourceLocation sound(String path) {
        return ResourceLocation.fromNamespaceAndPath("block_factorys_bosses", path);
    }
}
