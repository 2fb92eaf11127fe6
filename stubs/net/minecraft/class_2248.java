// Stand-in for Minecraft's Block (see README, stubs/): a name, whether it has collision, its tags.
package net.minecraft;

import java.util.Set;

public class class_2248 {
    private final String name;
    final boolean collides;
    final Set<class_6862> tags;
    private final class_2680 defaultState;

    class_2248(String name, boolean collides, class_6862... tags) {
        this.name = name;
        this.collides = collides;
        this.tags = Set.of(tags);
        this.defaultState = new class_2680(this, 0);
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    @Override
    public String toString() {
        return name;
    }
}
