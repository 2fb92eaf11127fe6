/*
 * Builds the quavaria command tree and answers its four subcommands by reading the live
 * RiverManager from RiverManager.get(). Each handler first checks that a manager exists and, if
 * not, replies with an error and returns 0. status prints counters and feature toggles. scan
 * forces discovery and then reports the active count. here and at look up the segment nearest to a
 * position through mgr.nearest and print its state.
 */
package dev.quavaria.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import dev.quavaria.config.QuavaRiaConfig;
import dev.quavaria.river.RiverManager;
import dev.quavaria.river.RiverSegment;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** {@code /quavaria …} — operator tooling. */
public final class QuavaRiaCommand {
    /**
     * Private so the class is used only through the static register method.
     */
    private QuavaRiaCommand() {
    }

    /**
     * Registers one literal root with status, scan, here and at. Only the innermost z node of at
     * executes, so x, y and z must all be given, in that order. The requires predicate sits on the
     * root, so it gates every subcommand.
     */
    public static void register(CommandDispatcher<class_2168> d) {
        d.register(class_2170.method_9247("quavaria")
                .requires(class_2170.method_71774(class_2170.field_31839))
                .then(class_2170.method_9247("status").executes(QuavaRiaCommand::status))
                .then(class_2170.method_9247("scan").executes(QuavaRiaCommand::scan))
                .then(class_2170.method_9247("here").executes(QuavaRiaCommand::here))
                .then(class_2170.method_9247("at").then(class_2170.method_9244("x", IntegerArgumentType.integer())
                        .then(class_2170.method_9244("y", IntegerArgumentType.integer())
                                .then(class_2170.method_9244("z", IntegerArgumentType.integer())
                                        .executes(QuavaRiaCommand::at))))));
    }

    /**
     * Builds a block position from the three integer arguments and reports the nearest segment. It
     * returns 0 only when the manager is absent; a position with no segment still returns 1.
     */
    private static int at(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        RiverManager mgr = RiverManager.get();
        if (mgr == null) { src.method_9213(class_2561.method_43470("Dynamic Rivers is not running.")); return 0; }
        class_2338 pos = new class_2338(IntegerArgumentType.getInteger(ctx, "x"),
                IntegerArgumentType.getInteger(ctx, "y"),
                IntegerArgumentType.getInteger(ctx, "z"));
        RiverSegment seg = mgr.nearest(src.method_9225().method_27983(), pos);
        // A null from nearest means no live segment qualified, and the reply echoes the queried
        // position.
        if (seg == null) {
            src.method_9226(() -> class_2561.method_43470("No live river segment near " + pos.method_23854()), false);
            return 1;
        }
        // The distance is the square root of what anchor.method_10262(pos) returns; a result of
        // 30.25 shows as 5.5m.
        double dist = Math.sqrt(seg.anchor.method_10262(pos));
        // flowDir may be null and is printed as STILL instead of being dereferenced; cells is
        // reported only by its size.
        src.method_9226(() -> class_2561.method_43470(String.format(
                "AT %s -> reach @ %s (%.1fm): speed=%.2f flow=%s depth=%d width=%d cells=%d sediment=%.1f",
                pos.method_23854(), seg.anchor.method_23854(), dist, seg.speed,
                seg.flowDir == null ? "STILL" : seg.flowDir.method_15434(), seg.depth(),
                seg.width, seg.cells.size(), seg.sedimentLoad)), false);
        return 1;
    }

    /**
     * Prints two lines: tick and segment counters from the manager, then the feature toggles read
     * from mgr.config().
     */
    private static int status(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        RiverManager mgr = RiverManager.get();
        if (mgr == null) {
            src.method_9213(class_2561.method_43470("Dynamic Rivers is not running."));
            return 0;
        }
        QuavaRiaConfig c = mgr.config();
        src.method_9226(() -> class_2561.method_43470(String.format(
                "Dynamic Rivers — tick %d | %d segments live, %d active",
                mgr.currentTick(), mgr.totalSegments(), mgr.activeCount())), false);
        src.method_9226(() -> class_2561.method_43470(String.format(
                "  erosion=%b sediment=%b veg=%b current=%b freeze=%b effects=%b fauna=%b flood=%b meander=%b",
                c.enableErosion, c.enableSediment, c.enableVegetation, c.enableCurrent,
                c.enableFreezing, c.enableEffects, c.enableFauna, c.enableFlooding, c.enableMeander)), false);
        return 1;
    }

    private static int scan(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        RiverManager mgr = RiverManager.get();
        if (mgr == null) {
            src.method_9213(class_2561.method_43470("Dynamic Rivers is not running."));
            return 0;
        }
        // forceScan runs before activeCount is read, so the reported count is the one after this
        // scan.
        mgr.forceScan();
        src.method_9226(() -> class_2561.method_43470("Scanned. " + mgr.activeCount() + " active river segments near players."), false);
        return 1;
    }

    private static int here(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        RiverManager mgr = RiverManager.get();
        if (mgr == null) {
            src.method_9213(class_2561.method_43470("Dynamic Rivers is not running."));
            return 0;
        }
        // When method_44023 returns null, there is no position to use, so the command fails with
        // 0.
        class_3222 player = src.method_44023();
        if (player == null) {
            src.method_9213(class_2561.method_43470("Run this as a player."));
            return 0;
        }
        class_2338 pos = player.method_24515();
        RiverSegment seg = mgr.nearest(src.method_9225().method_27983(), pos);
        if (seg == null) {
            src.method_9226(() -> class_2561.method_43470("No live river segment near you."), false);
            return 1;
        }
        double dist = Math.sqrt(seg.anchor.method_10262(pos));
        // Reports the same data as at, but prints lowercase still for a null flowDir and leaves
        // out the cell count.
        src.method_9226(() -> class_2561.method_43470(String.format(
                "Nearest reach @ %s (%.1fm): speed=%.2f depth=%d width=%d sediment=%.1f flow=%s",
                seg.anchor.method_23854(), dist, seg.speed, seg.depth(), seg.width,
                seg.sedimentLoad, seg.flowDir == null ? "still" : seg.flowDir.method_15434())), false);
        return 1;
    }
}
