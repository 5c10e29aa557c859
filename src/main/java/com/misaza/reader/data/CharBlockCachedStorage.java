/*
 * Loads a book's text blocks from per-block cache files, decodes them from UTF-16LE to chars and
 * keeps each loaded Block in memory, keyed by block index. loadData serves from the map first and
 * reads the file only on a miss; only blocks that were fully read are stored.
 */
package com.misaza.reader.data;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CharBlockCachedStorage {

    private static final String Tag = "CharBlockCachedStorage";

    /**
     * ConcurrentHashMap, so lookups and inserts from several threads don't corrupt the map; no
     * code here removes entries.
     */
    private final Map<Integer, Block> charBlockMap = new ConcurrentHashMap<>();

    ParseFinishData parseFinishData;

    private String cacheDir;

    public CharBlockCachedStorage(ParseFinishData parseFinishData, String cacheDir) {
        this.parseFinishData = parseFinishData;
        this.cacheDir = cacheDir;
    }

    Block loadData(int blockIndex) {

        Block block = charBlockMap.get(blockIndex);
        if(block == null) {
            Log.d("Tag", "blockIndex : " + blockIndex);
            block = loadBlockData(blockIndex);
        }
        return block;
    }

    private Block loadBlockData(int blockIndex) {

        int blockCount = parseFinishData.getBlockCount();
        // Rejects indexes at or past the block count, e.g. index 4 when getBlockCount() is 4.
        if (blockIndex + 1 > blockCount) {
            return null;
        }

        // Plain concatenation, so cacheDir needs its trailing separator: "/c/" and 3 give
        // "/c/3.cache".
        String filePath = cacheDir + blockIndex + ".cache";

        File ioFile = new File(filePath);
        if (!ioFile.exists()) {
            Log.d("CharBlockCachedStorage", "loadBlockData CharBlockCachedStorage::loadBlockDataByIndex : Cannot open file for reading");
            return null;
        }

        Block block = new Block();
        // Size is in bytes; ParagraphBuilder halves it to get the char count.
        block.size = (int)ioFile.length();
        byte[] blockData = new byte[block.size];

        RandomAccessFile randomFile = null;
        try {
            randomFile = new RandomAccessFile(ioFile, "r");
            randomFile.seek(0);
            int rd = randomFile.read(blockData);
            // A single read that returns fewer bytes than the file length counts as a failure and
            // is not retried.
            if (rd != blockData.length) {
                Log.d("CharBlockCachedStorage", "loadBlockData rd != blockData.length");
                return null;
            }

            // 缓存文件按 UTF-16LE 存储字符
            ByteBuffer byteBuffer = ByteBuffer.allocate(block.size);
            ((Buffer) byteBuffer.put(blockData)).flip();
            // flip set the limit to the bytes written and the position to 0, so decode reads the
            // whole file, two bytes per char.
            CharBuffer decode = StandardCharsets.UTF_16LE.decode(byteBuffer);
            block.data = decode.array();

        } catch (IOException e) {
            Log.d("CharBlockCachedStorage", "loadBlockData error : " + e.getMessage());
            e.printStackTrace();
            // On an I/O error null is returned and nothing is cached, so the next call tries again.
            block.size = 0;
            return null;
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // fileName is not set on this path; the stored Block carries only size and data.
        charBlockMap.put(blockIndex, block);
        return block;
    }
}
