/*
 * Wraps a stream in a four-byte pushback buffer, peeks at the first bytes in the constructor to
 * pick a BomType, then pushes them back. skipBom drops the detected mark's length once; reads,
 * available and close go straight to the pushback stream.
 */
package de.elmenex.messeapp.core.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * An input stream that detects a leading Unicode byte order mark. The mark stays in the stream
 * until skipBom() is called.
 */
public class BomInputStream extends InputStream {

    public enum BomType {
        NONE(new byte[0]),
        UTF_32_LE(new byte[]{(byte) 0xFF, (byte) 0xFE, 0x00, 0x00}),
        UTF_32_BE(new byte[]{0x00, 0x00, (byte) 0xFE, (byte) 0xFF}),
        UTF_8(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}),
        UTF_16_LE(new byte[]{(byte) 0xFF, (byte) 0xFE}),
        UTF_16_BE(new byte[]{(byte) 0xFE, (byte) 0xFF});

        final byte[] bytes;

        BomType(byte[] bytes) {
            this.bytes = bytes;
        }
    }

    private final PushbackInputStream in;
    private final BomType bomType;
    private boolean skipped = false;

    public BomInputStream(InputStream inStream) throws IOException {
        in = new PushbackInputStream(inStream, 4);
        // Loops because one read may return fewer bytes than asked; it stops at four bytes or at
        // end of stream.
        byte[] head = new byte[4];
        int read = 0;
        int n;
        while (read < head.length && (n = in.read(head, read, head.length - read)) != -1) {
            read += n;
        }
        BomType found = BomType.NONE;
        // The longer marks are checked first, since UTF-32 LE begins with the UTF-16 LE mark.
        for (BomType type : BomType.values()) {
            // NONE is left out because its empty prefix would match every head.
            if (type != BomType.NONE && startsWith(head, read, type.bytes)) {
                found = type;
                break;
            }
        }
        bomType = found;
        if (read > 0) {
            // Pushes back only the count actually read, so a two-byte stream gets exactly two
            // bytes back.
            in.unread(head, 0, read);
        }
    }

    private static boolean startsWith(byte[] head, int length, byte[] prefix) {
        // A head shorter than the mark, such as 2 bytes read against a 3-byte mark, never matches.
        if (length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (head[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    public BomType getBomType() {
        return bomType;
    }

    public synchronized BomInputStream skipBom() throws IOException {
        if (!skipped) {
            // For NONE the length is zero, so nothing is skipped but the flag is still set.
            long left = bomType.bytes.length;
            while (left > 0) {
                long n = in.skip(left);
                // Stops when skip makes no progress, such as at end of stream, instead of looping
                // forever.
                if (n <= 0) {
                    break;
                }
                left -= n;
            }
            // Set even after a partial skip, so a second call never drops content bytes.
            skipped = true;
        }
        return this;
    }

    @Override
    public int read() throws IOException {
        return in.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
