// Stand-in for the boss mod's CameraRenderer: takes the game camera for a cinematic and gives it
// back, with the camera type the player had, on cleanup.
package net.unusual.block_factorys_bosses.client.camera.renderer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.unusual.block_factorys_bosses.client.CameraInject;

public class CameraRenderer {
    private static CameraInject camera;
    private static CameraType previousCameraType;

    public void setup() {
        Minecraft mc = Minecraft.getInstance();
        camera = mc.gameRenderer != null && mc.gameRenderer.getMainCamera() instanceof CameraInject main ? main : null;
        previousCameraType = mc.options.getCameraType();
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        if (camera != null) {
            camera.setCinematic(true);
        }
    }

    public void cleanup() {
        camera.setCinematic(false);
        if (previousCameraType != null) {
            Minecraft.getInstance().options.setCameraType(previousCameraType);
        }
        camera = null;
        previousCameraType = null;
    }
}
