// Stand-in for the NeoForge loader's Mixin platform agent: tells Mixin which physical side runs,
// so that a config's "client" or "server" mixins apply.
package net.neoforged.fml.loading;

import java.util.Collection;
import java.util.List;
import net.neoforged.api.distmarker.Dist;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;

public class AgentPlatformAgent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
    @Override
    public void init() {
    }

    @Override
    public String getSideName() {
        return FMLEnvironment.dist == Dist.CLIENT ? "CLIENT" : "SERVER";
    }

    @Override
    public Collection<IContainerHandle> getMixinContainers() {
        return List.of();
    }
}
