// Stand-in for Minecraft's Options: hidden GUI, camera type and the registered key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public boolean hideGui;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
