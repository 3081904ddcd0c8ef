/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.client;

import java.io.File;
import java.net.Proxy;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.texture.TextureManager;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

import standin.Start;

/** The client: a real LWJGL display (854x480 pixels by default) at GUI scale 2. */
public class Minecraft {
    private static Minecraft instance;

    /** The open screen, or null. */
    public GuiScreen field_71462_r;
    /** The game directory. */
    public final File field_71412_D;
    /** Display width and height in pixels. */
    public int field_71443_c;
    public int field_71440_d;
    /** The proxy the client's downloads go through. */
    public Proxy field_110453_aa = Proxy.NO_PROXY;
    public final FontRenderer field_71466_p = new FontRenderer();
    private final TextureManager textureManager = new TextureManager();

    public Minecraft(File gameDir, int width, int height) throws LWJGLException {
        instance = this;
        this.field_71412_D = gameDir;
        this.field_71443_c = width;
        this.field_71440_d = height;
        Display.setDisplayMode(new DisplayMode(field_71443_c, field_71440_d));
        Display.setTitle("Minecraft 1.7.10");
        Display.create();
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    public TextureManager func_110434_K() {
        return textureManager;
    }

    public Proxy func_110437_J() {
        return field_110453_aa;
    }

    /** Closes the open screen, then opens the given one (null for none) at the scaled size. */
    public void func_147108_a(GuiScreen screen) {
        if (field_71462_r != null) {
            field_71462_r.func_146281_b();
        }
        field_71462_r = screen;
        Start.print("[screen] " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        if (screen != null) {
            screen.func_146280_a(this, field_71443_c / 2, field_71440_d / 2);
        }
    }
}
