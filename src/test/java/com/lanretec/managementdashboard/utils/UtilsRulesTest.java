/*
 * Checks three utility rules. Logger appends entries to log.txt on external storage. CommonParse
 * falls back to status 0 with the generic message unless the body has both a status and a msg.
 * JsonValidate returns the default for absent, null-like or empty values.
 */
package com.lanretec.managementdashboard.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {
    private static final String FAILED = "Unexpected error occurred, please try again.";

    // Each Logger message is added to log.txt on external storage, none overwritten.
    @Test
    public void loggerAppendsToTheLogFile() throws Exception {
        Logger.info("First", "one");
        Logger.error("Second", "two");
        String log = new String(Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "log.txt").toPath()));
        assertTrue(log, log.contains("TAG: First\n\nMessage: one"));
        assertTrue(log, log.contains("TAG: Second\n\nMessage: two"));
    }

    @Test
    public void commonParseFallsBackToTheDefault() {
        assertArrayEquals(new String[]{"0", FAILED}, CommonParse.parseResponse("{\"status\":\"1\"}"));
        // Input that is not JSON gives the same fallback pair rather than an exception.
        assertArrayEquals(new String[]{"0", FAILED}, CommonParse.parseResponse("<html>"));
        // With msg present, the first element is the status and the second is msg's own JSON text,
        // here {"a":1}.
        assertArrayEquals(new String[]{"1", "{\"a\":1}"}, CommonParse.parseResponse("{\"status\":\"1\",\"msg\":{\"a\":1}}"));
    }

    @Test
    public void jsonValidateGivesDefaults() throws Exception {
        JSONObject o = new JSONObject("{\"n\":null,\"s\":\"NuLl\",\"e\":\"\",\"v\":\"x\",\"i\":7}");
        // The string NuLl counts as null whatever its case, so all four keys give the default.
        for (String key : new String[]{"missing", "n", "s", "e"}) {
            assertEquals(key, "d", JsonValidate.view(o, key, "d"));
        }
        assertEquals("x", JsonValidate.view(o, "v", "d"));
        // The boolean decides whether an empty string counts as missing: false keeps the empty
        // string and true gives the default, while null text is replaced in both cases.
        assertEquals("", JsonValidate.view(o, "e", "d", false));
        assertEquals("d", JsonValidate.view(o, "s", "d", false));
        assertEquals("d", JsonValidate.view(o, "e", "d", true));
        // The int overload returns the default for a missing or JSON-null key and the stored
        // number otherwise.
        assertEquals(-1, JsonValidate.view(o, "missing", -1));
        assertEquals(-1, JsonValidate.view(o, "n", -1));
        assertEquals(7, JsonValidate.view(o, "i", -1));
    }
}
