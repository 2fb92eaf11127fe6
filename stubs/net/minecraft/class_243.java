// Stand-in for Minecraft's Vec3d (see README, stubs/).
package net.minecraft;

public class class_243 {
    public static final class_243 field_1353 = new class_243(0, 0, 0);

    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    public double method_37267() {
        return Math.sqrt(method_37268());
    }

    public double method_37268() {
        return field_1352 * field_1352 + field_1350 * field_1350;
    }

    public class_243 method_1021(double k) {
        return new class_243(field_1352 * k, field_1351 * k, field_1350 * k);
    }

    public class_243 method_1029() {
        double len = Math.sqrt(method_37268() + field_1351 * field_1351);
        return len < 1.0E-5 ? field_1353 : method_1021(1.0 / len);
    }

    /**
     * Rounds to four decimals, where Minecraft's Vec3d prints each coordinate in full.
     */
    @Override
    public String toString() {
        return String.format("(%.4f, %.4f, %.4f)", field_1352, field_1351, field_1350);
    }
}
