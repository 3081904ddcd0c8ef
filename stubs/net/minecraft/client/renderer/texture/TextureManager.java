/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

import org.apache.logging.log4j.LogManager;

/** Textures by location. Binding draws nothing, as textures are blank placeholders here. */
public class TextureManager {
    private final Map<ResourceLocation, ITextureObject> textures = new HashMap<ResourceLocation, ITextureObject>();

    public void func_110577_a(ResourceLocation location) {
    }

    /** Registers the texture and loads it; false when loading fails. */
    public boolean func_110579_a(ResourceLocation location, ITextureObject texture) {
        textures.put(location, texture);
        try {
            texture.func_110551_a(null);
            return true;
        } catch (IOException e) {
            LogManager.getLogger().warn("Failed to load texture: " + location, e);
            return false;
        }
    }

    public ITextureObject func_110581_b(ResourceLocation location) {
        return textures.get(location);
    }
}
