// Stand-in for Minecraft's BiomeKeys (see README, stubs/).
package net.minecraft;

public final class class_1972 {
    public static final class_5321<class_1959> field_9438 = new class_5321<>("river");
    public static final class_5321<class_1959> field_9463 = new class_5321<>("frozen_river");
    public static final class_5321<class_1959> field_9471 = new class_5321<>("swamp");
    public static final class_5321<class_1959> field_38748 = new class_5321<>("mangrove_swamp");
    /** Stand-in only: the biome of a column where none is set. */
    public static final class_5321<class_1959> PLAINS = new class_5321<>("plains");

    private class_1972() {
    }
}
