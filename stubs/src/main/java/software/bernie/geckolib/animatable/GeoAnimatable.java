// Stand-in for GeckoLib's GeoAnimatable: something animated through an instance cache.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;

public interface GeoAnimatable {
    AnimatableInstanceCache getAnimatableInstanceCache();
}
