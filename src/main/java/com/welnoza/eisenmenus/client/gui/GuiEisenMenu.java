/*
 * Builds a menu screen from a MenuView and sends button clicks back to the server over
 * PacketHandler. The initialisation override resolves theme colours and the panel rectangle, then
 * calls layout for the close-button and tab hit areas. Each frame draws the backdrop, panel,
 * header, close button and tabs, then the shared elements followed by the active tab's elements,
 * rebuilding buttonHits as it goes, and finishes with a tooltip. The click override checks the
 * close rect, then the tab hits, then the button hits recorded in the last frame, so
 * initialisation must run before drawing or clicking. Inline text styling is done by MenuMarkup.
 */
package com.welnoza.eisenmenus.client.gui;

import com.welnoza.eisenmenus.client.ImageCache;
import com.welnoza.eisenmenus.menu.IconSpec;
import com.welnoza.eisenmenus.menu.MenuView;
import com.welnoza.eisenmenus.network.MessageButtonClicked;
import com.welnoza.eisenmenus.network.PacketHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public class GuiEisenMenu extends GuiScreen {

    /**
     * Height of the title strip; the tab row and contentTop shift down by it unless the header is
     * hidden.
     */
    private static final int HEADER_HEIGHT = 22;
    private static final int TAB_HEIGHT = 16;

    /** Shared item renderer for item icons. */
    private static final RenderItem ITEM_RENDER = new RenderItem();

    private final MenuView view;
    /**
     * Selected tab id: it starts as the first tab's id and changes only on a tab click. When it is
     * null or matches no tab, findActiveTab falls back to the first tab, but drawTabs highlights
     * none.
     */
    private String activeTabId;

    /**
     * Panel rectangle in screen pixels, set during initialisation; every element, tab and
     * close-button position is derived from it.
     */
    private int guiLeft, guiTop, guiWidth, guiHeight;
    private int accentBright, accentDim, background;

    /**
     * The close rect and tabHits are rebuilt on initialisation, while buttonHits is rebuilt every
     * frame, so a click is tested against the button positions drawn in the last frame.
     */
    private Rect closeButtonRect;
    private final List<TabHit> tabHits = new ArrayList<TabHit>();
    private final List<ButtonHit> buttonHits = new ArrayList<ButtonHit>();
    /**
     * Cached by the draw and click methods because drawButtonElement takes no mouse arguments and
     * reads its hover state from here.
     */
    private int lastMouseX, lastMouseY;

    public GuiEisenMenu(MenuView view) {
        this.view = view;
        // With a null view or no tabs, activeTabId stays null.
        if (view != null && view.tabs != null && !view.tabs.isEmpty()) {
            this.activeTabId = view.tabs.get(0).id;
        }
    }

    @Override
    public void func_73866_w_() {
        if (view == null) {
            this.field_146297_k.func_147108_a(null);
            return;
        }
        // Absent or unparseable colours fall back to theme defaults; the accent yields a bright
        // variant for highlights and a dim one for borders.
        int accent = MenuTheme.parseHex(view.accentColor, MenuTheme.DEFAULT_ACCENT);
        this.accentBright = MenuTheme.bright(accent);
        this.accentDim = MenuTheme.dim(accent);
        this.background = MenuTheme.parseHex(view.background, MenuTheme.PANEL_BG);

        if (view.fullscreen) {
            this.guiWidth = this.field_146294_l;
            this.guiHeight = this.field_146295_m;
        } else {
            // Clamped to at least 60x40 and to at most 10 pixels smaller than the screen: on a
            // 300-wide screen, width 30 becomes 60 and width 500 becomes 290.
            this.guiWidth = Math.min(Math.max(view.width, 60), this.field_146294_l - 10);
            this.guiHeight = Math.min(Math.max(view.height, 40), this.field_146295_m - 10);
        }
        // Centres the panel; a 290-wide panel on a 300-wide screen gets guiLeft (300-290)/2 = 5.
        this.guiLeft = (this.field_146294_l - this.guiWidth) / 2;
        this.guiTop = (this.field_146295_m - this.guiHeight) / 2;

        this.field_146292_n.clear();
        // layout has to come after the geometry above, since the close rect and tab positions are
        // computed from guiLeft, guiTop and guiWidth.
        layout();
    }

    private void layout() {
        // A 14-pixel square inset 4 pixels from the panel's top-right corner.
        closeButtonRect = new Rect(guiLeft + guiWidth - 18, guiTop + 4, 14, 14);
        tabHits.clear();
        // Tabs are laid out only when there are at least two. Each is its label width plus 14
        // pixels, with a 2-pixel gap: a 40-pixel label gives a 54-wide tab, and the next one
        // starts 56 pixels further right.
        if (view.tabs != null && view.tabs.size() > 1) {
            int x = guiLeft + 6;
            int y = guiTop + (view.hideHeader ? 0 : HEADER_HEIGHT);
            for (MenuView.ViewTab tab : view.tabs) {
                String label = tab.label == null ? tab.id : tab.label;
                int w = field_146289_q.func_78256_a(label) + 14;
                tabHits.add(new TabHit(tab, x, y, w, TAB_HEIGHT));
                x += w + 2;
            }
        }
    }

    private int contentTop() {
        // With the header shown and several tabs, content starts 22 + 16 + 2 = 40 pixels below
        // guiTop.
        return guiTop + (view.hideHeader ? 0 : HEADER_HEIGHT) + (view.tabs != null && view.tabs.size() > 1 ? TAB_HEIGHT + 2 : 0);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        if (view == null) return;
        // Stored before any element is drawn, so that button hover checks this frame see the
        // current position.
        this.lastMouseX = mouseX;
        this.lastMouseY = mouseY;

        // Dim the world behind the menu.
        this.func_73734_a(0, 0, this.field_146294_l, this.field_146295_m, MenuTheme.DIM_BACKDROP);

        // A background image is stretched over the whole panel and replaces the fill colour.
        if (view.backgroundImage != null) {
            drawIcon(view.backgroundImage, guiLeft, guiTop, guiWidth, guiHeight);
        } else {
            this.func_73734_a(guiLeft, guiTop, guiLeft + guiWidth, guiTop + guiHeight, background);
        }

        if (!view.hideHeader) {
            this.func_73734_a(guiLeft, guiTop, guiLeft + guiWidth, guiTop + HEADER_HEIGHT, MenuTheme.PANEL_HEADER_BG);
        }
        drawPanelBorder();

        if (!view.hideHeader) {
            String title = view.title == null ? "" : view.title;
            this.func_73731_b(this.field_146289_q, "\u00A7l" + title, guiLeft + 8, guiTop + 7, accentBright);
        }

        drawCloseButton(mouseX, mouseY);
        drawTabs(mouseX, mouseY);

        // Cleared here and refilled by drawButtonElement in draw order.
        buttonHits.clear();
        if (view.elements != null) {
            // Shared elements go first and the active tab's elements second, so tab content paints
            // over shared content.
            for (MenuView.ViewElement e : view.elements) drawElement(e);
        }
        MenuView.ViewTab active = findActiveTab();
        if (active != null && active.elements != null) {
            for (MenuView.ViewElement e : active.elements) drawElement(e);
        }

        // Drawn last so the tooltip sits above every element.
        drawTooltip(mouseX, mouseY);
    }

    private MenuView.ViewTab findActiveTab() {
        if (view.tabs == null) return null;
        for (MenuView.ViewTab tab : view.tabs) {
            if (tab.id != null && tab.id.equals(activeTabId)) return tab;
        }
        // Fallback when no tab id matches activeTabId.
        return view.tabs.isEmpty() ? null : view.tabs.get(0);
    }

    private void drawCloseButton(int mouseX, int mouseY) {
        boolean hovered = closeButtonRect.contains(mouseX, mouseY);
        int bg = hovered ? 0xFF1B4A63 : MenuTheme.FIELD_BG;
        this.func_73734_a(closeButtonRect.x, closeButtonRect.y, closeButtonRect.x + closeButtonRect.w, closeButtonRect.y + closeButtonRect.h, bg);
        drawBorder(closeButtonRect.x, closeButtonRect.y, closeButtonRect.w, closeButtonRect.h, accentDim);
        this.func_73732_a(this.field_146289_q, "\u00D7", closeButtonRect.x + closeButtonRect.w / 2, closeButtonRect.y + 3, MenuTheme.TEXT_BODY);
    }

    private void drawTabs(int mouseX, int mouseY) {
        for (TabHit hit : tabHits) {
            boolean active = hit.tab.id != null && hit.tab.id.equals(activeTabId);
            boolean hovered = hit.rect.contains(mouseX, mouseY);
            // The active tab takes the field colour regardless of hover; hover only changes
            // inactive tabs.
            int bg = active ? MenuTheme.FIELD_BG : (hovered ? 0xFF17222C : MenuTheme.PANEL_HEADER_BG);
            this.func_73734_a(hit.rect.x, hit.rect.y, hit.rect.x + hit.rect.w, hit.rect.y + hit.rect.h, bg);
            if (active) {
                // A 2-pixel accent underline along the bottom edge of the active tab.
                this.func_73734_a(hit.rect.x, hit.rect.y + hit.rect.h - 2, hit.rect.x + hit.rect.w, hit.rect.y + hit.rect.h, accentBright);
            }
            String label = hit.tab.label == null ? hit.tab.id : hit.tab.label;
            int color = active ? accentBright : MenuTheme.TEXT_LABEL;
            this.func_73732_a(this.field_146289_q, label, hit.rect.x + hit.rect.w / 2, hit.rect.y + 4, color);
        }
    }

    private void drawElement(MenuView.ViewElement e) {
        // Element coordinates are offsets from the panel's left edge and from contentTop. Unknown
        // types fall to the default case and draw nothing.
        if (e == null || e.type == null) return;
        int x = guiLeft + e.x;
        int y = contentTop() + e.y;
        switch (e.type) {
            case "panel":
                drawPanel(e, x, y);
                break;
            case "label":
                drawLabel(e, x, y);
                break;
            case "image":
                // Images without a positive size default to 16x16.
                drawIcon(e.icon, x, y, e.width > 0 ? e.width : 16, e.height > 0 ? e.height : 16);
                break;
            case "progressbar":
                drawProgressBar(e, x, y);
                break;
            case "button":
                drawButtonElement(e, x, y);
                break;
            default:
                break;
        }
    }

    private void drawPanel(MenuView.ViewElement e, int x, int y) {
        int color = MenuTheme.parseHex(e.color, MenuTheme.FIELD_BG);
        this.func_73734_a(x, y, x + e.width, y + e.height, color);
        // A border is drawn only when borderColor is set; an unparseable value falls back to
        // accentDim.
        if (e.borderColor != null) {
            drawBorder(x, y, e.width, e.height, MenuTheme.parseHex(e.borderColor, accentDim));
        }
    }

    private void drawLabel(MenuView.ViewElement e, int x, int y) {
        int color = MenuTheme.parseHex(e.textColor, MenuTheme.TEXT_BODY);
        drawMultilineText(e.text, x, y, color, e.bold, e.centered, e.textScale);
    }

    /** Renders newline-separated lines of markup text. */
    private void drawMultilineText(String text, int x, int y, int color, boolean bold, boolean centered, float scale) {
        if (text == null) return;
        // Line spacing scales with the text: a font height of 9 at scale 1.5 gives round(10 * 1.5)
        // = 15.
        int lineHeight = Math.round((this.field_146289_q.field_78288_b + 1) * scale);
        // The -1 limit keeps trailing empty lines, so "a\n" yields two lines and takes two line
        // heights.
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            MenuMarkup.draw(this.field_146289_q, lines[i], x, y + i * lineHeight, color, bold, centered, scale);
        }
    }

    private void drawProgressBar(MenuView.ViewElement e, int x, int y) {
        int w = e.width > 0 ? e.width : 100;
        int h = e.height > 0 ? e.height : 10;
        this.func_73734_a(x, y, x + w, y + h, MenuTheme.FIELD_BG);
        drawBorder(x, y, w, h, MenuTheme.parseHex(e.borderColor, accentDim));
        // The fill spans the inner width w - 2 and is clamped to 0..1. With a ratio of 0.25 and w
        // = 100, the fill is round(98 * 0.25) = 25 pixels; max <= 0 leaves the bar empty.
        double fraction = (e.max > 0) ? Math.max(0, Math.min(1, e.value / e.max)) : 0;
        int fillWidth = (int) Math.round((w - 2) * fraction);
        if (fillWidth > 0) {
            int fillColor = MenuTheme.parseHex(e.color, accentBright);
            this.func_73734_a(x + 1, y + 1, x + 1 + fillWidth, y + h - 1, fillColor);
        }
        if (e.text != null && !e.text.isEmpty()) {
            // Text is centred horizontally, and vertically for 8-pixel glyphs: with h = 10 it sits
            // at y + 1.
            MenuMarkup.draw(this.field_146289_q, e.text, x + w / 2, y + (h - 8) / 2,
                    MenuTheme.TEXT_BODY, false, true, e.textScale);
        }
    }

    private void drawButtonElement(MenuView.ViewElement e, int x, int y) {
        int w = e.width > 0 ? e.width : 80;
        int h = e.height > 0 ? e.height : 20;
        Rect rect = new Rect(x, y, w, h);
        boolean hovered = rect.contains(lastMouseX, lastMouseY);
        // Locked or used buttons render as disabled, but this flag plays no part in the click
        // handler.
        boolean disabled = e.locked || e.used;

        // The image style is used only when an icon exists; otherwise it falls back to the flat
        // style.
        if (e.imageButton && e.icon != null) {
            drawImageButton(e, x, y, w, h, hovered, disabled);
        } else {
            drawFlatButton(e, x, y, w, h, hovered, disabled);
        }

        // Locked takes precedence: it shows lockMessage, a used button shows no tooltip, and any
        // other button shows its own tooltip.
        String tooltip = e.locked ? e.lockMessage : (e.used ? null : e.tooltip);
        buttonHits.add(new ButtonHit(e, rect, tooltip));
    }

    private void drawFlatButton(MenuView.ViewElement e, int x, int y, int w, int h, boolean hovered, boolean disabled) {
        int bg = disabled ? MenuTheme.PANEL_HEADER_BG : (hovered ? 0xFF1B4A63 : MenuTheme.FIELD_BG);
        int border = disabled ? MenuTheme.TEXT_MUTED : (hovered ? accentBright : accentDim);
        this.func_73734_a(x, y, x + w, y + h, bg);
        drawBorder(x, y, w, h, border);

        // The icon is at most 16 pixels and leaves 2 pixels of margin: h = 20 gives 16 and text at
        // x + 24, while h = 12 gives 8 and text at x + 16.
        int iconSize = Math.min(h - 4, 16);
        int textX = x + 6;
        if (e.icon != null) {
            drawIcon(e.icon, x + 4, y + (h - iconSize) / 2, iconSize, iconSize);
            textX = x + 8 + iconSize;
        }
        // A used button shows usedText when it is non-empty, otherwise its normal text.
        String text = (e.used && e.usedText != null && !e.usedText.isEmpty()) ? e.usedText : (e.text == null ? "" : e.text);
        int textColor = disabled ? MenuTheme.TEXT_MUTED : MenuTheme.TEXT_BODY;
        String[] lines = text.split("\n", -1);
        int lineHeight = Math.round((this.field_146289_q.field_78288_b + 1) * e.textScale);
        // Vertically centres the text block: with a line height of 10, two lines give 19 pixels,
        // and in a 20-high button they start at y + (20 - 19) / 2 = y.
        int blockHeight = lines.length * lineHeight - 1;
        int textY = y + (h - blockHeight) / 2;
        for (int i = 0; i < lines.length; i++) {
            int ly = textY + i * lineHeight;
            // Centred text applies only without an icon; with an icon, text always starts right of
            // it.
            if (e.icon == null && e.centered) {
                MenuMarkup.draw(this.field_146289_q, lines[i], x + w / 2, ly, textColor, false, true, e.textScale);
            } else {
                MenuMarkup.draw(this.field_146289_q, lines[i], textX, ly, textColor, false, false, e.textScale);
            }
        }
    }

    private void drawImageButton(MenuView.ViewElement e, int x, int y, int w, int h, boolean hovered, boolean disabled) {
        drawIcon(e.icon, x, y, w, h);
        if (disabled) {
            // A translucent dark overlay marks a disabled button, and a faint light one marks
            // hover.
            this.func_73734_a(x, y, x + w, y + h, 0x99000000);
        } else if (hovered) {
            this.func_73734_a(x, y, x + w, y + h, 0x33FFFFFF);
        }
        String text = (e.used && e.usedText != null && !e.usedText.isEmpty()) ? e.usedText : (e.text == null ? "" : e.text);
        if (!text.isEmpty()) {
            int textColor = disabled ? MenuTheme.TEXT_MUTED : MenuTheme.TEXT_BODY;
            String[] lines = text.split("\n", -1);
            int lineHeight = Math.round((this.field_146289_q.field_78288_b + 1) * e.textScale);
            int blockHeight = lines.length * lineHeight - 1;
            int textY = y + (h - blockHeight) / 2;
            for (int i = 0; i < lines.length; i++) {
                MenuMarkup.draw(this.field_146289_q, lines[i], x + w / 2, textY + i * lineHeight, textColor, false, true, e.textScale);
            }
        }
    }

    private void drawTooltip(int mouseX, int mouseY) {
        for (ButtonHit hit : buttonHits) {
            // Only the first matching hit in draw order gets a tooltip; empty tooltips are skipped
            // so a button beneath can still show one.
            if (hit.tooltip != null && !hit.tooltip.isEmpty() && hit.rect.contains(mouseX, mouseY)) {
                drawCustomTooltip(hit.tooltip, mouseX, mouseY);
                return;
            }
        }
    }

    private void drawCustomTooltip(String text, int mouseX, int mouseY) {
        String[] lines = text.split("\n", -1);
        // Tooltip lines ignore textScale and use the font height plus 2.
        int lineHeight = this.field_146289_q.field_78288_b + 2;
        int maxWidth = 0;
        for (String line : lines) maxWidth = Math.max(maxWidth, MenuMarkup.width(this.field_146289_q, line, false));
        int boxW = maxWidth + 6;
        int boxH = lines.length * lineHeight + 2;
        int x = mouseX + 12;
        int y = mouseY - 12;
        // Flips left when the box would pass the right edge: at mouseX 280 with boxW 50 on a
        // 320-wide screen, 280 + 12 + 50 + 3 = 345 > 320, so x becomes 280 - 12 - 50 = 218.
        if (x + boxW + 3 > this.field_146294_l) x = mouseX - 12 - boxW;
        if (y + boxH + 3 > this.field_146295_m) y = this.field_146295_m - boxH - 3;
        // Applied after the bottom clamp, so a box taller than the screen is pinned to the top.
        if (y < 3) y = 3;
        this.func_73734_a(x - 3, y - 3, x + boxW + 3, y + boxH + 3, 0xF0101820);
        drawBorder(x - 3, y - 3, boxW + 6, boxH + 6, accentDim);
        for (int i = 0; i < lines.length; i++) {
            MenuMarkup.draw(this.field_146289_q, lines[i], x, y + i * lineHeight + 1, MenuTheme.TEXT_BODY, false, false);
        }
    }

    private void drawPanelBorder() {
        drawBorder(guiLeft, guiTop, guiWidth, guiHeight, accentDim);
        // An accent line along the header's bottom pixel row separates it from the content.
        if (!view.hideHeader) {
            this.func_73734_a(guiLeft, guiTop + HEADER_HEIGHT - 1, guiLeft + guiWidth, guiTop + HEADER_HEIGHT, accentBright);
        }
    }

    private void drawBorder(int x, int y, int w, int h, int color) {
        // Four one-pixel strips along the top, bottom, left and right edges; they overlap at the
        // corners.
        this.func_73734_a(x, y, x + w, y + 1, color);
        this.func_73734_a(x, y + h - 1, x + w, y + h, color);
        this.func_73734_a(x, y, x + 1, y + h, color);
        this.func_73734_a(x + w - 1, y, x + w, y + h, color);
    }

    // --- icon rendering ---

    private void drawIcon(IconSpec icon, int x, int y, int w, int h) {
        // A missing icon or an unknown kind draws nothing.
        if (icon == null || icon.kind == null) return;
        switch (icon.kind) {
            case "url":
                // The cache result may be null, which drawTexturedQuad skips.
                drawTexturedQuad(ImageCache.get(icon.value), x, y, w, h);
                break;
            case "resource":
                if (icon.value != null) drawTexturedQuad(new ResourceLocation(icon.value), x, y, w, h);
                break;
            case "vanilla":
                drawAtlasRegion(icon, x, y, w, h);
                break;
            case "item":
                drawItemIcon(icon, x, y, w, h);
                break;
            default:
                break;
        }
    }

    private void drawTexturedQuad(ResourceLocation location, int x, int y, int w, int h) {
        if (location == null) return;
        this.field_146297_k.func_110434_K().func_110577_a(location);
        // Blending lets texture alpha show through, and the white colour keeps a leftover colour
        // from tinting the quad.
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glColor4f(1F, 1F, 1F, 1F);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        // Corners go bottom-left, bottom-right, top-right, top-left, each paired with the matching
        // corner of the full 0..1 texture range.
        t.func_78374_a(x, y + h, this.field_73735_i, 0, 1);
        t.func_78374_a(x + w, y + h, this.field_73735_i, 1, 1);
        t.func_78374_a(x + w, y, this.field_73735_i, 1, 0);
        t.func_78374_a(x, y, this.field_73735_i, 0, 0);
        t.func_78381_a();
        GL11.glDisable(GL11.GL_BLEND);
    }

    private void drawAtlasRegion(IconSpec icon, int x, int y, int w, int h) {
        if (icon.value == null) return;
        this.field_146297_k.func_110434_K().func_110577_a(new ResourceLocation(icon.value));
        // Converts pixel regions to texture fractions: u = 16 and texW = 16 in a 256-wide atlas
        // give u0 = 0.0625 and u1 = 0.125.
        float u0 = (float) icon.u / icon.atlasWidth;
        float v0 = (float) icon.v / icon.atlasHeight;
        float u1 = (float) (icon.u + icon.texW) / icon.atlasWidth;
        float v1 = (float) (icon.v + icon.texH) / icon.atlasHeight;
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glColor4f(1F, 1F, 1F, 1F);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78374_a(x, y + h, this.field_73735_i, u0, v1);
        t.func_78374_a(x + w, y + h, this.field_73735_i, u1, v1);
        t.func_78374_a(x + w, y, this.field_73735_i, u1, v0);
        t.func_78374_a(x, y, this.field_73735_i, u0, v0);
        t.func_78381_a();
        GL11.glDisable(GL11.GL_BLEND);
    }

    /** Renders an item looked up by its registry name, scaled to the given size. */
    private void drawItemIcon(IconSpec icon, int x, int y, int w, int h) {
        if (icon.value == null) return;
        // The name is trimmed before lookup; an unknown name draws nothing.
        Item item = (Item) Item.field_150901_e.func_82594_a(icon.value.trim());
        if (item == null) return;
        // A single-item stack carrying the spec's damage value.
        ItemStack stack = new ItemStack(item, 1, icon.damage);

        GL11.glPushMatrix();
        GL11.glTranslatef(x, y, 0F);
        // Item rendering works at 16 pixels, so a 32x32 slot is scaled by 2; the push and pop keep
        // the translation and scale out of later drawing.
        if (w != 16 || h != 16) GL11.glScalef(w / 16F, h / 16F, 1F);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        // These paired calls, together with the depth-test toggle, bracket only the item draw.
        RenderHelper.func_74520_c();
        ITEM_RENDER.func_82406_b(this.field_146289_q, this.field_146297_k.func_110434_K(), stack, 0, 0);
        RenderHelper.func_74518_a();
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glPopMatrix();
    }

    // --- input ---

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        this.lastMouseX = mouseX;
        this.lastMouseY = mouseY;

        // Order of precedence is close button, then tabs, then buttons; the first hit ends
        // handling, so a single click triggers at most one action.
        if (closeButtonRect.contains(mouseX, mouseY)) {
            this.field_146297_k.func_147108_a(null);
            return;
        }

        for (TabHit hit : tabHits) {
            if (hit.rect.contains(mouseX, mouseY)) {
                // The new tab is drawn from the next frame on.
                activeTabId = hit.tab.id;
                return;
            }
        }

        for (ButtonHit hit : buttonHits) {
            // Only the clickable flag gates sending; the server receives the view id, the current
            // tab id and the element id.
            if (hit.element.clickable && hit.rect.contains(mouseX, mouseY)) {
                PacketHandler.INSTANCE.sendToServer(new MessageButtonClicked(view.id, activeTabId, hit.element.id));
                return;
            }
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Escape takes the same path as a click on the close button.
        if (keyCode == Keyboard.KEY_ESCAPE) this.field_146297_k.func_147108_a(null);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    private static final class Rect {
        final int x, y, w, h;
        Rect(int x, int y, int w, int h) { this.x = x; this.y = y; this.w = w; this.h = h; }
        /**
         * Half-open bounds: a 14-wide rect at x = 10 contains 10 through 23 but not 24.
         */
        boolean contains(int px, int py) { return px >= x && px < x + w && py >= y && py < y + h; }
    }

    private static final class TabHit {
        final MenuView.ViewTab tab;
        final Rect rect;
        TabHit(MenuView.ViewTab tab, int x, int y, int w, int h) {
            this.tab = tab;
            this.rect = new Rect(x, y, w, h);
        }
    }

    private static final class ButtonHit {
        final MenuView.ViewElement element;
        final Rect rect;
        final String tooltip;
        ButtonHit(MenuView.ViewElement element, Rect rect, String tooltip) {
            this.element = element;
            this.rect = rect;
            this.tooltip = tooltip;
        }
    }
}
