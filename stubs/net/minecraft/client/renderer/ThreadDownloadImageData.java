/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.client.renderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

import org.apache.logging.log4j.LogManager;

/** A texture read from its cache file when there is one, else downloaded. */
public class ThreadDownloadImageData implements ITextureObject {
    private final File cacheFile;
    /** The decoded image, null until one is set. Public in the stand-in so that tests can see it. */
    public BufferedImage field_110560_d;

    public ThreadDownloadImageData(File cacheFile, String url, ResourceLocation fallback, IImageBuffer buffer) {
        this.cacheFile = cacheFile;
    }

    public void func_147641_a(BufferedImage image) {
        this.field_110560_d = image;
    }

    @Override
    public void func_110551_a(IResourceManager resourceManager) throws IOException {
        if (cacheFile != null && cacheFile.isFile()) {
            try {
                func_147641_a(ImageIO.read(cacheFile));
            } catch (IOException e) {
                LogManager.getLogger().error("Couldn't load skin " + cacheFile, e);
                func_152433_a();
            }
        } else {
            func_152433_a();
        }
    }

    /** Starts the download; the stand-in itself has nothing to fetch. */
    protected void func_152433_a() {
    }
}
