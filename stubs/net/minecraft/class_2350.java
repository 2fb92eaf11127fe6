// Stand-in for Minecraft's Direction (see README, stubs/).
package net.minecraft;

public enum class_2350 {
    field_11033("down", 0, -1, 0),
    field_11036("up", 0, 1, 0),
    field_11043("north", 0, 0, -1),
    field_11035("south", 0, 0, 1),
    field_11039("west", -1, 0, 0),
    field_11034("east", 1, 0, 0);

    private final String name;
    private final int dx;
    final int dy;
    private final int dz;

    class_2350(String name, int dx, int dy, int dz) {
        this.name = name;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int method_10148() {
        return dx;
    }

    public int method_10165() {
        return dz;
    }

    public String method_15434() {
        return name;
    }

    /** Turned a quarter counter-clockwise about Y, seen from above: north to west. */
    public class_2350 method_10160() {
        return of(dz, dy, -dx);
    }

    /** Turned a quarter clockwise about Y, seen from above: north to east. */
    public class_2350 method_10170() {
        return of(-dz, dy, dx);
    }

    /** The direction nearest the vector (x, y, z). */
    public static class_2350 method_10142(double x, double y, double z) {
        class_2350 best = field_11043;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (class_2350 d : values()) {
            double dot = d.dx * x + d.dy * y + d.dz * z;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    private static class_2350 of(int dx, int dy, int dz) {
        for (class_2350 d : values()) {
            if (d.dx == dx && d.dy == dy && d.dz == dz) return d;
        }
        throw new IllegalArgumentException(dx + "," + dy + "," + dz);
    }
}
