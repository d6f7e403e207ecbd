// Stand-in for Minecraft's Language: the en_us translations that the loader reads from each mod's
// assets/<modid>/lang/en_us.json.
package net.minecraft.locale;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.json.JsonFormat;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Map<String, String> ENTRIES = new HashMap<>();

    public static void load(InputStream json) {
        Config entries = JsonFormat.minimalInstance().createParser().parse(json);
        entries.valueMap().forEach((key, value) -> ENTRIES.put(key, String.valueOf(value)));
    }

    public static String getOrDefault(String key) {
        return ENTRIES.getOrDefault(key, key);
    }
}
