// Stand-in for FML's FMLEnvironment. The stand-in host always runs a client with its integrated
// server, so the physical side is the client.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
}
