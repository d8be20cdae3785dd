// Stand-in for com.pedro.metadatavideo (a spherical video metadata injector), which no registry
// serves: writes a copy of an MP4 whose video track carries Spherical Video V1 metadata
// (equirectangular, mono) in a uuid box. The chunk offsets of media data placed after the movie box
// move by the bytes added.
package com.pedro.metadatavideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

public class VideoInjector {

    private static final byte[] SPHERICAL_UUID = {
            (byte) 0xff, (byte) 0xcc, (byte) 0x82, 0x63, (byte) 0xf8, 0x55, 0x4a, (byte) 0x93,
            (byte) 0x88, 0x14, 0x58, 0x7a, 0x02, 0x52, 0x1f, (byte) 0xdd};
    private static final String SPHERICAL_XML = "<?xml version=\"1.0\"?>"
            + "<rdf:SphericalVideo xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
            + " xmlns:GSpherical=\"http://ns.google.com/videos/1.0/spherical/\">"
            + "<GSpherical:Spherical>true</GSpherical:Spherical>"
            + "<GSpherical:Stitched>true</GSpherical:Stitched>"
            + "<GSpherical:StitchingSoftware>LucidApp</GSpherical:StitchingSoftware>"
            + "<GSpherical:ProjectionType>equirectangular</GSpherical:ProjectionType>"
            + "<GSpherical:StereoMode>mono</GSpherical:StereoMode>"
            + "</rdf:SphericalVideo>";

    /**
     * Returns false, leaving no output, when the input can't be read, has no movie box or no video
     * track, or the output can't be written.
     */
    public boolean injectVideo(String in, String out) {
        try (RandomAccessFile input = new RandomAccessFile(in, "r");
             FileOutputStream output = new FileOutputStream(out)) {
            FileChannel source = input.getChannel();
            FileChannel target = output.getChannel();
            long length = source.size();
            long moovStart = -1;
            long moovSize = 0;
            for (long pos = 0; pos < length; pos += boxSize(source, pos, length)) {
                if ("moov".equals(boxType(source, pos))) {
                    moovStart = pos;
                    moovSize = boxSize(source, pos, length);
                }
            }
            if (moovStart < 0) {
                throw new IOException("No moov box");
            }
            ByteBuffer moov = ByteBuffer.allocate((int) moovSize);
            source.read(moov, moovStart);
            byte[] newMoov = injectIntoMoov(moov.array(), moovStart + moovSize);
            copy(source, 0, moovStart, target);
            target.write(ByteBuffer.wrap(newMoov));
            copy(source, moovStart + moovSize, length - moovStart - moovSize, target);
            return true;
        } catch (IOException | RuntimeException e) {
            new File(out).delete();
            return false;
        }
    }

    /**
     * Returns the movie box with the uuid box appended to the video track, chunk offsets at or past
     * dataMovedFrom already moved by its size.
     */
    private static byte[] injectIntoMoov(byte[] moov, long dataMovedFrom) throws IOException {
        byte[] xml = SPHERICAL_XML.getBytes(Charset.forName("UTF-8"));
        int added = 8 + SPHERICAL_UUID.length + xml.length;
        ByteBuffer buffer = ByteBuffer.wrap(moov);
        if (buffer.getInt(0) != moov.length) {
            throw new IOException("Unsupported moov size");
        }
        int videoTrak = -1;
        for (int trak = 8; trak < moov.length; trak += size(buffer, trak)) {
            if (type(buffer, trak).equals("trak") && isVideo(buffer, trak)) {
                videoTrak = trak;
            }
        }
        for (int trak = 8; trak < moov.length; trak += size(buffer, trak)) {
            if (type(buffer, trak).equals("trak")) {
                moveChunkOffsets(buffer, find(buffer, trak, "mdia", "minf", "stbl"), dataMovedFrom, added);
            }
        }
        if (videoTrak < 0) {
            throw new IOException("No video track");
        }
        int trakEnd = videoTrak + size(buffer, videoTrak);
        ByteBuffer result = ByteBuffer.allocate(moov.length + added);
        result.put(moov, 0, trakEnd);
        result.putInt(added).put("uuid".getBytes(Charset.forName("US-ASCII"))).put(SPHERICAL_UUID).put(xml);
        result.put(moov, trakEnd, moov.length - trakEnd);
        result.putInt(0, moov.length + added);
        result.putInt(videoTrak, trakEnd - videoTrak + added);
        return result.array();
    }

    private static boolean isVideo(ByteBuffer buffer, int trak) throws IOException {
        int hdlr = find(buffer, trak, "mdia", "hdlr");
        return hdlr >= 0 && "vide".equals(type(buffer, hdlr + 12));
    }

    private static void moveChunkOffsets(ByteBuffer buffer, int stbl, long from, int by) throws IOException {
        if (stbl < 0) {
            return;
        }
        for (int box = stbl + 8; box < stbl + size(buffer, stbl); box += size(buffer, box)) {
            boolean co64 = type(buffer, box).equals("co64");
            if (co64 || type(buffer, box).equals("stco")) {
                int count = buffer.getInt(box + 12);
                for (int i = 0, entry = box + 16; i < count; i++, entry += co64 ? 8 : 4) {
                    if (co64 && buffer.getLong(entry) >= from) {
                        buffer.putLong(entry, buffer.getLong(entry) + by);
                    } else if (!co64 && (buffer.getInt(entry) & 0xFFFFFFFFL) >= from) {
                        buffer.putInt(entry, (int) ((buffer.getInt(entry) & 0xFFFFFFFFL) + by));
                    }
                }
            }
        }
    }

    /**
     * Follows the path of child box types down from a box; -1 when a step is missing.
     */
    private static int find(ByteBuffer buffer, int box, String... path) throws IOException {
        for (String wanted : path) {
            int end = box + size(buffer, box);
            int child = box + 8;
            while (child < end && !type(buffer, child).equals(wanted)) {
                child += size(buffer, child);
            }
            if (child >= end) {
                return -1;
            }
            box = child;
        }
        return box;
    }

    /**
     * A box's size inside the movie box, where every size is a 32-bit one.
     */
    private static int size(ByteBuffer buffer, int box) throws IOException {
        int size = buffer.getInt(box);
        if (size < 8) {
            throw new IOException("Unsupported box size " + size + " in moov at " + box);
        }
        return size;
    }

    private static String type(ByteBuffer buffer, int box) {
        byte[] type = new byte[4];
        for (int i = 0; i < 4; i++) {
            type[i] = buffer.get(box + 4 + i);
        }
        return new String(type, Charset.forName("US-ASCII"));
    }

    private static String boxType(FileChannel channel, long pos) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(8);
        channel.read(header, pos);
        return type(header, 0);
    }

    /**
     * A top-level box's size: 1 means a 64-bit size follows the type, 0 that it runs to the end.
     */
    private static long boxSize(FileChannel channel, long pos, long length) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(16);
        channel.read(header, pos);
        long size = header.getInt(0) & 0xFFFFFFFFL;
        if (size == 1) {
            size = header.getLong(8);
        } else if (size == 0) {
            size = length - pos;
        }
        if (size < 8) {
            throw new IOException("Bad box size at " + pos);
        }
        return size;
    }

    private static void copy(FileChannel source, long from, long count, FileChannel target) throws IOException {
        for (long done = 0; done < count; ) {
            done += source.transferTo(from + done, count - done, target);
        }
    }
}
