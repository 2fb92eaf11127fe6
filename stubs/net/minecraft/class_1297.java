// Stand-in for Minecraft's Entity (see README, stubs/): a named thing with a position and a velocity
// that pushes add to. The stand-in moves nothing by itself.
package net.minecraft;

public class class_1297 {
    public boolean field_64356;
    class_1937 world;
    private final String name;
    private final double x, y, z;
    private class_243 velocity = class_243.field_1353;

    public class_1297(String name, double x, double y, double z) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public boolean method_5799() {
        return world != null && world.method_8316(method_24515()).method_15767(class_3486.field_15517);
    }

    public void method_5762(double dx, double dy, double dz) {
        velocity = new class_243(velocity.field_1352 + dx, velocity.field_1351 + dy, velocity.field_1350 + dz);
    }

    /** Stand-in only: the velocity given so far. */
    public class_243 getVelocity() {
        return velocity;
    }

    @Override
    public String toString() {
        return name;
    }
}
