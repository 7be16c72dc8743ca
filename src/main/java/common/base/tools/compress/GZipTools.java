/*
 * Turns a string into gzip-compressed data carried as a string, and back. compress encodes the
 * text as UTF-8, gzips it and maps each compressed byte to one char through GZIP_ENCODE.
 * decompress reverses that mapping, inflates the bytes and decodes the result as UTF-8. Both
 * return an empty string for null or empty input and after a caught exception, which they log.
 */
package common.base.tools.compress;

import com.google.common.base.Strings;

import common.base.tools.stat.StatTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 传输数据进行压缩
 */
public class GZipTools {

    private static final Logger logger = LoggerFactory.getLogger(GZipTools.class);

    private static final int GZIP_READ_BLOCK_SIZE = 1024;

    public static final String GZIP_ENCODE_UTF_8 = "UTF-8";

    public static final String GZIP_ENCODE_ISO_8859_1 = "ISO-8859-1";

    /**
     * ISO-8859-1 maps every byte value 0–255 to exactly one char and back, so the compressed bytes
     * survive the trip through a String.
     */
    public static final String GZIP_ENCODE = GZIP_ENCODE_ISO_8859_1;

    /**
     * 对传入的字符串进行GZip压缩，处理全部Exception为空字符串
     * @param str 原始内容
     * @return 压缩后转为字符串数据
     */
    public static String compress(String str) {
        if (Strings.isNullOrEmpty(str)) {
            return "";
        }
        StatTools.startSrvTimer("gzip.compress");
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            try(GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(str.getBytes(GZIP_ENCODE_UTF_8));
                // Closing writes the gzip trailer into out; reading out before this would give
                // incomplete data.
                gzip.close();
                return out.toString(GZIP_ENCODE);
            }
        } catch (Exception e) {
            logger.error("Gzip compress exception str[{}] err[{}] ", str, e);
        } finally {
            StatTools.stopSrvTimer("gzip.compress");
        }
        return "";
    }

    /**
     * 解压缩数据，对一些特殊压缩文件格式可能会导致出错
     * @param str 原始的压缩内容
     * @return 返回 解压出来的内容
     */
    public static String decompress(String str) {
        if (Strings.isNullOrEmpty(str)) {
            return "";
        }
        try (ByteArrayOutputStream out = new ByteArrayOutputStream())
        {
            try(ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes(GZIP_ENCODE))) {
                try(GZIPInputStream ungzip = new GZIPInputStream(in)) {
                    byte[] buffer = new byte[GZIP_READ_BLOCK_SIZE];
                    int n = -1;
                    // read returns -1 at end of stream; each pass copies only the n bytes actually
                    // read.
                    while ((n = ungzip.read(buffer)) >= 0) {
                        out.write(buffer, 0, n);
                    }
                    ungzip.close();
                    return out.toString(GZIP_ENCODE_UTF_8);
                }
            }
        } catch (IOException e) {
            logger.error("Gzip decompress exception. str[{}] err[{}] ", str, e);
        }
        return "";
    }
}
