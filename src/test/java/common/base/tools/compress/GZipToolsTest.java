/*
 * Tests GZipTools round trips over ASCII, escaped JSON, non-Latin and long repetitive text, and
 * that null, empty or non-gzip input yields an empty string.
 */
package common.base.tools.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class GZipToolsTest {

    @Test
    public void textSurvivesCompressThenDecompress() {
        String[] texts = {"a", "hello gzip", "{\"code\":0,\"msg\":\"ok\"}\n\ttabs and lines",
                "你好，世界", "héllo", new String(new char[5000]).replace('\0', 'x')};
        for (String text : texts) {
            String compressed = GZipTools.compress(text);
            assertNotEquals(text, compressed);
            assertEquals(text, GZipTools.decompress(compressed));
        }
    }

    @Test
    public void nullAndEmptyGiveEmpty() {
        assertEquals("", GZipTools.compress(null));
        assertEquals("", GZipTools.compress(""));
        assertEquals("", GZipTools.decompress(null));
        assertEquals("", GZipTools.decompress(""));
    }

    @Test
    public void decompressOfNonGzipGivesEmpty() {
        assertEquals("", GZipTools.decompress("not gzip data"));
    }
}
