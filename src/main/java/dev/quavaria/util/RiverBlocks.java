package dev.quavaria.util;

import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_1972;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3610;
import net.minecraft.class_6880;

/** Block and fluid queries used by the river logic. */
public final class RiverBlocks {
    private RiverBlocks() {
    }

    /** Any water, source or flowing. */
    public static boolean isWater(class_1937 world, class_2338 pos) {
        class_3610 f = world.method_8316(pos);
        return !f.method_15769() && f.method_15767(class_3486.field_15517);
    }

    public static boolean isStillWater(class_1937 world, class_2338 pos) {
        class_3610 f = world.method_8316(pos);
        return !f.method_15769() && f.method_15767(class_3486.field_15517) && f.method_15771();
    }

    /** Horizontal flow at a water cell, zero when there is no water. */
    public static class_243 flowAt(class_1937 world, class_2338 pos) {
        class_3610 f = world.method_8316(pos);
        if (f.method_15769() || !f.method_15767(class_3486.field_15517)) {
            // Non-water returns the zero vector, so callers can use the result without a separate
            // water check.
            return class_243.field_1353;
        }
        class_243 v = f.method_15758(world, pos);
        // The vertical part is dropped, so only horizontal flow is returned.
        return new class_243(v.field_1352, 0.0, v.field_1350);
    }

    /**
     * River-like water: actually flowing, or still water lying in one of a
     * few listed biomes.
     */
    public static boolean isRiverLike(class_1937 world, class_2338 pos) {
        class_3610 f = world.method_8316(pos);
        if (f.method_15769() || !f.method_15767(class_3486.field_15517)) {
            return false;
        }
        // Near-zero flow vectors count as no flow, so still water falls through to the biome test.
        if (f.method_15758(world, pos).method_37268() > 1.0e-6) {
            return true;
        }
        class_6880<class_1959> biome = world.method_23753(pos);
        return biome.method_40225(class_1972.field_9438) || biome.method_40225(class_1972.field_9463)
                || biome.method_40225(class_1972.field_9471) || biome.method_40225(class_1972.field_38748);
    }

    /** Natural terrain the banks may be cut into. */
    public static boolean isErodible(class_2680 s) {
        return s.method_26164(class_3481.field_29822) || s.method_26164(class_3481.field_15466)
                || s.method_27852(class_2246.field_10255) || s.method_27852(class_2246.field_10460);
    }

    /** Erodible material plus the stone family. */
    public static boolean isNaturalGround(class_2680 s) {
        // Stone is natural ground but not erodible, so banks are never cut into it, yet it never
        // looks player-built either.
        return isErodible(s) || s.method_26164(class_3481.field_25806);
    }

    /**
     * Air or natural surface cover; neither is ever treated as something
     * a player built.
     */
    public static boolean isNaturalCover(class_2680 s) {
        return s.method_26215()
                || s.method_26164(class_3481.field_15503)
                || s.method_26164(class_3481.field_15475)
                || s.method_26164(class_3481.field_15462)
                || s.method_26164(class_3481.field_20339)
                || s.method_26164(class_3481.field_29823)
                || s.method_26164(class_3481.field_15467)
                || s.method_26164(class_3481.field_44471)
                || s.method_27852(class_2246.field_10424) || s.method_27852(class_2246.field_10479)
                || s.method_27852(class_2246.field_10214) || s.method_27852(class_2246.field_28680)
                || s.method_27852(class_2246.field_10588) || s.method_27852(class_2246.field_10376)
                || s.method_27852(class_2246.field_10238);
    }

    /**
     * A solid, fluid-free block that is neither natural ground nor natural
     * cover. A heuristic, not a guarantee.
     */
    public static boolean isLikelyPlayerBuilt(class_1937 world, class_2338 pos) {
        class_2680 s = world.method_8320(pos);
        // Air and any cell holding fluid are rejected first, so water and blocks sitting in fluid
        // never count as built.
        if (s.method_26215() || !world.method_8316(pos).method_15769()) {
            return false;
        }
        if (isNaturalGround(s) || isNaturalCover(s)) {
            return false;
        }
        // Runs last, after the cheaper tag checks; a block with an empty shape is never counted as
        // built.
        return !s.method_26220(world, pos).method_1110();
    }

    /** True when any of the six neighbours looks player-built. */
    public static boolean hasBuildNeighbor(class_1937 world, class_2338 pos) {
        // Includes the cells above and below and stops at the first match, so a call costs at most
        // six lookups.
        for (class_2350 d : class_2350.values()) {
            if (isLikelyPlayerBuilt(world, pos.method_10093(d))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A terrain cell the carving may excavate: erodible material that
     * doesn't touch a player-built block.
     */
    public static boolean canErode(class_1937 world, class_2338 pos) {
        class_2680 s = world.method_8320(pos);
        // Erodible blocks are natural ground, so the cell itself never looks player-built; only
        // its neighbours need checking. The cheap tag test runs first to skip the six-neighbour
        // scan.
        return isErodible(s) && !hasBuildNeighbor(world, pos);
    }
}
