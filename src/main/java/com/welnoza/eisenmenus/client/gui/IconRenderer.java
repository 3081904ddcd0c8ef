/*
 * Draws a menu icon from an IconSpec into a w-by-h box at (x, y), and the spec's kind string picks
 * the path. The url, resource and vanilla kinds all end in drawTexturedRegion, which draws one
 * textured quad. url gets its location from ImageCache, resource turns the value into a location,
 * and vanilla first converts pixel coordinates into fractions of the atlas. The item kind looks
 * the value up in the Forge item registry and draws it through the item renderer, scaled from its
 * 16x16 size.
 */
package com.welnoza.eisenmenus.client.gui;

import com.welnoza.eisenmenus.client.ImageCache;
import com.welnoza.eisenmenus.menu.IconSpec;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraftforge.registries.ForgeRegistries;

/** Shared icon drawing used by the menu renderer. */
final class IconRenderer {

    /**
     * Holds only static helpers, so the private constructor stops anyone from creating an
     * instance.
     */
    private IconRenderer() {
    }

    static void draw(MatrixStack matrixStack, IconSpec icon, int x, int y, int w, int h) {
        // A missing spec or kind draws nothing, and any kind not matched below falls to the silent
        // default.
        if (icon == null || icon.kind == null) {
            return;
        }
        switch (icon.kind) {
            case "url":
                // The cached location reaches the same null check in drawTexturedRegion that every
                // other location goes through.
                drawTexturedQuad(matrixStack, ImageCache.get(icon.value), x, y, w, h);
                break;
            case "resource":
                if (icon.value != null) {
                    drawTexturedQuad(matrixStack, new ResourceLocation(icon.value), x, y, w, h);
                }
                break;
            case "vanilla":
                drawAtlasRegion(matrixStack, icon, x, y, w, h);
                break;
            case "item":
                drawItemIcon(icon, x, y, w, h);
                break;
            default:
                break;
        }
    }

    static void drawTexturedQuad(MatrixStack matrixStack, ResourceLocation location, int x, int y, int w, int h) {
        // Using the UV range 0 to 1 stretches the whole texture across the box.
        drawTexturedRegion(matrixStack, location, x, y, w, h, 0, 0, 1, 1);
    }

    static void drawTexturedRegion(MatrixStack matrixStack, ResourceLocation location, int x, int y, int w, int h,
                                   float u0, float v0, float u1, float v1) {
        if (location == null) {
            return;
        }
        Minecraft.func_71410_x().func_110434_K().func_110577_a(location);
        RenderSystem.enableTexture();
        RenderSystem.enableBlend();
        RenderSystem.color4f(1, 1, 1, 1);
        Matrix4f matrix = matrixStack.func_227866_c_().func_227870_a_();
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        // 7 = GL_QUADS
        buffer.func_181668_a(7, DefaultVertexFormats.field_181707_g);
        // The corners go bottom-left, bottom-right, top-right, top-left, with y + h as the bottom
        // edge, so v1 lands on the bottom and the image keeps its orientation.
        buffer.func_227888_a_(matrix, x, y + h, 0).func_225583_a_(u0, v1).func_181675_d();
        buffer.func_227888_a_(matrix, x + w, y + h, 0).func_225583_a_(u1, v1).func_181675_d();
        buffer.func_227888_a_(matrix, x + w, y, 0).func_225583_a_(u1, v0).func_181675_d();
        buffer.func_227888_a_(matrix, x, y, 0).func_225583_a_(u0, v0).func_181675_d();
        tessellator.func_78381_a();
        // Blending is switched off again, so it stays on only for this quad, while texturing is
        // left enabled.
        RenderSystem.disableBlend();
    }

    private static void drawAtlasRegion(MatrixStack matrixStack, IconSpec icon, int x, int y, int w, int h) {
        if (icon.value == null) {
            return;
        }
        // Example: u=16, texW=16 and atlasWidth=256 give u0=0.0625 and u1=0.125, so only that
        // 16-pixel strip of the atlas is drawn.
        float u0 = icon.u / (float) icon.atlasWidth;
        float v0 = icon.v / (float) icon.atlasHeight;
        float u1 = (icon.u + icon.texW) / (float) icon.atlasWidth;
        float v1 = (icon.v + icon.texH) / (float) icon.atlasHeight;
        drawTexturedRegion(matrixStack, new ResourceLocation(icon.value), x, y, w, h, u0, v0, u1, v1);
    }

    static void drawItemIcon(IconSpec icon, int x, int y, int w, int h) {
        if (icon.value == null) {
            return;
        }
        ResourceLocation itemId = ResourceLocation.func_208304_a(icon.value.trim());
        Item item = itemId == null ? null : ForgeRegistries.ITEMS.getValue(itemId);
        // An id that fails to parse, an id not in the registry, or Items.field_190931_a all draw
        // nothing.
        if (item == null || item == Items.field_190931_a) {
            return;
        }
        ItemStack stack = new ItemStack(item, 1);
        // A damage of 0 leaves the new stack as it is, and any other value is applied through
        // func_196085_b.
        if (icon.damage != 0) {
            stack.func_196085_b(icon.damage);
        }
        ItemRenderer itemRenderer = Minecraft.func_71410_x().func_175599_af();
        // The item is drawn as a 16x16 icon at the origin, so move and scale the GL matrix
        // to place it at the requested position and size.
        RenderSystem.pushMatrix();
        RenderSystem.translatef(x, y, 0);
        // The translate comes before the scale, so the icon's origin stays at (x, y). Example:
        // w=h=32 scales by 2 and the item fills the box, while an exact 16x16 box skips scaling.
        if (w != 16 || h != 16) {
            RenderSystem.scalef(w / 16.0f, h / 16.0f, 1.0f);
        }
        itemRenderer.func_180450_b(stack, 0, 0);
        // Popping the matrix matches the push above, so the translate and scale never reach later
        // drawing.
        RenderSystem.popMatrix();
    }
}
