/*
 * Checks QuavaRiaConfig.load() on the real config/dynamic_rivers.json: a missing file is written
 * with defaults, an edited file keeps its values and gains the absent keys, and an empty or
 * unparsable file gives defaults, the unparsable one left as written. The file is deleted after
 * each test.
 */
package dev.quavaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.quavaria.config.QuavaRiaConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class QuavaRiaConfigTest {
    /**
     * Relative, so it resolves against the working directory the tests run in.
     */
    private static final Path FILE = Path.of("config", "dynamic_rivers.json");

    @AfterEach
    void removeFile() throws IOException {
        Files.deleteIfExists(FILE);
    }

    @Test
    void missingFileIsWrittenEditsAreKeptAndMissingKeysAdded() throws IOException {
        Files.deleteIfExists(FILE);
        assertEquals(96, QuavaRiaConfig.load().activationRadius);
        assertTrue(Files.readString(FILE).contains("\"segmentEvictTicks\": 6000"));

        Files.writeString(FILE, "{\"masterEnabled\": false, \"activationRadius\": 40}");
        QuavaRiaConfig edited = QuavaRiaConfig.load();
        assertFalse(edited.masterEnabled);
        assertEquals(40, edited.activationRadius);
        // 4000 is the default, filled in for the key the edit left out.
        assertEquals(4000, edited.maxSegments);
        String written = Files.readString(FILE);
        assertTrue(written.contains("\"activationRadius\": 40") && written.contains("\"maxSegments\": 4000"));

        Files.writeString(FILE, "");
        QuavaRiaConfig empty = QuavaRiaConfig.load();
        assertTrue(empty.masterEnabled);
        assertEquals(96, empty.activationRadius);

        Files.writeString(FILE, "{\"activationRadius\": 40,");
        assertEquals(96, QuavaRiaConfig.load().activationRadius);
        assertEquals("{\"activationRadius\": 40,", Files.readString(FILE));
    }
}
