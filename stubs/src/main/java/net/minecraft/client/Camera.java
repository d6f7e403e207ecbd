// Stand-in for Minecraft's Camera. The boss mod's mixin makes the game's camera a CameraInject;
// here the main camera is a Camera.Injected for that.
package net.minecraft.client;

import net.unusual.block_factorys_bosses.client.CameraInject;

public class Camera {
    private boolean cinematic;

    public boolean isCinematic() {
        return cinematic;
    }

    public static class Injected extends Camera implements CameraInject {
        @Override
        public void setCinematic(boolean cinematic) {
            ((Camera) this).cinematic = cinematic;
        }
    }
}
