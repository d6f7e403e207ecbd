// Stand-in for the boss mod's client cinematic camera: follows one cinematic object with a set of
// handlers; stopping it cleans the camera renderer up.
package net.unusual.block_factorys_bosses.client.camera;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.unusual.block_factorys_bosses.client.CinematicEntity;
import net.unusual.block_factorys_bosses.client.camera.renderer.CameraRenderer;

public class BossesRiseClientCinematicCamera {
    private static final CameraRenderer RENDERER = new CameraRenderer();
    private static final Set<CinematicCameraTypes> HANDLERS = EnumSet.noneOf(CinematicCameraTypes.class);
    private static CinematicEntity trackedObject;
    private static boolean active;

    public static void startCinematicCamera(CinematicEntity tracked, CinematicCameraTypes... handlers) {
        trackedObject = tracked;
        HANDLERS.clear();
        HANDLERS.addAll(List.of(handlers));
        active = true;
        RENDERER.setup();
    }

    public static void stopCinematicCamera() {
        active = false;
        trackedObject = null;
        HANDLERS.clear();
        RENDERER.cleanup();
    }

    public static boolean isCameraActive() {
        return active;
    }

    public static CinematicEntity getTrackedObject() {
        return trackedObject;
    }

    public static boolean isHandlerActive(CinematicCameraTypes type) {
        return active && HANDLERS.contains(type);
    }
}
