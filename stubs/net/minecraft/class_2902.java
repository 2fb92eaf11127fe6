// Stand-in for Minecraft's Heightmap (see README, stubs/): only the motion-blocking type.
package net.minecraft;

public final class class_2902 {
    private class_2902() {
    }

    public enum class_2903 {
        field_13197
    }
}
