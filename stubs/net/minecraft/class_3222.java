// Stand-in for Minecraft's ServerPlayerEntity (see README, stubs/): a player with a permission level.
package net.minecraft;

public class class_3222 extends class_1657 {
    private final int permissionLevel;

    public class_3222(String name, double x, double y, double z, int permissionLevel) {
        super(name, x, y, z);
        this.permissionLevel = permissionLevel;
    }

    /** Stand-in only: 0 for a plain player, 2 or more for an operator. */
    public int permissionLevel() {
        return permissionLevel;
    }
}
