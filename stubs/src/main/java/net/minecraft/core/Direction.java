// Stand-in for Minecraft's Direction, with the yaw of each horizontal facing.
package net.minecraft.core;

public enum Direction {
    DOWN(-1),
    UP(-1),
    NORTH(2),
    SOUTH(0),
    WEST(1),
    EAST(3);

    private final int horizontalIndex;

    Direction(int horizontalIndex) {
        this.horizontalIndex = horizontalIndex;
    }

    public float toYRot() {
        return (float) ((horizontalIndex & 3) * 90);
    }
}
