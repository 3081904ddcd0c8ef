/*
 * Loads URL images for one menu through a local HTTP server set as the client's proxy. The server
 * answers every path with a 4x2 PNG, except quebrado.png, which gets a text body, and
 * faltando.png, which gets 404. An unreadable file is put in the image cache before the menu
 * opens. Tests run frames until a texture appears or a log line is printed, then check the texture
 * and the cache file named by the URL's hash. Printed lines go into one shared list, so a line
 * printed while another test waited still counts.
 */
package com.welnoza.eisenmenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.ThreadDownloadImageData;
import net.minecraft.util.ResourceLocation;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Start;

/**
 * URL icons are fetched through the client's proxy: the URLs name a host that does not resolve,
 * and the proxy is an HTTP server of the test's own on 127.0.0.1.
 */
public class UrlImageTest {
    /**
     * The .invalid name never resolves, so only the proxy can answer these URLs.
     */
    private static final String BASE = "http://imagens.invalid/";

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();
    private static HttpServer http;
    private static Start start;
    /**
     * Every line printed since boot, kept across tests so no message is lost to a test that ran
     * frames earlier.
     */
    private static final List<String> seen = new ArrayList<String>();

    @BeforeClass
    public static void boot() throws Exception {
        BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] pngBytes = png.toByteArray();
        // Port 0 takes any free port; the address read back from the server is the one given to
        // the proxy.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // Paths are matched by suffix only, so the host in the proxied request does not
                // matter.
                byte[] body = path.endsWith("quebrado.png") ? "isto nao e imagem".getBytes(StandardCharsets.UTF_8) : pngBytes;
                // The length is sent before the body, so even the 404 has a fixed-length body.
                exchange.sendResponseHeaders(path.endsWith("faltando.png") ? 404 : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        http.start();

        // Written before the harness starts, so the cache entry for velho.png already exists and
        // cannot be read as an image.
        File stale = cacheFile("velho.png");
        stale.getParentFile().mkdirs();
        Files.write(stale.toPath(), "restos".getBytes(StandardCharsets.UTF_8));
        String icon = "{'type':'image','width':16,'height':16,'icon':{'kind':'url','value':'" + BASE;
        // The background is ok.png; the three icons are the broken, missing and stale cases.
        Host.menu(dir.getRoot(), "fotos", "{'id':'fotos','backgroundImage':{'kind':'url','value':'" + BASE
                + "ok.png'},'elements':[" + icon + "quebrado.png'}}," + icon + "faltando.png'}}," + icon + "velho.png'}}]}");

        start = new Start("--dir", dir.getRoot().getPath());
        // Set before the menu opens, so the first fetches already go through the local server.
        start.mc.field_110453_aa = new Proxy(Proxy.Type.HTTP, http.getAddress());
        seen.addAll(start.run("/menu open fotos"));
    }

    @AfterClass
    public static void stop() {
        http.stop(0);
    }

    private static String hash(String name) {
        // Cache and texture names both use the hex of the full URL's String.hashCode(); a negative
        // hash prints as eight hex digits with no sign.
        return Integer.toHexString((BASE + name).hashCode());
    }

    private static File cacheFile(String name) {
        return new File(dir.getRoot(), "config/eisenmenus/imagecache/" + hash(name) + ".png");
    }

    private static BufferedImage texture(String name) {
        // The field read from it stays null until an image is set, which awaitImage polls for.
        ThreadDownloadImageData texture = (ThreadDownloadImageData) start.mc.func_110434_K()
                .func_110581_b(new ResourceLocation("eisenmenus", "dynamic/" + hash(name)));
        return texture.field_110560_d;
    }

    /** Runs frames until the image is set, or five seconds have passed. */
    private static BufferedImage awaitImage(String name) throws Exception {
        for (int i = 0; i < 50 && texture(name) == null; i++) {
            // An empty run only advances frames, giving the download time to finish and be
            // applied.
            seen.addAll(start.run(""));
            Thread.sleep(100);
        }
        return texture(name);
    }

    /** Runs frames until a printed line holds the text, or five seconds have passed. */
    private static boolean awaitLine(String text) throws Exception {
        for (int i = 0; i < 50; i++) {
            seen.addAll(start.run(""));
            // Scans every line seen so far, not just this frame's, so a line printed before the
            // call is found.
            for (String line : seen) {
                if (line.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void anImageIsDownloadedCachedAndDecoded() throws Exception {
        BufferedImage image = awaitImage("ok.png");
        assertNotNull(image);
        // Width 4 is the served image; the cache file holds its PNG bytes and reads back with
        // height 2.
        assertEquals(4, image.getWidth());
        assertEquals(2, ImageIO.read(cacheFile("ok.png")).getHeight());
    }

    @Test
    public void anUnreadableCachedFileIsDiscardedAndFetchedAgain() throws Exception {
        // The junk file has been replaced: the texture loads and the cached file now decodes.
        assertNotNull(awaitImage("velho.png"));
        assertNotNull(ImageIO.read(cacheFile("velho.png")));
    }

    @Test
    public void anHttpErrorOrABodyThatIsNoImageLeavesNoImage() throws Exception {
        // Both messages name the full URL, and neither case leaves a texture or a cache file.
        assertTrue(awaitLine(BASE + "faltando.png got HTTP 404"));
        assertTrue(awaitLine("downloaded " + BASE + "quebrado.png but it did not decode"));
        assertNull(texture("faltando.png"));
        assertNull(texture("quebrado.png"));
        assertFalse(cacheFile("faltando.png").exists());
        assertFalse(cacheFile("quebrado.png").exists());
    }
}
