// Stand-in for Fabric Loader's FabricLoader (see README, stubs/): only the config folder.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** config/ under the working directory, which is the server's game folder. */
    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }
}
