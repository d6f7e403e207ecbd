// Stand-in for the boss mod's CameraInject: the cinematic flag it adds to the game camera.
package net.unusual.block_factorys_bosses.client;

public interface CameraInject {
    void setCinematic(boolean cinematic);
}
