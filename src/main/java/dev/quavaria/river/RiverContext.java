/*
 * Bundles the world, config, manager and tick number for one simulation step, with a probability
 * helper that draws from the random object taken from world.method_8409() at construction.
 */
package dev.quavaria.river;

import dev.quavaria.config.QuavaRiaConfig;

import net.minecraft.class_3218;
import net.minecraft.class_5819;

/** Per-tick simulation context. */
public final class RiverContext {
    public final class_3218 world;
    public final QuavaRiaConfig config;
    public final RiverManager manager;
    public final long tick;
    public final class_5819 random;

    public RiverContext(class_3218 world, QuavaRiaConfig config, RiverManager manager, long tick) {
        this.world = world;
        this.config = config;
        this.manager = manager;
        this.tick = tick;
        this.random = world.method_8409();
    }

    /** Bernoulli trial: true with probability {@code p}. */
    public boolean chance(double p) {
        // Values outside (0,1) return without a draw, leaving the random sequence untouched. A NaN
        // p fails all three comparisons and yields false. With p = 0.03, the result is true when
        // the draw is below 0.03.
        if (p <= 0) return false;
        if (p >= 1) return true;
        return random.method_43057() < p;
    }
}
