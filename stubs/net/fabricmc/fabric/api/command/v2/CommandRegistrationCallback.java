// Stand-in for Fabric API's CommandRegistrationCallback (see README, stubs/). The stand-in game has
// no registries and one environment, so the host hands null for those two arguments.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;

@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>(listeners -> (dispatcher, access, environment) -> {
        for (CommandRegistrationCallback listener : listeners) listener.register(dispatcher, access, environment);
    });

    void register(CommandDispatcher<class_2168> dispatcher, Object registryAccess, Object environment);
}
