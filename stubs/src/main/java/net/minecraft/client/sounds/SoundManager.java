// Stand-in for Minecraft's SoundManager: the sounds playing now.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    private record Playing(ResourceLocation sound, SoundSource source) {
    }

    private final List<Playing> playing = new ArrayList<>();

    public void play(ResourceLocation sound, SoundSource source) {
        playing.add(new Playing(sound, source));
    }

    public boolean isPlaying(ResourceLocation sound) {
        return playing.stream().anyMatch(p -> p.sound().equals(sound));
    }

    /** A null sound or source matches any. */
    public void stop(ResourceLocation sound, SoundSource source) {
        playing.removeIf(p -> (sound == null || p.sound().equals(sound)) && (source == null || p.source() == source));
    }
}
