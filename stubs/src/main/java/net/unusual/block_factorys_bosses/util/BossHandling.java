// Stand-in for the boss mod's BossHandling: which boss-bar style each boss event shows.
package net.unusual.block_factorys_bosses.util;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerBossEvent;

public class BossHandling {
    private static final Map<ServerBossEvent, Integer> BOSS_TYPES = new WeakHashMap<>();

    public static void updateBossType(ServerBossEvent event, int bossType) {
        BOSS_TYPES.put(event, bossType);
    }

    public static Integer getBossType(ServerBossEvent event) {
        return BOSS_TYPES.get(event);
    }
}
