/*
 * Compresses and expands menu payloads as whole byte arrays with the JDK gzip streams, so
 * gunzip(gzip(x)) gives x back. Any IOException becomes a RuntimeException, including the one
 * thrown when the input does not start with a gzip header.
 */
package com.welnoza.eisenmenus.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip for the length-prefixed menu payloads. I/O errors become unchecked, so a corrupt payload
 * fails the packet instead of being read as an empty menu.
 */
public final class GzipUtil {

    private GzipUtil() {
    }

    public static byte[] gzip(byte[] raw) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            try {
                gzip.write(raw);
            } finally {
                gzip.close();
            }
            // Read only after close, because close finishes the deflate data and appends the gzip
            // trailer; bytes taken earlier would be cut short and fail to gunzip.
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("Failed to gzip menu payload", e);
        }
    }

    public static byte[] gunzip(byte[] compressed) {
        try {
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(compressed));
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                // Copies in 4096-byte chunks until read reports the end of the stream.
                while ((n = gzip.read(chunk)) > 0) {
                    out.write(chunk, 0, n);
                }
                return out.toByteArray();
            } finally {
                gzip.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to gunzip menu payload", e);
        }
    }
}
