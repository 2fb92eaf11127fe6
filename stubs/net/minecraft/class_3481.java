// Stand-in for Minecraft's BlockTags (see README, stubs/). Tags that no stand-in block is in stay empty.
package net.minecraft;

public final class class_3481 {
    public static final class_6862 field_29822 = new class_6862("dirt");
    public static final class_6862 field_15466 = new class_6862("sand");
    public static final class_6862 field_25806 = new class_6862("base_stone_overworld");
    public static final class_6862 field_15503 = new class_6862("leaves");
    public static final class_6862 field_15475 = new class_6862("logs");
    public static final class_6862 field_15462 = new class_6862("saplings");
    public static final class_6862 field_20339 = new class_6862("flowers");
    public static final class_6862 field_29823 = new class_6862("snow");
    public static final class_6862 field_15467 = new class_6862("ice");
    public static final class_6862 field_44471 = new class_6862("replaceable_plants");

    private class_3481() {
    }
}
