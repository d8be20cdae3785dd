// Stand-in for pixy.meta (the Pixy image metadata library), which no registry serves: writes an XMP
// packet into a JPEG. The JPEG is copied with its XMP segment, if any, replaced by an APP1 segment
// holding the packet as given, placed after the other APPn segments.
package pixy.meta;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

public class Metadata {

    private static final byte[] XMP_ID = "http://ns.adobe.com/xap/1.0/\0".getBytes(Charset.forName("US-ASCII"));
    private static final int SOI = 0xD8;
    private static final int APP0 = 0xE0;
    private static final int APP1 = 0xE1;
    private static final int APP15 = 0xEF;

    public static void insertXMP(InputStream is, OutputStream os, String xmp) throws IOException {
        byte[] packet = xmp.getBytes(Charset.forName("UTF-8"));
        int segmentLength = 2 + XMP_ID.length + packet.length;
        if (segmentLength > 0xFFFF) {
            throw new IOException("XMP packet too long for one APP1 segment: " + packet.length + " bytes");
        }
        DataInputStream in = new DataInputStream(new BufferedInputStream(is));
        DataOutputStream out = new DataOutputStream(os);
        if (in.readUnsignedByte() != 0xFF || in.readUnsignedByte() != SOI) {
            throw new IOException("Not a JPEG");
        }
        out.writeShort(0xFF00 | SOI);
        int marker;
        while ((marker = nextMarker(in)) >= APP0 && marker <= APP15) {
            byte[] data = new byte[in.readUnsignedShort() - 2];
            in.readFully(data);
            boolean oldXmp = marker == APP1 && data.length >= XMP_ID.length
                    && Arrays.equals(Arrays.copyOf(data, XMP_ID.length), XMP_ID);
            if (!oldXmp) {
                out.writeShort(0xFF00 | marker);
                out.writeShort(data.length + 2);
                out.write(data);
            }
        }
        out.writeShort(0xFF00 | APP1);
        out.writeShort(segmentLength);
        out.write(XMP_ID);
        out.write(packet);
        out.writeShort(0xFF00 | marker);
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /**
     * Reads a marker, skipping the 0xFF fill bytes before its code.
     */
    private static int nextMarker(DataInputStream in) throws IOException {
        if (in.readUnsignedByte() != 0xFF) {
            throw new IOException("JPEG marker expected");
        }
        int code;
        while ((code = in.readUnsignedByte()) == 0xFF) {
        }
        return code;
    }
}
