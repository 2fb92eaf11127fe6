// Stand-in for Minecraft's FluidState (see README, stubs/): water at a level, or no fluid.
package net.minecraft;

public final class class_3610 {
    static final class_3610 EMPTY = new class_3610(-1);
    private static final class_2350[] HORIZONTALS = {
            class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034};

    /** -1 for no fluid, 0 for a water source, 1 to 7 for flowing water. */
    private final int level;

    class_3610(int level) {
        this.level = level;
    }

    public boolean method_15769() {
        return level < 0;
    }

    public boolean method_15767(class_6862 tag) {
        return !method_15769() && tag == class_3486.field_15517;
    }

    public boolean method_15771() {
        return level == 0;
    }

    /**
     * Flow toward lower water on each side: the height differences, summed as a vector and
     * normalized. An open side with no collision counts only over water, as that water's height
     * less one block (8/9); over solid ground, or with collision, a side takes no part.
     */
    public class_243 method_15758(class_1937 world, class_2338 pos) {
        if (method_15769()) return class_243.field_1353;
        double vx = 0, vz = 0;
        for (class_2350 d : HORIZONTALS) {
            class_2338 n = pos.method_10093(d);
            class_2680 state = world.method_8320(n);
            class_3610 other = state.fluid();
            double neighbour;
            if (!other.method_15769()) {
                neighbour = other.height();
            } else {
                class_3610 below = world.method_8316(n.method_10074());
                if (!state.method_26220(world, n).method_1110() || below.method_15769()) continue;
                neighbour = below.height() - 8 / 9.0;
            }
            double drop = height() - neighbour;
            vx += d.method_10148() * drop;
            vz += d.method_10165() * drop;
        }
        return new class_243(vx, 0, vz).method_1029();
    }

    private double height() {
        return (8 - level) / 9.0;
    }
}
