// Stand-in for Minecraft's TagKey (see README, stubs/): a named tag; blocks name the tags they are in.
package net.minecraft;

public final class class_6862 {
    private final String name;

    class_6862(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "#" + name;
    }
}
