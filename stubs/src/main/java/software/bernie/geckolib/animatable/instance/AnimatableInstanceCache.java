// Stand-in for GeckoLib's AnimatableInstanceCache: one animation manager per instance id.
package software.bernie.geckolib.animatable.instance;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.animation.AnimatableManager;

public class AnimatableInstanceCache {
    private final Map<Long, AnimatableManager<?>> managers = new HashMap<>();

    public AnimatableManager<?> getManagerForId(long uniqueId) {
        return managers.computeIfAbsent(uniqueId, id -> new AnimatableManager<>());
    }
}
