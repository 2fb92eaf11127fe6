// Stand-in for Minecraft's RegistryKey (see README, stubs/): a named key, equal only to itself.
package net.minecraft;

public final class class_5321<T> {
    private final String name;

    public class_5321(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
