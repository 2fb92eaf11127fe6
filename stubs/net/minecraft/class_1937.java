// Stand-in for Minecraft's World (see README, stubs/): blocks placed by position (air elsewhere), a
// biome per column, rain, entities and a seeded random. No chunk storage, physics or fluid spreading.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

public class class_1937 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>("overworld");
    private static final int BOTTOM_Y = -64;

    private final class_5321<class_1937> key;
    private final class_5819 random;
    /** column (x, z) -> blocks by Y */
    private final Map<Long, TreeMap<Integer, class_2680>> columns = new HashMap<>();
    private final Map<Long, class_5321<class_1959>> biomes = new HashMap<>();
    private final Set<Long> chunks = new HashSet<>();
    final List<class_1297> entities = new ArrayList<>();
    private float rain;
    private SpawnPoint spawn = new SpawnPoint(new class_2338(0, 64, 0));

    public class_1937(class_5321<class_1937> key, long seed) {
        this.key = key;
        this.random = new class_5819(seed);
    }

    private static long column(int x, int z) {
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }

    public class_2680 method_8320(class_2338 pos) {
        TreeMap<Integer, class_2680> blocks = columns.get(column(pos.x, pos.z));
        class_2680 state = blocks == null ? null : blocks.get(pos.y);
        // Positions with no placed block read as air at any height, where Minecraft gives void air
        // beyond its height limits.
        return state == null ? class_2246.field_10124.method_9564() : state;
    }

    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).fluid();
    }

    /**
     * The flags are ignored and the result is always true, where Minecraft runs updates by the
     * flags and gives false when nothing changed.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        TreeMap<Integer, class_2680> blocks = columns.computeIfAbsent(column(pos.x, pos.z), k -> new TreeMap<>());
        if (state.method_26215()) blocks.remove(pos.y);
        else blocks.put(pos.y, state);
        chunks.add(column(pos.x >> 4, pos.z >> 4));
        return true;
    }

    public class_6880<class_1959> method_23753(class_2338 pos) {
        return new class_6880<>(biomes.getOrDefault(column(pos.x, pos.z), class_1972.PLAINS));
    }

    /** A chunk counts as loaded once any block was placed in it. */
    public boolean method_8393(int chunkX, int chunkZ) {
        return chunks.contains(column(chunkX, chunkZ));
    }

    /** One above the highest block of the column that has collision or holds fluid. */
    public class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
        TreeMap<Integer, class_2680> blocks = columns.get(column(pos.x, pos.z));
        if (blocks != null) {
            for (Map.Entry<Integer, class_2680> e : blocks.descendingMap().entrySet()) {
                class_2338 at = new class_2338(pos.x, e.getKey(), pos.z);
                if (!e.getValue().method_26220(this, at).method_1110() || !e.getValue().fluid().method_15769()) {
                    return at.method_10084();
                }
            }
        }
        return new class_2338(pos.x, BOTTOM_Y, pos.z);
    }

    public int method_31607() {
        return BOTTOM_Y;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> test) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities) {
            // Only the entity's position is tested here, where Minecraft checks the entity's
            // bounding box against the box.
            if (type.isInstance(e) && box.contains(e.method_23317(), e.method_23318(), e.method_23321())
                    && test.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    public boolean method_8419() {
        // Any rain above 0 counts here, where Minecraft needs a gradient above 0.2.
        return rain > 0;
    }

    public float method_8430(float delta) {
        // The delta is ignored here, where Minecraft interpolates between the last and current
        // tick.
        return rain;
    }

    public class_5819 method_8409() {
        return random;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public SpawnPoint method_74854() {
        return spawn;
    }

    // ---- stand-in only: for the example server and the tests to build scenes and read results ----

    public void setBiome(int x, int z, class_5321<class_1959> biome) {
        biomes.put(column(x, z), biome);
    }

    /** Rain strength 0..1; 0 is clear weather. */
    public void setRain(float strength) {
        rain = strength;
    }

    public void setSpawn(class_2338 pos) {
        spawn = new SpawnPoint(pos);
    }

    public void addEntity(class_1297 entity) {
        entity.world = this;
        entities.add(entity);
    }

    public List<class_1297> entities() {
        return entities;
    }

    /** Every placed block by position. */
    public Map<class_2338, class_2680> snapshot() {
        Map<class_2338, class_2680> all = new HashMap<>();
        columns.forEach((col, blocks) -> blocks.forEach((y, state) ->
                all.put(new class_2338((int) (col >> 32), y, col.intValue()), state)));
        return all;
    }

    /** Stand-in for the world's spawn point. */
    public static final class SpawnPoint {
        private final class_2338 pos;

        SpawnPoint(class_2338 pos) {
            this.pos = pos;
        }

        public class_2338 method_74897() {
            return pos;
        }
    }
}
