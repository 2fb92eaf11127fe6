package dev.quavaria.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import dev.quavaria.QuavaRia;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * User-tunable simulation settings. Persisted to {@code config/dynamic_rivers.json}.
 */
public final class QuavaRiaConfig {
    // --- master / safety -------------------------------------------------
    public boolean masterEnabled = true;
    /** Actually modify blocks. */
    public boolean terrainChangesEnabled = true;
    /** Only simulate in the overworld. */
    public boolean overworldOnly = true;

    // --- per-feature toggles ---------------------------------------------
    public boolean enableErosion = true;
    public boolean enableSediment = true;
    public boolean enableVegetation = true;
    public boolean enableCurrent = true;
    public boolean enableFreezing = true;
    public boolean enableEffects = true;
    public boolean enableFauna = true;
    public boolean enableMeander = false;
    public boolean enableFlooding = false;

    // --- scoping & scheduling --------------------------------------------
    /** Only segments within this many blocks of a player are processed. */
    public int activationRadius = 96;
    /** Sampling step (every Nth block) when discovering river columns. */
    public int scanStep = 2;
    /** Re-run segment discovery every this many ticks. */
    public int discoveryIntervalTicks = 60;
    /** Max segments given a simulation step per tick. */
    public int segmentsPerTick = 16;
    /** Size of a segment in blocks per side. */
    public int segmentSize = 8;
    /** Max river cells per segment. */
    public int maxCellsPerSegment = 24;
    /** A segment untouched for this many ticks is evicted. */
    public int segmentEvictTicks = 6000;
    /** Hard cap on live segments. */
    public int maxSegments = 4000;
    /** Max depth scanned downward for the riverbed. */
    public int maxDepthScan = 8;

    // --- erosion ---------------------------------------------------------
    /** Base erosion speed. */
    public double erosionSpeed = 8.0;
    /** Erosion only runs where current exceeds this. */
    public double erosionMinCurrent = 0.05;
    /** How many layers below the bed surface may erode. */
    public int erosionBand = 2;
    /** Per-tick chance for each erosion roll. */
    public double erosionBaseChance = 0.03;
    /** Sediment units added to local load per erosion. */
    public double sedimentPerErosion = 1.0;
    /** Deposition happens where current is below this. */
    public double depositMaxCurrent = 0.12;
    /** Sediment above this is laid down. */
    public double depositThreshold = 1.5;
    /** Per-tick chance for each deposition roll. */
    public double depositBaseChance = 0.05;

    // --- vegetation ------------------------------------------------------
    public double vegetationSpeed = 2.0;
    public double vegetationBaseChance = 0.05;
    public int vegetationReach = 2;

    // --- current ---------------------------------------------------------
    public double currentStrength = 0.03;
    public boolean currentAffectsPlayers = true;

    // --- freezing --------------------------------------------------------
    public int freezeMaxDepth = 2;         // only freeze shallow water
    public double freezeBaseChance = 0.05;

    // --- effects ---------------------------------------------------------
    public int waterfallMinDrop = 2;
    public boolean waterfallSound = true;

    // --- flooding --------------------------------------------------------
    public int floodRainRampTicks = 24000;
    public int floodMaxRise = 2;           // hard cap on surface-layer rise
    public double floodBaseChance = 0.05;

    // --- meander ---------------------------------------------------------
    /** Bias of material removal toward the outer bank vs. inner. */
    public double meanderOuterBankBias = 2.0;

    // --- synthetic flow --------------------------------------------------
    /** Give still water a synthetic current. */
    public boolean syntheticFlow = true;
    /** Current speed floor for any water cell. */
    public double minRiverSpeed = 0.12;
    /** Extra current where the bed descends downstream. */
    public double syntheticFlowStrength = 0.18;
    /** Slope is measured over this many blocks downstream. */
    public int syntheticFlowBaseline = 6;
    /** Apply the whitewater tint. */
    public boolean enableWhitewater = true;
    /** Current above this speed shows as whitewater. */
    public double whitewaterSpeed = 0.35;
    /** Enable the dangerous-current hazard. */
    public boolean dangerousCurrent = true;
    /** Current above this speed counts as dangerous. */
    public double dangerousCurrentSpeed = 0.3;
    /** Undertow pull factor. */
    public double undertowPull = 0.16;
    /** Push strength of dangerous currents. */
    public double dangerousCurrentPush = 6.0;

    // --- diagnostics -----------------------------------------------------
    public boolean logVerbose = false;
    public boolean debugScanAroundSpawn = false;

    /**
     * Pretty printing keeps the file readable for hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Reads <config dir>/dynamic_rivers.json, with the name built from MOD_ID. When the file is
     * missing, the defaults are used and written out.
     */
    public static QuavaRiaConfig load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve(QuavaRia.MOD_ID + ".json");
        QuavaRiaConfig config = new QuavaRiaConfig();
        try {
            if (Files.exists(path)) {
                try (Reader reader = Files.newBufferedReader(path)) {
                    // Gson builds the object with the no-arg constructor, so keys absent from the
                    // file keep their field defaults. An empty file makes Gson return null, and
                    // the defaults are kept.
                    QuavaRiaConfig loaded = GSON.fromJson(reader, QuavaRiaConfig.class);
                    if (loaded != null) config = loaded;
                }
            }
            // The file is rewritten on every load. Fields the file lacks are added with their
            // defaults, and the layout is normalised.
            config.save(path); // writes defaults + any newly added fields
        } catch (IOException | JsonParseException e) {
            // If reading or parsing fails, the defaults are returned and the file is left as it
            // is. If only the write fails, the values already loaded are kept.
            QuavaRia.LOGGER.warn("Could not read/write config, using defaults", e);
        }
        return config;
    }

    private void save(Path path) throws IOException {
        // Creates the config directory when it is absent. newBufferedWriter then truncates any
        // existing file before writing.
        Files.createDirectories(path.getParent());
        try (Writer writer = Files.newBufferedWriter(path)) {
            GSON.toJson(this, writer);
        }
    }
}
