// Stand-in for Minecraft's Biome (see README, stubs/): only a type; biomes are told apart by key.
package net.minecraft;

public final class class_1959 {
    private class_1959() {
    }
}
