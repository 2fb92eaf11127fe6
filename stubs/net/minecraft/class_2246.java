// Stand-in for Minecraft's Blocks (see README, stubs/): the blocks the mod names, plus stone, a
// grass block and planks for building scenes.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248("air", false);
    public static final class_2248 field_10382 = new class_2248("water", false);
    /**
     * Blocks carry only the tags listed here, so a test for any other tag gives false, even where
     * Minecraft's block has that tag.
     */
    public static final class_2248 field_10295 = new class_2248("ice", true, class_3481.field_15467);
    public static final class_2248 field_10102 = new class_2248("sand", true, class_3481.field_15466);
    public static final class_2248 field_10255 = new class_2248("gravel", true);
    public static final class_2248 field_10460 = new class_2248("clay", true);
    public static final class_2248 field_10566 = new class_2248("dirt", true, class_3481.field_29822);
    public static final class_2248 field_37576 = new class_2248("mud", true, class_3481.field_29822);
    public static final class_2248 field_10253 = new class_2248("coarse_dirt", true, class_3481.field_29822);
    public static final class_2248 field_10477 = new class_2248("snow", false, class_3481.field_29823);
    public static final class_2248 field_10491 = new class_2248("snow_block", true, class_3481.field_29823);
    public static final class_2248 field_27879 = new class_2248("powder_snow", true, class_3481.field_29823);
    public static final class_2248 field_10424 = new class_2248("sugar_cane", false);
    public static final class_2248 field_10479 = new class_2248("short_grass", false, class_3481.field_44471);
    public static final class_2248 field_10214 = new class_2248("tall_grass", false, class_3481.field_44471);
    /**
     * Collision is full or none here, so moss carpet and lily pad count as full blocks, unlike
     * Minecraft's thin shapes.
     */
    public static final class_2248 field_28680 = new class_2248("moss_carpet", true);
    public static final class_2248 field_10588 = new class_2248("lily_pad", true);
    public static final class_2248 field_10376 = new class_2248("seagrass", false);
    public static final class_2248 field_10238 = new class_2248("tall_seagrass", false);
    /** Stand-in only: blocks for building scenes. */
    public static final class_2248 STONE = new class_2248("stone", true, class_3481.field_25806);
    public static final class_2248 GRASS_BLOCK = new class_2248("grass_block", true, class_3481.field_29822);
    public static final class_2248 OAK_PLANKS = new class_2248("oak_planks", true);

    private class_2246() {
    }
}
