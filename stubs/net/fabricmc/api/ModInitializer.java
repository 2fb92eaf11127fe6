// Stand-in for Fabric Loader's ModInitializer (see README, stubs/): the main entrypoint of a mod.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
