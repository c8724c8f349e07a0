/*
 * Exercises PokerConf's INI-style reader on asset files and on temporary files, and IAPConf's
 * product lookup by amount and pay code. Reads go through a per-path cache in
 * PokerConf.m_vcConfFileInfoDef. A file read once keeps its values until ClearConfInfo is called
 * for that path or ClearAllConfInfo is called, and GameTestBase calls ClearAllConfInfo before
 * every test.
 */
package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ConfTest extends GameTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 into a new file in the JUnit temporary folder, which is removed
     * after the test, and returns its path for PokerConf.
     */
    private String write(String name, String text) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void agentTxtIsReadFromAssets() {
        // agent.txt is read from the app assets, and USE_SECTION is found without naming a
        // section.
        assertEquals(1001, PokerConf.AssetsGetValueInt(activity, "agent_id", "agent.txt", "agent_info"));
        assertEquals("release", PokerConf.AssetsGetValueStr(activity, "USE_SECTION", "agent.txt"));
        assertEquals("d", PokerConf.AssetsGetValueStr(activity, "no_such_key", "agent.txt", "agent_info", "d"));
        assertEquals("d", PokerConf.AssetsGetValueStr(activity, "agent_id", "no_such_file.txt", "agent_info", "d"));
    }

    @Test
    public void sectionsDefaultsNumbersAndBom() throws Exception {
        // The file starts with a UTF-8 byte order mark and holds a comment, a blank line, a line
        // with no '=', an empty value, a value containing '=', and section one declared twice.
        String path = write("a.ini", "\uFEFF[one]\n# comment\n\nno equals sign\nx = 1\nf = 2.5\nempty =\nurl = a=b\n[two]\nx = 2\n[one]\nx = 3\n");
        // Without a section the key is found in the first section, giving 1; the later [one] with
        // x = 3 does not override it.
        assertEquals(1, PokerConf.GetValueInt("x", path));
        // Key and section names match regardless of case.
        assertEquals(2, PokerConf.GetValueInt("X", path, "TWO"));
        assertEquals(1, PokerConf.GetValueInt("x", path, "one"));
        assertEquals(2.5f, PokerConf.GetValueFloat("f", path, "one"), 0f);
        // An empty value or a missing key reads as 0, unless a default string is passed, as "7" is
        // two lines below.
        assertEquals(0, PokerConf.GetValueInt("empty", path, "one"));
        assertEquals(0f, PokerConf.GetValueFloat("missing", path), 0f);
        assertEquals(7, PokerConf.GetValueInt("missing", path, "two", "7"));
        // Only the first '=' splits key from value, so url keeps "a=b".
        assertEquals("a=b", PokerConf.GetValueStr("url", path));
        // The repeated [one] counts as a section of its own, which makes three.
        assertEquals(3, PokerConf.GetAllSectionInfo(path).size());

        // A key before any section header makes the whole file unreadable: lookups fall back to
        // the default, and GetAllSectionInfo returns null.
        String bad = write("b.ini", "x = 1\n[one]\nx = 2\n");
        assertEquals("d", PokerConf.GetValueStr("x", bad, "one", "d"));
        assertNull(PokerConf.GetAllSectionInfo(bad));
    }

    @Test
    public void cacheHoldsUntilCleared() throws Exception {
        String path = write("c.ini", "[s]\nv = old\n");
        assertEquals("old", PokerConf.GetValueStr("v", path));
        // Rewriting the file on disk changes nothing until that path's cache entry is cleared;
        // clearing a different path leaves the entry in place.
        Files.write(new File(path).toPath(), "[s]\nv = new\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("old", PokerConf.GetValueStr("v", path));
        PokerConf.ClearConfInfo("other.ini");
        assertEquals("old", PokerConf.GetValueStr("v", path));
        PokerConf.ClearConfInfo(path);
        assertEquals("new", PokerConf.GetValueStr("v", path));
        PokerConf.ClearAllConfInfo();
        assertEquals(0, PokerConf.m_vcConfFileInfoDef.size());
    }

    @Test
    public void iapProductsByAmountAndPayCode() {
        // A lookup needs both the amount and the exact pay code string: "02" and amount 29 find
        // nothing, while pay code "4" gives another product for the same amount.
        IAPConf conf = IAPConf.getProductConf(28, "2");
        assertEquals(8, conf.getIndex());
        assertEquals("28元金币礼包", conf.getName());
        assertEquals(140000, conf.getNum());
        assertEquals(14000, conf.getDonate());
        assertNull(IAPConf.getProductConf(28, "02"));
        assertNull(IAPConf.getProductConf(29, "2"));
        assertEquals("贵族礼包", IAPConf.getProductConf(28, "4").getName());
    }
}
