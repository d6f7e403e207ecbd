// Stand-in for GeckoLib's AnimatableManager: the triggered animation running on each controller.
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, String> triggeredAnimations = new HashMap<>();

    public void tryTriggerAnimation(String controllerName, String animName) {
        triggeredAnimations.put(controllerName, animName);
    }

    public String getTriggeredAnimation(String controllerName) {
        return triggeredAnimations.get(controllerName);
    }

    /** A null controller name means every controller; a null animation name means any animation. */
    public void stopTriggeredAnimation(String controllerName, String animName) {
        triggeredAnimations.entrySet().removeIf(running -> (controllerName == null || running.getKey().equals(controllerName))
                && (animName == null || running.getValue().equals(animName)));
    }
}
