package dev.quavaria.river;

import dev.quavaria.config.QuavaRiaConfig;

/**
 * A modular unit of river behavior. To add new behavior write one of these
 * and register it with the {@link RiverManager}.
 *
 * Implementations must be cheap when their gating config flag is off; the
 * manager checks {@link #enabled} before calling {@link #process}, and it keeps
 * running the other processors even if this one throws (an error is reported
 * once per processor, then suppressed, so a broken processor can't spam the log).
 */
public interface RiverProcessor {
    /** Stable identifier of this processor. */
    String id();

    /** Whether this processor currently runs, from live config. */
    boolean enabled(QuavaRiaConfig config);

    /** Apply this processor's effect to one segment for one tick. */
    void process(RiverContext ctx, RiverSegment seg);
}
