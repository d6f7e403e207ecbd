/*
 * Keeps CameraRenderer.cleanup() from running while its static camera field is null, by hooking
 * the start of that method. If the game renderer's main camera implements CameraInject, it is
 * written into that field and cleanup continues. Otherwise any saved camera type is put back into
 * the options and cleanup is cancelled.
 */
package org.hp.bosses_rise_intro_skipper.mixin.client;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.unusual.block_factorys_bosses.client.CameraInject;
import net.unusual.block_factorys_bosses.client.camera.renderer.CameraRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Guards {@code CameraRenderer.cleanup()} against a missing camera: the main camera is adopted
 * when possible, otherwise the previous camera type is restored and the cleanup is cancelled.
 */
@Mixin(value = CameraRenderer.class, remap = false)
public class CameraRendererMixin {
    /**
     * Assigning this shadowed static writes the target class's own field, so the cleanup body that
     * runs after this hook reads the adopted camera.
     */
    @Shadow(remap = false)
    private static CameraInject camera;

    @Shadow(remap = false)
    private static CameraType previousCameraType;

    @Inject(method = "cleanup", at = @At("HEAD"), cancellable = true, remap = false)
    private void bossesRiseIntroSkipper$guardNullCameraCleanup(CallbackInfo ci) {
        if (camera != null) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.gameRenderer != null && mc.gameRenderer.getMainCamera() instanceof CameraInject mainCamera) {
            camera = mainCamera;
            return;
        }

        // Clearing the saved type after restoring it means a later cancelled cleanup will not
        // apply it a second time.
        if (previousCameraType != null) {
            mc.options.setCameraType(previousCameraType);
            previousCameraType = null;
        }
        ci.cancel();
    }
}
