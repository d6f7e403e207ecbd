// Stand-in for the boss mod's CinematicEntity: what the cinematic camera can follow.
package net.unusual.block_factorys_bosses.client;

public interface CinematicEntity {
}
