// Stand-in for Minecraft's ServerWorld (see README, stubs/).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3218 extends class_1937 {
    public class_3218(class_5321<class_1937> key, long seed) {
        super(key, seed);
    }

    /**
     * Gives a fresh list on each call, unlike Minecraft's live player list.
     */
    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e instanceof class_3222 p) players.add(p);
        }
        return players;
    }
}
