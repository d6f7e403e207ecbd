// Stand-in for the boss mod's StateRef: names one state of a state boss.
package net.unusual.block_factorys_bosses.state;

public record StateRef<T>(String name) {
}
