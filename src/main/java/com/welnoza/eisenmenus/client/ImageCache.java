package com.welnoza.eisenmenus.client;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.welnoza.eisenmenus.EisenMenusMod;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

/**
 * Bridge between a remote URL and something the GUI can pass to
 * {@code bindTexture}.
 *
 * <p>Anything that looks like a URL is downloaded by
 * {@link RemoteImageTexture} (disk-cached) and registered with the texture
 * manager under a dynamic ResourceLocation derived from the URL's hash, so
 * the same URL is only registered once per session. Anything else yields
 * {@code null}.</p>
 */
public class ImageCache {

    private static final Map<String, ResourceLocation> CACHE = new HashMap<String, ResourceLocation>();

    /** @return the {@link ResourceLocation} to bind, or {@code null} if no image should be drawn. */
    public static ResourceLocation get(String path) {
        if (path == null || !looksLikeUrl(path)) {
            return null;
        }

        ResourceLocation loc = CACHE.get(path);
        if (loc != null) return loc;

        // Dynamic namespace so the TextureManager can hold the texture under a
        // stable key distinct from anything that ships in a resource pack.
        loc = new ResourceLocation(EisenMenusMod.MODID, "dynamic/" + Integer.toHexString(path.hashCode()));
        RemoteImageTexture tex = new RemoteImageTexture(diskCacheFile(path), path);
        Minecraft.func_71410_x().func_110434_K().func_110579_a(loc, tex);
        CACHE.put(path, loc);
        return loc;
    }

    private static boolean looksLikeUrl(String s) {
        String t = s.trim();
        if (t.isEmpty()) return false;
        int idx = t.indexOf("://");
        return idx > 0 && idx <= 8;
    }

    /** Stable on-disk location so the file survives game restarts. */
    private static File diskCacheFile(String url) {
        File dir = new File(Minecraft.func_71410_x().field_71412_D, "config/" + EisenMenusMod.MODID + "/imagecache");
        dir.mkdirs();
        // The name uses the same hash as the ResourceLocation, so a URL maps to the same file
        // across restarts.
        return new File(dir, Integer.toHexString(url.hashCode()) + ".png");
    }
}
