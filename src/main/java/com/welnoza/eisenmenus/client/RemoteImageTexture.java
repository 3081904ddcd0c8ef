package com.welnoza.eisenmenus.client;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ThreadDownloadImageData;
import net.minecraft.client.resources.IResourceManager;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A {@code ThreadDownloadImageData} that fetches a single image from a URL,
 * caches it to disk and decodes it on the client.
 *
 * <p>Behaviour here:</p>
 * <ul>
 *   <li>Always sends a desktop Chrome {@code User-Agent}.</li>
 *   <li>Uses the client's proxy when opening the connection.</li>
 *   <li>If a cache file is set, the downloaded bytes are written to disk
 *       before being decoded; otherwise the image is decoded straight from
 *       the response stream.</li>
 *   <li>If the file on disk fails to decode, it is deleted so the texture is
 *       downloaded again.</li>
 * </ul>
 */
public class RemoteImageTexture extends ThreadDownloadImageData {

    private static final Logger logger = LogManager.getLogger("EisenMenus");
    private static final String USER_AGENT =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    private final File cacheFile;
    private final String url;

    public RemoteImageTexture(File cacheFile, String url) {
        super(cacheFile, url, null, null);
        // The download thread below reads these copies.
        this.cacheFile = cacheFile;
        this.url = url;
    }

    @Override
    public void func_110551_a(IResourceManager resourceManager) throws IOException {
        // If the disk cache has an unreadable file from a previous download,
        // discard it so the image is downloaded again.
        if (cacheFile != null && cacheFile.isFile()) {
            BufferedImage probe = null;
            try {
                probe = ImageIO.read(cacheFile);
            } catch (Exception ignored) {
                // treated as unreadable below
            }
            if (probe == null) {
                logger.warn("EisenMenus: discarding unreadable cached image {} for {}, will re-download", cacheFile, url);
                cacheFile.delete();
            }
        }
        super.func_110551_a(resourceManager);
    }

    /**
     * Runs on its own thread so that network waits never block the client.
     */
    protected void func_152433_a() {
        Thread thread = new Thread("EisenMenus Image Downloader") {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // Connects through the client's configured proxy instead of directly.
                    connection = (HttpURLConnection) new URL(url).openConnection(Minecraft.func_71410_x().func_110437_J());
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    connection.setRequestProperty("User-Agent", USER_AGENT);
                    connection.setRequestProperty("Accept", "image/png,image/*,*/*");
                    // Each limit is 10000 ms: one for the connection and one per read. A slow but
                    // steady response therefore has no overall limit.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.connect();

                    int status = connection.getResponseCode();
                    // Integer division accepts only 200 to 299. Any other status, such as 304 or
                    // 404, leaves the texture without an image. ImageCache keeps the location, so
                    // there is no retry until the next session.
                    if (status / 100 != 2) {
                        logger.warn("EisenMenus: image download for {} got HTTP {}", url, status);
                        return;
                    }

                    // A value of -1 means the length is unknown, and the check below is then
                    // skipped.
                    long expectedLength = connection.getContentLengthLong();
                    BufferedImage image;
                    if (cacheFile != null) {
                        FileUtils.copyInputStreamToFile(connection.getInputStream(), cacheFile);
                        // A mismatch is only logged, and decoding is still attempted.
                        if (expectedLength >= 0 && cacheFile.length() != expectedLength) {
                            logger.warn("EisenMenus: {} expected {} bytes but got {}",
                                    url, expectedLength, cacheFile.length());
                        }
                        // Decoding from the written file ensures the cached bytes are exactly what
                        // was decoded.
                        image = ImageIO.read(cacheFile);
                    } else {
                        image = ImageIO.read(connection.getInputStream());
                    }

                    if (image == null) {
                        logger.warn("EisenMenus: downloaded {} but it did not decode as an image", url);
                        if (cacheFile != null) {
                            // The file is deleted so the next load downloads it again instead of
                            // reusing it.
                            cacheFile.delete();
                        }
                        return;
                    }
                    // This is the only path that hands over an image. Every failure above only
                    // logs.
                    func_147641_a(image);
                } catch (Exception e) {
                    // Bad URLs, timeouts and I/O errors all end here and are only logged.
                    logger.warn("EisenMenus: failed to download image {}: {}", url, e.toString());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };
        // Daemon, so a hanging download does not keep the game from exiting.
        thread.setDaemon(true);
        thread.start();
    }
}
