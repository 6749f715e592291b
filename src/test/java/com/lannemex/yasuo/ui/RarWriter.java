package com.lannemex.yasuo.ui;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.CRC32;

/**
 * Writes a RAR 4 (1.5-4.x format) archive of stored (method 0x30) files after the format's public
 * description: marker block, archive header, per file a file header and the data, end block.
 */
class RarWriter {

    /** name, text, name, text...; names use '\' between folders. */
    static void write(File rar, String... namesAndTexts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00});
        block(out, 0x73, 0, ByteBuffer.allocate(6));
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            byte[] name = namesAndTexts[i].getBytes();
            byte[] data = namesAndTexts[i + 1].getBytes();
            CRC32 crc = new CRC32();
            crc.update(data);
            // pack/unpack size, host, CRC, time, version 20, store, name size, attributes, name
            block(out, 0x74, 0x8000, ByteBuffer.allocate(25 + name.length).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(data.length).putInt(data.length).put((byte) 2).putInt((int) crc.getValue())
                    .putInt(43 << 25 | 1 << 21 | 1 << 16).put((byte) 20).put((byte) 0x30)
                    .putShort((short) name.length).putInt(0x20).put(name));
            out.write(data);
        }
        block(out, 0x7B, 0x4000, ByteBuffer.allocate(0));
        Files.write(rar.toPath(), out.toByteArray());
    }

    /** HEAD_CRC (low 16 bits of the CRC32 of the rest), HEAD_TYPE, HEAD_FLAGS, HEAD_SIZE, fields. */
    private static void block(ByteArrayOutputStream out, int type, int flags, ByteBuffer fields) {
        ByteBuffer block = ByteBuffer.allocate(7 + fields.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        block.putShort((short) 0).put((byte) type).putShort((short) flags)
                .putShort((short) block.capacity()).put(fields.array());
        CRC32 crc = new CRC32();
        crc.update(block.array(), 2, block.capacity() - 2);
        out.write(block.putShort(0, (short) crc.getValue()).array(), 0, block.capacity());
    }
}
