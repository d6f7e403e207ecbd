// Stand-in for the boss mod's server config: the sandworm's base stats.
package net.unusual.block_factorys_bosses.configuration;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ServerConfiguration {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.ConfigValue<Double> SANDWORM_HEALTH = BUILDER.define("sandwormHealth", 500.0);
    public static final ModConfigSpec.ConfigValue<Double> SANDWORM_ARMOR = BUILDER.define("sandwormArmor", 12.0);
    public static final ModConfigSpec.ConfigValue<Double> SANDWORM_ATK = BUILDER.define("sandwormAtk", 18.0);

    public static final ModConfigSpec SPEC = BUILDER.build();
}
