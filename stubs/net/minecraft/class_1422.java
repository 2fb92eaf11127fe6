// Stand-in for Minecraft's FishEntity (see README, stubs/).
package net.minecraft;

public class class_1422 extends class_1297 {
    public class_1422(String name, double x, double y, double z) {
        super(name, x, y, z);
    }
}
