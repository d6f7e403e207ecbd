// Stand-in for the boss mod's CinematicCameraTypes: the handlers a cinematic camera runs.
package net.unusual.block_factorys_bosses.client.camera;

public enum CinematicCameraTypes {
    HIDE_GUI
}
