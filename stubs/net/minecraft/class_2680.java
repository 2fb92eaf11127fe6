// Stand-in for Minecraft's BlockState (see README, stubs/): a block, and for water its level.
package net.minecraft;

public final class class_2680 {
    private final class_2248 block;
    /** Water only: 0 is a source, 1 to 7 flowing, lower as it rises. */
    private final int level;

    class_2680(class_2248 block, int level) {
        this.block = block;
        this.level = level;
    }

    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    public boolean method_26164(class_6862 tag) {
        return block.tags.contains(tag);
    }

    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    public class_265 method_26220(class_1937 world, class_2338 pos) {
        return block.collides ? class_265.FULL : class_265.EMPTY;
    }

    /** Stand-in only: this water at a flowing level from 1 to 7. */
    public class_2680 withLevel(int level) {
        return new class_2680(block, level);
    }

    class_3610 fluid() {
        return block == class_2246.field_10382 ? new class_3610(level) : class_3610.EMPTY;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2680 s && s.block == block && s.level == level;
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + level;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
