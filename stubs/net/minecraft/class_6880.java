// Stand-in for Minecraft's RegistryEntry (see README, stubs/): the entry of one key.
package net.minecraft;

public final class class_6880<T> {
    private final class_5321<T> key;

    class_6880(class_5321<T> key) {
        this.key = key;
    }

    public boolean method_40225(class_5321<T> other) {
        return key == other;
    }
}
