// Stand-in for Minecraft's MinecraftServer (see README, stubs/): its worlds by key.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

public class MinecraftServer {
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();

    /**
     * Takes ready-made worlds; Minecraft's real server creates its worlds itself.
     */
    public MinecraftServer(class_3218... worlds) {
        for (class_3218 world : worlds) this.worlds.put(world.method_27983(), world);
    }

    public Iterable<class_3218> method_3738() {
        return worlds.values();
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }
}
