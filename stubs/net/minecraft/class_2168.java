// Stand-in for Minecraft's ServerCommandSource (see README, stubs/): who runs a command, where, at
// which permission level, and where its messages go.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

public final class class_2168 {
    private final Consumer<String> output;
    private final class_3218 world;
    private final class_3222 player;
    final int level;

    /** The player is null for the console. */
    public class_2168(Consumer<String> output, class_3218 world, class_3222 player, int level) {
        this.output = output;
        this.world = world;
        this.player = player;
        this.level = level;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        output.accept(feedback.get().getString());
    }

    public void method_9213(class_2561 message) {
        output.accept(message.getString());
    }

    public class_3218 method_9225() {
        return world;
    }

    public class_3222 method_44023() {
        return player;
    }
}
