/*
 * Demo run: each command-line argument is compressed and decompressed back, printing the
 * compressed length beside the result, then five IDs come from a generator built with 3 and 7.
 */
package common.base.tools;

import common.base.tools.compress.GZipTools;
import common.base.tools.uniqueID.UniqueIdGenerator;

/**
 * 示例：压缩再解压每个参数，然后生成几个ID
 */
public class Example {

    public static void main(String[] args) {
        for (String text : args) {
            String compressed = GZipTools.compress(text);
            System.out.println("compressed length " + compressed.length() + " -> " + GZipTools.decompress(compressed));
        }
        UniqueIdGenerator generator = UniqueIdGenerator.getInstance(3, 7);
        for (int i = 0; i < 5; i++) {
            System.out.println("id " + generator.nextId());
        }
    }
}
