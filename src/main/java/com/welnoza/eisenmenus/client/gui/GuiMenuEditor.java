/*
 * An in-game screen that edits one menu definition in place. A toolbar adds elements of five types
 * and holds save, close and delete actions. A tab strip chooses whether the Base list or one tab's
 * list is edited. A scrollable, clipped canvas draws the menu at its real size. A scrollable side
 * panel of property rows is rebuilt whenever the focus changes: element list, selected element,
 * tab or menu settings. Each frame first copies every text and multi-line row back into the model,
 * while checkboxes and buttons act on the click itself. Saving and closing send the whole
 * definition to the server.
 */
package com.welnoza.eisenmenus.client.gui;

import com.welnoza.eisenmenus.client.ImageCache;
import com.welnoza.eisenmenus.menu.EditorDsl;
import com.welnoza.eisenmenus.menu.IconSpec;
import com.welnoza.eisenmenus.menu.MenuDefinition;
import com.welnoza.eisenmenus.menu.MenuElement;
import com.welnoza.eisenmenus.menu.MenuTab;
import com.welnoza.eisenmenus.network.MessageEditMenuDelete;
import com.welnoza.eisenmenus.network.MessageEditMenuSave;
import com.welnoza.eisenmenus.network.PacketHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * Editor de menus dentro do proprio Minecraft (in-game menu editor).
 * Criar = botoes de paleta/aba.  Ler/Propriedades = paineis de campos.
 * Atualizar = editar valores.   Apagar = excluir elemento/aba/menu.
 *
 * Layout:
 *  - Toolbar superior (paleta de elementos + salvar/fechar/excluir menu)
 *  - Barra de abas (Base + abas customizadas + criar aba)
 *  - Tela (canvas) com scroll quando a tela do menu nao cabe inteira
 *  - Painel de propriedades lateral com SCROLL (para muitos campos)
 */
public class GuiMenuEditor extends GuiScreen {

    // ---- constantes de layout visual ----
    private static final int TOOLBAR_Y = 4;
    /**
     * The toolbar chips sit at y 4 and are 16 tall, the tab strip sits at 26, and the canvas
     * starts at 48, so the three bands stack without overlapping.
     */
    private static final int TAB_STRIP_Y = 26;
    private static final int CANVAS_TOP = 48;
    private static final int PANEL_WIDTH = 230;
    private static final int ROW_H = 24;        // altura de cada linha no painel
    private static final int CHECKBOX_H = 14;   // linha de checkbox (controle proprio)
    private static final int MULTILINE_H = 48;  // altura padrao do multi-linha (condicoes/acoes)
    private static final int TEXT_BOX_H = 32;   // multi-linha de TEXTO de elemento (escrever em baixo)
    private static final int LIST_ROW_H = 18;   // linha da lista de elementos
    private static final int STEPPER_W = 14;    // largura do [+/-] dos campos numericos
    private static final int MAX_FIELD_LENGTH = 512;
    /**
     * These mirror the runtime header drawn on the canvas: a 22-tall title band and 16-tall tab
     * chips. The vertical offset of the elements itself comes from elementsTopLocal.
     */
    private static final int RUNTIME_TAB_HEIGHT = 16;
    private static final int RUNTIME_HEADER_HEIGHT = 22;
    // "Render helper" reutilizado pra desenhar ItemStacks no canvas (via GL).
    private static final RenderItem ITEM_RENDER = new RenderItem();

    /**
     * Every apply method writes straight into this object, and save sends this same object to the
     * server.
     */
    private final MenuDefinition def;

    // aba atualmente sendo editada: null = Base (def.elements)
    private String activeTabId;

    /**
     * This can be an element of the Base list even while a tab is active, because findElementAt
     * also searches Base. That is why deleteSelected falls back to def.elements.
     */
    private MenuElement selected; // elemento selecionado no canvas (tem prioridade)

    // ---- geometria ----
    // Coordenadas do menu (mundo) comecam em 0,0. Se a tela do menu for
    // maior que a area de edicao, mostramos um recorte rolavel dela.
    private int canvasLeft;     // posicao do canvas na janela do jogo
    private int canvasTop;
    private int canvasWidth;    // area visivel (viewport) do canvas
    private int canvasHeight;
    /**
     * This is the menu's size in its own coordinates: the screen size when fullscreen, otherwise
     * def.width/height with a floor of 60x40. It is recomputed only in the setup method, so edits
     * to width and height reach the canvas at its next layout.
     */
    private int targetWidth;    // tamanho EFETIVO da tela do menu (tela do jogo ou def)
    private int targetHeight;
    /**
     * Both scroll values are kept between 0 and target size minus viewport size, so the range is
     * 0..0 when the menu fits.
     */
    private int canvasScrollX;  // deslocamento da tela do menu dentro da viewport
    private int canvasScrollY;

    // arrasto de elemento no canvas
    private boolean draggingElement;
    /**
     * This is the distance in local coordinates from the element's top-left corner to the click
     * point, so that dragging moves the element without snapping its corner to the cursor.
     */
    private int dragOffsetX;
    private int dragOffsetY;

    // ---- paleta (toolbar) ----
    private final List<Rect> paletteHits = new ArrayList<Rect>();
    /**
     * These three lists are parallel by index: paletteLabels[i] is drawn in paletteHits[i], and a
     * click there adds paletteTypes[i]. Each type must also be handled in addElement, which
     * ignores unknown types.
     */
    private final String[] paletteTypes = { "panel", "label", "image", "progressbar", "button" };
    private final String[] paletteLabels = { "+Painel", "+Texto", "+Imagem", "+Barra", "+Botao" };
    private Rect saveRect;
    private Rect closeRect;
    private Rect deleteMenuRect;
    private Rect deleteElementRect;
    private Rect listToggleRect;
    /**
     * When true, the panel shows the list rows regardless of selection, because
     * rebuildPropertyPanel checks this flag first.
     */
    private boolean showElementList; // alterna o painel direito para a lista de elementos

    // ---- abas (tab strip) ----
    private final List<TabHit> tabHits = new ArrayList<TabHit>();
    /**
     * This is the 16x16 "+" chip placed right after the last tab; layoutTabs recomputes it.
     */
    private Rect addTabRect;

    // ---- painel de propriedades ----
    private final List<PropertyRow> rows = new ArrayList<PropertyRow>();
    /**
     * This counter is used only for new button ids. It is never reset, so ids keep counting up for
     * the life of this editor.
     */
    private int nextElementSeq = 1;

    // arrasto de campo numerico (clique-e-arraste): valor inicial + ponto do clique
    private PropertyRow draggingNumericRow;
    /**
     * The drag value is always computed from this start point and dragStartValue rather than from
     * the previous frame, so the rounding of integer rows does not accumulate.
     */
    private int dragStartMouseX;
    private double dragStartValue;

    /**
     * This is in panel pixels, clamped to 0..maxPanelScroll() by the wheel handler and reset to 0
     * on every rebuild.
     */
    private int panelScroll;     // deslocamento vertical do painel de propriedades
    /**
     * This is the total height of the current rows, taken as cursorY minus the panel top after a
     * build.
     */
    private int panelContentHeight;
    /**
     * The build helpers share this cursor: each one places its row at cursorY and then advances it
     * by that row's height.
     */
    private int cursorY;         // usado para posicionar a proxima linha

    /**
     * Null lists in the definition and its tabs are replaced by empty ones, so the rest of the
     * class can iterate them without null checks. A menu with tabs opens on its first tab rather
     * than on Base.
     */
    public GuiMenuEditor(MenuDefinition def) {
        this.def = def;
        if (def.elements == null) {
            def.elements = new ArrayList<MenuElement>();
        }
        if (def.tabs == null) {
            def.tabs = new ArrayList<MenuTab>();
        }
        for (MenuTab tab : def.tabs) {
            if (tab.elements == null) {
                tab.elements = new ArrayList<MenuElement>();
            }
        }
        this.activeTabId = def.tabs.isEmpty() ? null : def.tabs.get(0).id;
    }

    /**
     * The sizes are worked out in order: target size, then viewport, then scroll clamp, then the
     * toolbar, tabs and panel. For example, on a 480x270 screen with a 300x200 menu, availW =
     * 480-230-60 = 190 and availH = 270-48-20 = 202, so the viewport is 190x200. The scroll ranges
     * are then 0..110 horizontally and 0..0 vertically.
     */
    @Override
    public void func_73866_w_() {
        // Repeat events let a held key keep typing into the fields. The closing override turns
        // them off again.
        Keyboard.enableRepeatEvents(true);

        // tamanho EFETIVO da tela do menu (se "fullscreen", usa a tela do jogo)
        if (def.fullscreen) {
            targetWidth = this.field_146294_l;
            targetHeight = this.field_146295_m;
        } else {
            targetWidth = Math.max(60, def.width);
            targetHeight = Math.max(40, def.height);
        }

        // area de edicao = tudo entre a paleta/abas e o painel, menos margem.
        // Se a tela do menu nao cabe, o canvas recorta (viewport) com scroll.
        canvasLeft = 20;
        canvasTop = CANVAS_TOP;
        int availW = Math.max(60, this.field_146294_l - PANEL_WIDTH - 60);
        int availH = Math.max(40, this.field_146295_m - CANVAS_TOP - 20);
        canvasWidth = Math.min(targetWidth, availW);
        canvasHeight = Math.min(targetHeight, availH);
        // limita a rolagem atual aos limites (janela pode ter encolhido)
        canvasScrollX = clamp(canvasScrollX, 0, Math.max(0, targetWidth - canvasWidth));
        canvasScrollY = clamp(canvasScrollY, 0, Math.max(0, targetHeight - canvasHeight));

        // The panel is built last because panelX() depends on canvasWidth, which is computed just
        // above.
        layoutToolbar();
        layoutTabs();
        rebuildPropertyPanel();
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    // ------------------------------------------------------------------
    // Layout da toolbar (paleta + acoes do menu)
    // ------------------------------------------------------------------

    private void layoutToolbar() {
        // Palette chips run left to right, each as wide as its label plus 12 with a 4 gap, and the
        // list toggle follows after an extra 8. The right-hand buttons are placed from the
        // screen's right edge: save at width-80, close at width-146, and the 90-wide delete-menu
        // chip at width-242.
        paletteHits.clear();
        int x = 20;
        for (String label : paletteLabels) {
            int w = this.field_146289_q.func_78256_a(label) + 12;
            paletteHits.add(new Rect(x, TOOLBAR_Y, w, 16));
            x += w + 4;
        }
        x += 8;
        String listLabel = "Lista de elementos";
        listToggleRect = new Rect(x, TOOLBAR_Y, this.field_146289_q.func_78256_a(listLabel) + 12, 16);
        // botoes da direita
        int rightX = this.field_146294_l - 20;
        saveRect = new Rect(rightX - 60, TOOLBAR_Y, 60, 16);
        rightX -= 66;
        closeRect = new Rect(rightX - 60, TOOLBAR_Y, 60, 16);
        rightX -= 66;
        deleteMenuRect = new Rect(rightX - 90, TOOLBAR_Y, 90, 16);
    }

    /**
     * The Base chip comes first with a null id, then one chip per tab whose label falls back to
     * its id, then the add chip. Every change to the tab list or to a tab's id or label reruns
     * this method so the hit boxes match.
     */
    private void layoutTabs() {
        tabHits.clear();
        int x = 20;
        int y = TAB_STRIP_Y;
        // aba "Base" (elements raiz)
        String baseLabel = "[Base]";
        int baseW = this.field_146289_q.func_78256_a(baseLabel) + 10;
        tabHits.add(new TabHit(null, baseLabel, x, y, baseW, 16));
        x += baseW + 3;
        for (MenuTab tab : def.tabs) {
            String label = tab.label == null ? tab.id : tab.label;
            int w = this.field_146289_q.func_78256_a(label) + 10;
            tabHits.add(new TabHit(tab.id, label, x, y, w, 16));
            x += w + 3;
        }
        addTabRect = new Rect(x, y, 16, 16);
    }

    /** Lista de elementos da aba ativa. */
    private List<MenuElement> activeList() {
        // The first tab whose id equals activeTabId wins. When none matches, the Base list is
        // returned, so callers never receive null.
        if (activeTabId == null) {
            return def.elements;
        }
        for (MenuTab tab : def.tabs) {
            if (activeTabId.equals(tab.id)) {
                return tab.elements;
            }
        }
        return def.elements;
    }

    private MenuTab activeTab() {
        // This returns null both for Base and for an id no tab has, and the panel then falls back
        // to the menu settings.
        if (activeTabId == null) {
            return null;
        }
        for (MenuTab tab : def.tabs) {
            if (activeTabId.equals(tab.id)) {
                return tab;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------
    // Posicionamento do painel de propriedades (lateral, com scroll)
    // ------------------------------------------------------------------

    private int panelX() {
        // The panel starts 16 pixels right of the canvas viewport, so it moves whenever
        // canvasWidth changes.
        return canvasLeft + canvasWidth + 16;
    }

    private int panelViewTop() {
        return canvasTop;
    }

    private int panelViewBottom() {
        // The panel view ends 8 pixels above the bottom of the screen, and rows below it are
        // clipped by the scissor.
        return this.field_146295_m - 8;
    }

    /** Reconstroi as linhas de propriedades conforme o foco (menu/elemento/aba). */
    private void rebuildPropertyPanel() {
        // Clearing the rows drops the old text fields and their focus, and the scroll is reset to
        // the top. Rows are at least 120 wide, and the context is chosen in this priority: element
        // list, selected element, active tab, then menu.
        rows.clear();
        panelScroll = 0;
        int x = panelX();
        int y = panelViewTop();
        int w = Math.max(120, this.field_146294_l - x - 16);

        if (showElementList) {
            buildElementListRows(x, y, w);
        } else if (selected != null) {
            buildElementRows(x, y, w);
        } else if (activeTab() != null) {
            buildTabRows(x, y, w);
        } else {
            buildMenuRows(x, y, w);
        }

        // For the menu rows this comes to 26+24+24+14+24+24+26+14+26+14+26 = 242.
        panelContentHeight = cursorY - y;
        // This sets effectiveY and the field positions right away, so a click before the next
        // frame hit-tests the new rows.
        syncRowPositions();
    }

    /**
     * Lista de elementos da aba atual, na ordem da lista (ordem de
     * desenho). Cada linha tem botoes [^ cima] [v baixo] [x excluir]
     * pra reordenar/remover sem precisar clicar no canvas.
     */
    private void buildElementListRows(int x, int y, int w) {
        // Each element gets one 18-tall row plus a 2 gap, in list order. List order is also draw
        // order, so a later element is drawn on top.
        cursorY = y;
        List<MenuElement> list = activeList();
        for (MenuElement el : list) {
            PropertyRow row = new PropertyRow();
            row.kind = RowKind.ELEMENT_ITEM;
            row.target = el;
            row.y = cursorY;
            row.x = x;
            row.w = w;
            rows.add(row);
            cursorY += LIST_ROW_H + 2;
        }
    }

    /**
     * A button with id botao_1 and text "Botao" gives button #botao_1 "Botao". Line breaks become
     * spaces, and text longer than 20 characters is cut to 20 plus "...".
     */
    private static String describeElement(MenuElement el) {
        StringBuilder sb = new StringBuilder(el.type == null ? "?" : el.type);
        if (el.id != null && !el.id.isEmpty()) {
            sb.append(" #").append(el.id);
        }
        String text = el.text;
        if (text != null && !text.isEmpty()) {
            String oneLine = text.replace('\n', ' ');
            sb.append(" \"").append(oneLine.length() > 20 ? oneLine.substring(0, 20) + "..." : oneLine).append('"');
        }
        return sb.toString();
    }

    /**
     * A direction of -1 moves the element one slot earlier in the list, so it is drawn beneath its
     * neighbour, and +1 moves it later. At either end the swap is skipped, for example index 0
     * with -1 gives -1 and returns.
     */
    private void moveElement(MenuElement el, int direction) {
        List<MenuElement> list = activeList();
        int index = list.indexOf(el);
        int newIndex = index + direction;
        if (index < 0 || newIndex < 0 || newIndex >= list.size()) {
            return;
        }
        Collections.swap(list, index, newIndex);
        rebuildPropertyPanel();
    }

    /**
     * Rows keep their unscrolled y; effectiveY subtracts the scroll. Text fields and multi-line
     * boxes sit 10 pixels below their label, so their own y is moved too. Only the vertical
     * position changes with scrolling.
     */
    private void syncRowPositions() {
        for (PropertyRow row : rows) {
            row.effectiveY = row.y - panelScroll;
            if (row.kind == RowKind.TEXT) {
                row.field.field_146210_g = row.effectiveY + 10; // campo fica abaixo do label
            } else if (row.kind == RowKind.MULTILINE) {
                row.multi.setY(row.effectiveY + 10); // caixa multilinha abaixo do label
            }
        }
    }

    private int maxPanelScroll() {
        // With 242 of content and a panel view from 48 to 262 (214 tall), at most 28 pixels can be
        // scrolled.
        return Math.max(0, panelContentHeight - (panelViewBottom() - panelViewTop()));
    }

    // ------------------------------------------------------------------
    // Helpers para criar linhas de propriedade
    // ------------------------------------------------------------------

    private MultiLineTextField multiline(String key, String label, String value, int x, int w) {
        return multiline(key, label, value, x, w, MULTILINE_H);
    }

    /** Caixa de texto de uma linha com o tamanho (altura) dos outros campos. */
    private MultiLineTextField singleLineText(String key, String label, String value, int x, int w) {
        // A height of 14 matches the plain text fields, so this row takes 14+12 = 26 in the panel.
        return multiline(key, label, value, x, w, 14);
    }

    /**
     * The label sits at cursorY, the box 10 below it, and the cursor moves by h+12. For example,
     * MULTILINE_H takes 60 and TEXT_BOX_H takes 44. The row needs no x or w because the box keeps
     * its own position.
     */
    private MultiLineTextField multiline(String key, String label, String value, int x, int w, int h) {
        MultiLineTextField f = new MultiLineTextField(field_146289_q, x, cursorY + 10, w, h);
        f.setText(value == null ? "" : value);
        PropertyRow row = new PropertyRow();
        row.kind = RowKind.MULTILINE;
        row.key = key;
        row.label = label;
        row.multi = f;
        row.y = cursorY;
        rows.add(row);
        cursorY += h + 12;
        return f;
    }

    /**
     * The button is drawn and hit-tested as a 16-tall chip at row.x over row.w, and runRowButton
     * acts on its key.
     */
    private void buttonRow(String key, String label, int x, int w) {
        PropertyRow row = new PropertyRow();
        row.kind = RowKind.BUTTON;
        row.key = key;
        row.label = label;
        row.y = cursorY;
        row.x = x;
        row.w = w;
        rows.add(row);
        cursorY += ROW_H;
    }

    // ------------------------------------------------------------------
    // Linhas de propriedades para cada contexto
    // ------------------------------------------------------------------

    private void buildMenuRows(int x, int y, int w) {
        // Each key here must match a case in the menu branch of applyTextField or in
        // applyCheckbox, or the edit is silently dropped. The background image travels as one text
        // line through EditorDsl and is parsed back on apply.
        cursorY = y;
        singleLineText("title", "Titulo", def.title, x, w);
        numericField("width", "Largura", String.valueOf(def.width), x, w, false);
        numericField("height", "Altura", String.valueOf(def.height), x, w, false);
        checkbox("fullscreen", "Tela cheia", def.fullscreen, x);
        field("accentColor", "Cor de destaque (RRGGBB)", def.accentColor, x, w);
        field("background", "Fundo (AARRGGBB, opcional)", def.background, x, w);
        singleLineText("backgroundImage", "Imagem de fundo (kind:valor, ver README)", EditorDsl.iconToLine(def.backgroundImage), x, w);
        checkbox("hideHeader", "Esconder barra de titulo", def.hideHeader, x);
        singleLineText("openPermission", "Permissao p/ abrir (opcional)", def.openPermission, x, w);
        checkbox("singleUse", "Menu de uso unico", def.singleUse, x);
        singleLineText("alreadyOpenedMessage", "Msg. de ja usado", def.alreadyOpenedMessage, x, w);
    }

    private void buildTabRows(int x, int y, int w) {
        // This is only reached when activeTab() is not null, so tab is never null here.
        MenuTab tab = activeTab();
        cursorY = y;
        field("tabId", "ID da aba", tab.id, x, w);
        singleLineText("tabLabel", "Nome da aba", tab.label, x, w);
        buttonRow("deleteTab", "Excluir aba", x, w);
    }

    private void buildElementRows(int x, int y, int w) {
        // Every element type gets the four geometry rows first and the delete button last. Types
        // not listed in the switch get only those rows.
        cursorY = y;
        MenuElement e = selected;
        // campos comuns de posicao/tamanho como numero (+/-)
        numericField("x", "X", String.valueOf(e.x), x, w, false);
        numericField("y", "Y", String.valueOf(e.y), x, w, false);
        numericField("width", "Largura", String.valueOf(e.width), x, w, false);
        numericField("height", "Altura", String.valueOf(e.height), x, w, false);

        switch (e.type) {
            case "label":
                multiline("text", "Texto (Enter quebra linha)", e.text, x, w, TEXT_BOX_H);
                field("textColor", "Cor do texto (RRGGBB)", e.textColor, x, w);
                // The scale is shown as a decimal, so 1.0 appears as "1" and 1.5 as "1.5" (see
                // formatNumber).
                numericField("textScale", "Tamanho do texto (1.0 = normal)", formatNumber(e.textScale, true), x, w, true);
                checkbox("bold", "Negrito", e.bold, x);
                checkbox("centered", "Centralizado", e.centered, x);
                break;
            case "panel":
                field("color", "Cor (AARRGGBB)", e.color, x, w);
                field("borderColor", "Cor da borda (AARRGGBB, opcional)", e.borderColor, x, w);
                break;
            case "image":
                singleLineText("icon", "Icone (kind:valor, ver README)", EditorDsl.iconToLine(e.icon), x, w);
                break;
            case "progressbar":
                numericField("value", "Valor (usado se Fonte do valor vazia)", formatNumber(e.value, true), x, w, true);
                numericField("max", "Maximo (usado se Fonte do maximo vazia)", formatNumber(e.max, true), x, w, true);
                field("valueSource", "Fonte do valor (opcional, ver README)", e.valueSource, x, w);
                field("maxSource", "Fonte do maximo (opcional, ver README)", e.maxSource, x, w);
                field("color", "Cor de preenchimento (AARRGGBB)", e.color, x, w);
                field("borderColor", "Cor da borda (AARRGGBB, opcional)", e.borderColor, x, w);
                singleLineText("text", "Texto sobreposto (opcional)", e.text, x, w);
                numericField("textScale", "Tamanho do texto (1.0 = normal)", formatNumber(e.textScale, true), x, w, true);
                break;
            case "button":
                // The id is trimmed when applied, so surrounding spaces never reach the model.
                field("id", "ID do botao (unico na aba)", e.id, x, w);
                // Tambem multi-linha.
                multiline("text", "Texto (Enter quebra linha)", e.text, x, w, TEXT_BOX_H);
                field("textColor", "Cor do texto (RRGGBB)", e.textColor, x, w);
                numericField("textScale", "Tamanho do texto (1.0 = normal)", formatNumber(e.textScale, true), x, w, true);
                singleLineText("icon", "Icone (kind:valor, ver README)", EditorDsl.iconToLine(e.icon), x, w);
                checkbox("imageButton", "Imagem preenche o botao (sem caixa)", e.imageButton, x);
                multiline("tooltip", "Tooltip (opcional)", e.tooltip, x, w, TEXT_BOX_H);
                checkbox("singleUse", "Uso unico", e.singleUse, x);
                checkbox("hideAfterUse", "Esconder apos usar", e.hideAfterUse, x);
                checkbox("hideIfDenied", "Esconder se travado", e.hideIfDenied, x);
                singleLineText("usedText", "Texto apos usado (opcional)", e.usedText, x, w);
                singleLineText("conditionFailMessage", "Msg. de condicao falhando", e.conditionFailMessage, x, w);
                // Conditions and actions are shown one per line through EditorDsl, and
                // applyMultiline parses them back into lists.
                multiline("conditions", "Condicoes (1 por linha)", EditorDsl.conditionsToText(e.conditions), x, w);
                multiline("actions", "Acoes (1 por linha)", EditorDsl.actionsToText(e.actions), x, w);
                break;
            default:
                break;
        }
        buttonRow("deleteElement", "Excluir elemento", x, w);
    }

    // ------------------------------------------------------------------
    // Sincronizacao de campos <-> modelo
    // ------------------------------------------------------------------

    private GuiTextField field(String key, String label, String value, int x, int w) {
        return field(key, label, value, x, w, false, false);
    }

    private GuiTextField numericField(String key, String label, String value, int x, int w, boolean isDouble) {
        return field(key, label, value, x, w, true, isDouble);
    }

    private GuiTextField field(String key, String label, String value, int x, int w, boolean numeric, boolean isDouble) {
        // Campos numericos reservam espaco a direita para o [+/-].
        int fieldW = numeric ? Math.max(30, w - STEPPER_W - 4) : w;
        GuiTextField f = new GuiTextField(field_146289_q, x, cursorY + 10, fieldW, 14);
        // Text in any field is limited to MAX_FIELD_LENGTH characters.
        f.func_146203_f(MAX_FIELD_LENGTH);
        f.func_146180_a(value == null ? "" : value);
        PropertyRow row = new PropertyRow();
        row.kind = RowKind.TEXT;
        row.key = key;
        row.label = label;
        row.field = f;
        row.y = cursorY;
        row.numeric = numeric;
        row.isDouble = isDouble;
        if (numeric) {
            // For numeric rows, row.x holds the stepper's left edge, which drawStepper and the
            // click handler both read. Plain text rows leave x at 0 because the field keeps its
            // own x.
            row.x = x + fieldW + 4;
        }
        rows.add(row);
        cursorY += ROW_H;
        return f;
    }

    private void checkbox(String key, String label, boolean value, int x) {
        PropertyRow row = new PropertyRow();
        row.kind = RowKind.CHECKBOX;
        row.key = key;
        row.label = label;
        row.checkboxValue = value;
        row.y = cursorY;
        row.x = x;
        rows.add(row);
        cursorY += CHECKBOX_H;
    }

    /**
     * This runs at the start of every frame, so the model and canvas follow typing with no
     * explicit commit. Checkbox rows are skipped because they apply on click, and list rows have
     * no fields.
     */
    private void applyFieldsToModel() {
        for (PropertyRow row : rows) {
            if (row.kind == RowKind.TEXT) {
                applyTextField(row.key, row.field.func_146179_b());
            } else if (row.kind == RowKind.MULTILINE) {
                applyMultiline(row.key, row.multi.getText());
            }
        }
    }

    /**
     * The context is picked like the panel's: selected element, then active tab, then menu. In
     * list mode no text rows exist, so nothing reaches this method.
     */
    private void applyTextField(String key, String value) {
        if (selected != null) {
            applyElementField(selected, key, value);
            return;
        }
        MenuTab tab = activeTab();
        if (tab != null) {
            if ("tabId".equals(key)) {
                // The trimmed text is compared with the stored id each frame, so after the first
                // change they are equal and the strip is not laid out again every frame.
                // activeTabId is updated as well, or activeTab() would lose the tab and the panel
                // would fall back to Base.
                String newId = value.trim();
                if (!newId.equals(tab.id)) {
                    // mantem a aba ativa apontando para o novo ID
                    tab.id = newId;
                    activeTabId = newId;
                    layoutTabs();
                }
            } else if ("tabLabel".equals(key) && !value.equals(tab.label)) {
                // The strip is laid out again so the tab shows its new label and width.
                tab.label = value;
                layoutTabs();
            }
            return;
        }
        // contexto: menu
        switch (key) {
            case "title": def.title = value; break;
            // Text that is not a whole number keeps the previous size, so a half-typed value such
            // as "12a" changes nothing.
            case "width": def.width = parseIntOr(value, def.width); break;
            case "height": def.height = parseIntOr(value, def.height); break;
            case "accentColor": def.accentColor = value; break;
            case "background": def.background = value; break;
            case "backgroundImage": def.backgroundImage = EditorDsl.parseIcon(value); break;
            case "openPermission": def.openPermission = value; break;
            case "alreadyOpenedMessage": def.alreadyOpenedMessage = value; break;
            default: break;
        }
    }

    private void applyElementField(MenuElement e, String key, String value) {
        // Unknown keys are ignored. Numeric keys keep their old value when the text does not
        // parse, and textScale is narrowed to float after being parsed as a double.
        switch (key) {
            case "x": e.x = parseIntOr(value, e.x); break;
            case "y": e.y = parseIntOr(value, e.y); break;
            case "width": e.width = parseIntOr(value, e.width); break;
            case "height": e.height = parseIntOr(value, e.height); break;
            case "text": e.text = value; break;
            case "textColor": e.textColor = value; break;
            case "color": e.color = value; break;
            case "borderColor": e.borderColor = value; break;
            case "value": e.value = parseDoubleOr(value, e.value); break;
            case "max": e.max = parseDoubleOr(value, e.max); break;
            case "textScale": e.textScale = (float) parseDoubleOr(value, e.textScale); break;
            case "valueSource": e.valueSource = value; break;
            case "maxSource": e.maxSource = value; break;
            case "id": e.id = value.trim(); break;
            case "tooltip": e.tooltip = value; break;
            case "usedText": e.usedText = value; break;
            case "conditionFailMessage": e.conditionFailMessage = value; break;
            case "icon": e.icon = EditorDsl.parseIcon(value); break;
            default: break;
        }
    }

    private void applyMultiline(String key, String text) {
        // Conditions and actions are parsed into lists only when an element is selected. Every
        // other multi-line or single-line box holds a plain string and goes through
        // applyTextField.
        if ("conditions".equals(key) && selected != null) {
            selected.conditions = EditorDsl.parseConditions(text);
        } else if ("actions".equals(key) && selected != null) {
            selected.actions = EditorDsl.parseActions(text);
        } else {
            applyTextField(key, text);
        }
    }

    /**
     * Catching Exception covers both null and bad text, so " 42 " gives 42 while "4.5" or "" gives
     * the fallback.
     */
    private static int parseIntOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception ex) {
            return fallback;
        }
    }

    /**
     * This accepts anything Double.parseDouble accepts after trimming, including "NaN" and
     * "Infinity". Anything else gives the fallback.
     */
    private static double parseDoubleOr(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception ex) {
            return fallback;
        }
    }

    // ------------------------------------------------------------------
    // Manipulacao de elementos (criar/excluir)
    // ------------------------------------------------------------------

    private void addElement(String type) {
        // A new element starts at local (10,10) with size and content defaults for its type. It is
        // then added to the active list, becomes the selection, and the panel is rebuilt. If the
        // element list is open, the panel stays on the list and shows the new row.
        MenuElement e = new MenuElement();
        e.type = type;
        e.x = 10;
        e.y = 10;
        switch (type) {
            case "panel":
                e.width = 100;
                e.height = 60;
                e.color = "80101820";
                break;
            case "label":
                e.text = "Texto";
                e.width = 60;
                e.height = 10;
                break;
            case "image":
                e.width = 16;
                e.height = 16;
                e.icon = new IconSpec();
                e.icon.kind = "item";
                e.icon.value = "minecraft:stone";
                break;
            case "progressbar":
                e.width = 120;
                e.height = 12;
                e.value = 50;
                e.max = 100;
                break;
            case "button":
                e.width = 80;
                e.height = 20;
                e.text = "Botao";
                // Button ids count up per editor instance, starting at 1 ("botao_1", "botao_2",
                // ...) and skipping ids the menu already has.
                Set<String> buttonIds = new HashSet<String>();
                for (MenuElement other : def.elements) {
                    buttonIds.add(other.id);
                }
                for (MenuTab tab : def.tabs) {
                    for (MenuElement other : tab.elements) {
                        buttonIds.add(other.id);
                    }
                }
                // The id set holds every element id in Base and in all tabs. With the counter at 1
                // and botao_1 already taken, the loop tries botao_1, then settles on botao_2,
                // leaving the counter at 3.
                do {
                    e.id = "botao_" + nextElementSeq++;
                } while (buttonIds.contains(e.id));
                break;
            default:
                return;
        }
        activeList().add(e);
        this.selected = e;
        rebuildPropertyPanel();
    }

    private void deleteSelected() {
        // Deleting with nothing selected does nothing.
        if (selected == null) {
            return;
        }
        // o selecionado pode ser da Base mesmo com uma aba ativa
        if (!activeList().remove(selected)) {
            def.elements.remove(selected);
        }
        selected = null;
        rebuildPropertyPanel();
    }

    // ------------------------------------------------------------------
    // Desenho da tela do editor (toolbar, abas, canvas, painel)
    // ------------------------------------------------------------------

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // The fields are copied into the model before anything is drawn, so the canvas shows this
        // frame's text. After that the bands are drawn in order, with the panel last.
        applyFieldsToModel();

        // fundo do editor
        func_73734_a(0, 0, this.field_146294_l, this.field_146295_m, MenuTheme.DIM_BACKDROP);

        drawToolbar(mouseX, mouseY);
        drawTabs(mouseX, mouseY);
        drawCanvas(mouseX, mouseY);
        drawPropertyPanel(mouseX, mouseY);

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void drawToolbar(int mouseX, int mouseY) {
        // Palette chip i shows paletteLabels[i] in paletteHits[i], the same index the click
        // handler maps to paletteTypes[i].
        for (int i = 0; i < paletteHits.size(); i++) {
            drawChip(paletteHits.get(i), paletteLabels[i], mouseX, mouseY);
        }
        boolean listHovered = listToggleRect.contains(mouseX, mouseY);
        // The list toggle has three looks: field color while the list is open, a hover color, and
        // the header color otherwise.
        int listBg = showElementList ? MenuTheme.FIELD_BG : (listHovered ? 0xFF1B4A63 : MenuTheme.PANEL_HEADER_BG);
        func_73734_a(listToggleRect.x, listToggleRect.y, listToggleRect.x + listToggleRect.w, listToggleRect.y + listToggleRect.h, listBg);
        drawBorder(listToggleRect.x, listToggleRect.y, listToggleRect.w, listToggleRect.h, showElementList ? MenuTheme.EDITOR_BORDER_BRIGHT : MenuTheme.EDITOR_BORDER);
        this.func_73732_a(this.field_146289_q, "Lista de elementos", listToggleRect.x + listToggleRect.w / 2, listToggleRect.y + 4,
                showElementList ? MenuTheme.EDITOR_BORDER_BRIGHT : MenuTheme.TEXT_BODY);
        drawChip(saveRect, "Salvar", mouseX, mouseY);
        drawChip(closeRect, "Fechar", mouseX, mouseY);
        drawChip(deleteMenuRect, "Excluir menu", mouseX, mouseY);
    }

    private void drawChip(Rect r, String label, int mouseX, int mouseY) {
        // A chip is filled, bordered and labelled with its text centered 4 pixels below its top,
        // and it brightens while the mouse is over it.
        boolean hovered = r.contains(mouseX, mouseY);
        func_73734_a(r.x, r.y, r.x + r.w, r.y + r.h, hovered ? 0xFF1B4A63 : MenuTheme.FIELD_BG);
        drawBorder(r.x, r.y, r.w, r.h, hovered ? MenuTheme.EDITOR_BORDER_BRIGHT : MenuTheme.EDITOR_BORDER);
        this.func_73732_a(this.field_146289_q, label, r.x + r.w / 2, r.y + 4, MenuTheme.TEXT_BODY);
    }

    private void drawTabs(int mouseX, int mouseY) {
        for (TabHit hit : tabHits) {
            // A null tabId matches Base when no tab is active; any other chip matches by id
            // equality.
            boolean active = (hit.tabId == null && activeTabId == null)
                    || (hit.tabId != null && hit.tabId.equals(activeTabId));
            boolean hovered = hit.rect.contains(mouseX, mouseY);
            int bg = active ? MenuTheme.FIELD_BG : (hovered ? 0xFF17222C : MenuTheme.PANEL_HEADER_BG);
            func_73734_a(hit.rect.x, hit.rect.y, hit.rect.x + hit.rect.w, hit.rect.y + hit.rect.h, bg);
            this.func_73732_a(this.field_146289_q, hit.label, hit.rect.x + hit.rect.w / 2, hit.rect.y + 4,
                    active ? MenuTheme.EDITOR_BORDER_BRIGHT : MenuTheme.TEXT_LABEL);
        }
        drawChip(addTabRect, "+", mouseX, mouseY);
    }

    /**
     * Desenha o canvas: moldura da tela do menu + elementos, recortados na
     * area visivel e com scroll (horizontal/vertical) se a tela nao cabe.
     */
    private void drawCanvas(int mouseX, int mouseY) {
        // area de edicao (fundo escuro) + moldura
        if (def.backgroundImage == null) {
            // The dark fill is skipped when a background image is set, because that image is drawn
            // over the whole menu area inside the clip.
            func_73734_a(canvasLeft, canvasTop, canvasLeft + canvasWidth, canvasTop + canvasHeight, MenuTheme.PANEL_BG);
        }
        drawBorder(canvasLeft, canvasTop, canvasWidth, canvasHeight, MenuTheme.EDITOR_BORDER);
        // The hint appears whenever either axis of the menu is larger than the viewport.
        boolean scrollable = canvasWidth < targetWidth || canvasHeight < targetHeight;
        if (scrollable) {
            func_73731_b(this.field_146289_q, "\u00a77role p/ ver mais (Shift = horizontal)",
                    canvasLeft + 4, canvasTop + canvasHeight - 10, MenuTheme.TEXT_MUTED);
        }

        // Text that does not parse falls back to the default accent. The bright and dim variants
        // are used for the header, bar fills and default borders.
        int accent = MenuTheme.parseHex(def.accentColor, MenuTheme.DEFAULT_ACCENT);
        int accentBright = MenuTheme.bright(accent);
        int accentDim = MenuTheme.dim(accent);

        // desenha o conteudo da tela do menu recortado pela viewport
        enableScissor(canvasLeft, canvasTop, canvasWidth, canvasHeight);
        // The translation lets elements draw with their own x and y. With a visible header, two
        // tabs (offset 40) and no scroll, an element at y=10 lands at screen y 48+40+10 = 98.
        GL11.glPushMatrix();
        // mapeia coordenadas do MUNDO (0,0 = canto da tela do menu) pra tela,
        // corrigido pela rolagem do editor.
        GL11.glTranslatef(canvasLeft - canvasScrollX, canvasTop + elementsTopLocal() - canvasScrollY, 0);

        // imagem de fundo do menu
        if (def.backgroundImage != null) {
            // The image starts at -elementsTopLocal() so it covers the header area as well,
            // filling the full target size.
            drawIcon(def.backgroundImage, 0, -elementsTopLocal(), targetWidth, targetHeight);
        }

        // simula a barra de titulo / abas em tempo de execucao
        if (!def.hideHeader) {
            drawCanvasHeader(accentBright);
        }

        // elementos da Base (sempre visiveis)
        if (def.elements != null) {
            // Base elements are drawn in every context, matching a runtime where they stay visible
            // under every tab.
            for (MenuElement e : def.elements) {
                drawEditorElement(e, accentBright, accentDim);
            }
        }
        // elementos da aba ativa por cima (se for uma aba)
        List<MenuElement> active = activeList();
        // The reference check draws the tab's list on top only when a tab is active. On Base the
        // two lists are the same object, and it would be drawn twice.
        if (active != def.elements) {
            for (MenuElement e : active) {
                drawEditorElement(e, accentBright, accentDim);
            }
        }
        // destaque do selecionado
        if (selected != null) {
            // The outline is drawn 1 pixel outside the element's stored width and height, before
            // the pop, so it shares the same translation.
            drawBorder(selected.x - 1, selected.y - 1, selected.width + 2, selected.height + 2, 0xFFFFFFFF);
        }
        // The pop and the scissor disable must pair with the push and enable above, or the panel
        // would draw shifted and clipped.
        GL11.glPopMatrix();
        disableScissor();
    }

    /** Deslocamento local (dentro do espaco do menu) onde comecam os elementos. */
    private int elementsTopLocal() {
        // The offset is the 22-tall header when shown plus 18 for the runtime tab row, which
        // appears only with more than one tab. A visible header with two tabs gives 40; a hidden
        // header with one tab gives 0.
        return (def.hideHeader ? 0 : RUNTIME_HEADER_HEIGHT) + (def.tabs != null && def.tabs.size() > 1 ? 18 : 0);
    }

    /**
     * The header is drawn in negative local y so it sits above the element origin. The title falls
     * back to def.id when empty. The tab chips here only mimic the runtime look; clicks are
     * handled by the editor's own tab strip.
     */
    private void drawCanvasHeader(int accentBright) {
        // o cabecalho fica acima da origem dos elementos (y local negativo).
        int top = -elementsTopLocal();
        int headerBottom = top + RUNTIME_HEADER_HEIGHT;
        func_73734_a(0, top, targetWidth, headerBottom, MenuTheme.PANEL_HEADER_BG);
        func_73734_a(0, headerBottom - 1, targetWidth, headerBottom, accentBright);
        String title = (def.title != null && !def.title.isEmpty()) ? def.title : def.id;
        func_73731_b(this.field_146289_q, "\u00a7l" + title, 8, top + 7, accentBright);
        if (def.tabs != null && def.tabs.size() > 1) {
            int x = 6, y = headerBottom;
            for (MenuTab tab : def.tabs) {
                String label = tab.label == null ? tab.id : tab.label;
                int w = this.field_146289_q.func_78256_a(label) + 14;
                boolean active = (tab.id == null && activeTabId == null)
                        || (tab.id != null && tab.id.equals(activeTabId));
                func_73734_a(x, y, x + w, y + RUNTIME_TAB_HEIGHT, active ? MenuTheme.FIELD_BG : MenuTheme.PANEL_HEADER_BG);
                this.func_73732_a(this.field_146289_q, label, x + w / 2, y + 4, active ? accentBright : MenuTheme.TEXT_LABEL);
                x += w + 2;
            }
        }
    }

    /** Mouse GUI -> coordenada LOCAL do mundo do menu (levando rolagem em conta). */
    private int toLocalX(int mouseX) {
        // This reverses the horizontal part of the canvas translation, so local x equals mouse x
        // minus canvasLeft plus the scroll.
        return (mouseX - canvasLeft) + canvasScrollX;
    }

    /**
     * This reverses the vertical translation, header offset included. With a mouse y of 98,
     * canvasTop 48, no scroll and an offset of 40, it gives local y 10.
     */
    private int toLocalY(int mouseY) {
        return (mouseY - canvasTop) + canvasScrollY - elementsTopLocal();
    }

    /** Desenha um elemento no espaco local do mundo do menu (ja posicionado). */
    private void drawEditorElement(MenuElement e, int accentBright, int accentDim) {
        int x = e.x;
        int y = e.y;
        switch (e.type) {
            case "panel":
                func_73734_a(x, y, x + e.width, y + e.height, MenuTheme.parseHex(e.color, MenuTheme.FIELD_BG));
                if (e.borderColor != null) {
                    drawBorder(x, y, e.width, e.height, MenuTheme.parseHex(e.borderColor, accentDim));
                }
                break;
            case "label":
                // respeita quebras de linha (Enter) e a escala do texto.
                int lineHeight = Math.round((this.field_146289_q.field_78288_b + 1) * e.textScale);
                String[] lines = safe(e.text).split("\n", -1);
                int color = MenuTheme.parseHex(e.textColor, MenuTheme.TEXT_BODY);
                for (int i = 0; i < lines.length; i++) {
                    MenuMarkup.draw(this.field_146289_q, lines[i], x, y + i * lineHeight, color, e.bold, e.centered, e.textScale);
                }
                break;
            case "image":
                // A zero or negative size draws a 16x16 icon, the same default findElementAt uses
                // for hit-testing.
                drawIcon(e.icon, x, y, e.width > 0 ? e.width : 16, e.height > 0 ? e.height : 16);
                break;
            case "progressbar":
                int w = e.width > 0 ? e.width : 100;
                int h = e.height > 0 ? e.height : 10;
                func_73734_a(x, y, x + w, y + h, MenuTheme.FIELD_BG);
                drawBorder(x, y, w, h, MenuTheme.parseHex(e.borderColor, accentDim));
                // The fraction is clamped to 0..1 and is zero when max is not positive. With value
                // 50, max 100 and width 120, the fill is round(118*0.5) = 59 pixels inside the
                // 1-pixel border.
                double fraction = e.max > 0 ? Math.max(0, Math.min(1, e.value / e.max)) : 0;
                int fillWidth = (int) Math.round((w - 2) * fraction);
                if (fillWidth > 0) {
                    func_73734_a(x + 1, y + 1, x + 1 + fillWidth, y + h - 1, MenuTheme.parseHex(e.color, accentBright));
                }
                if (!safe(e.text).isEmpty()) {
                    // The overlay text is centered horizontally and placed (h-8)/2 below the bar's
                    // top.
                    MenuMarkup.draw(this.field_146289_q, e.text, x + w / 2, y + (h - 8) / 2, MenuTheme.TEXT_BODY, false, true, e.textScale);
                }
                break;
            case "button":
                int bw = e.width > 0 ? e.width : 80;
                int bh = e.height > 0 ? e.height : 20;
                // "so imagem": sem caixa, o icone preenche o botao inteiro.
                if (e.imageButton && e.icon != null) {
                    drawIcon(e.icon, x, y, bw, bh);
                    // mostra o texto centralizado sobre o icone.
                    String artText = safe(e.text);
                    if (!artText.isEmpty()) {
                        int lh = Math.round((this.field_146289_q.field_78288_b + 1) * e.textScale);
                        String[] artLines = artText.split("\n", -1);
                        // The block height is lines times line height minus 1. Two lines of 10 in
                        // a 20-tall button give 19, so ty = y + (20-19)/2 = y.
                        int artBlockHeight = artLines.length * lh - 1;
                        int ty = y + (bh - artBlockHeight) / 2;
                        for (int i = 0; i < artLines.length; i++) {
                            MenuMarkup.draw(this.field_146289_q, artLines[i], x + bw / 2, ty + i * lh, MenuTheme.TEXT_BODY, false, true, e.textScale);
                        }
                    }
                    break;
                }
                func_73734_a(x, y, x + bw, y + bh, MenuTheme.FIELD_BG);
                drawBorder(x, y, bw, bh, accentDim);
                int textX = x + 4;
                if (e.icon != null) {
                    // The icon is at most 16 and leaves a 2-pixel margin. A 20-tall button gives a
                    // 16 icon, which pushes the text to x+22.
                    int iconSize = Math.min(bh - 4, 16);
                    drawIcon(e.icon, x + 2, y + (bh - iconSize) / 2, iconSize, iconSize);
                    textX = x + 6 + iconSize; // icone empurra o texto pra direita
                }
                int btnLineHeight = Math.round((this.field_146289_q.field_78288_b + 1) * e.textScale);
                String[] btnLines = safe(e.text).split("\n", -1);
                int blockHeight = btnLines.length * btnLineHeight - 1;
                int textY = y + (bh - blockHeight) / 2;
                for (int i = 0; i < btnLines.length; i++) {
                    MenuMarkup.draw(this.field_146289_q, btnLines[i], textX, textY + i * btnLineHeight, MenuTheme.TEXT_BODY, false, false, e.textScale);
                }
                break;
            default:
                break;
        }
    }

    private static String safe(String s) {
        // Null becomes an empty string so the split and isEmpty calls above need no separate null
        // checks.
        return s == null ? "" : s;
    }

    private void drawPropertyPanel(int mouseX, int mouseY) {
        int x = panelX();
        // The header follows the same priority as rebuildPropertyPanel, so it always names the
        // context the rows were built for.
        String header = showElementList
                ? "Elementos desta aba (^v reordena, x exclui)"
                : (selected != null ? "Elemento: " + selected.type
                : (activeTab() != null ? "Aba" : "Configuracoes do menu"));
        // The header is drawn 12 above canvasTop, outside the panel's clip, so it never scrolls
        // away.
        func_73731_b(this.field_146289_q, "\u00a7l" + header, x, canvasTop - 12, MenuTheme.EDITOR_BORDER_BRIGHT);

        // posiciona campos respeitando a rolagem e desenha tudo, recortado
        syncRowPositions();
        // The clip runs from 4 left of the panel to the right edge of the screen and spans the
        // panel view, so scrolled rows are cut at its top and bottom.
        enableScissor(x - 4, panelViewTop(), this.field_146294_l - (x - 4), panelViewBottom() - panelViewTop());
        for (PropertyRow row : rows) {
            switch (row.kind) {
                case TEXT:
                    func_73731_b(this.field_146289_q, row.label, x, row.effectiveY, MenuTheme.TEXT_LABEL);
                    row.field.func_146194_f();
                    if (row.numeric) {
                        drawStepper(row, mouseX, mouseY);
                    }
                    break;
                case MULTILINE:
                    func_73731_b(this.field_146289_q, row.label, x, row.effectiveY, MenuTheme.TEXT_LABEL);
                    row.multi.drawTextBox();
                    break;
                case CHECKBOX:
                    int ry = row.effectiveY;
                    // The hover box covers only the 14x14 square, which is also the click area;
                    // the label beside it is not clickable.
                    boolean hovered = mouseX >= row.x && mouseX < row.x + CHECKBOX_H && mouseY >= ry && mouseY < ry + CHECKBOX_H;
                    func_73734_a(row.x, ry, row.x + CHECKBOX_H, ry + CHECKBOX_H, hovered ? 0xFF1B4A63 : MenuTheme.FIELD_BG);
                    drawBorder(row.x, ry, CHECKBOX_H, CHECKBOX_H, MenuTheme.EDITOR_BORDER);
                    if (row.checkboxValue) {
                        func_73734_a(row.x + 3, ry + 3, row.x + CHECKBOX_H - 3, ry + CHECKBOX_H - 3,
                                MenuTheme.EDITOR_BORDER_BRIGHT);
                    }
                    func_73731_b(this.field_146289_q, row.label, row.x + CHECKBOX_H + 5, ry + 3, MenuTheme.TEXT_BODY);
                    break;
                case BUTTON:
                    drawChip(new Rect(row.x, row.effectiveY, row.w, 16), row.label, mouseX, mouseY);
                    break;
                case ELEMENT_ITEM:
                    drawElementListRow(row, mouseX, mouseY);
                    break;
                default:
                    break;
            }
        }
        disableScissor();
        // The hint is drawn after the clip is removed, so it stays visible at the bottom whenever
        // the content is taller than the view.
        if (maxPanelScroll() > 0) {
            func_73731_b(this.field_146289_q, "\u00a77(role o mouse aqui p/ ver mais)", x, panelViewBottom() - 8, MenuTheme.TEXT_MUTED);
        }
    }

    /** Uma linha da lista de elementos: [^][v][x] + descricao curta. */
    private void drawElementListRow(PropertyRow row, int mouseX, int mouseY) {
        // The zones are: up from x+1, down from x+15, a divider at x+29, the label from x+34, and
        // delete in the last 15 pixels. The click handler uses the same offsets and must change
        // with them. The label is trimmed to the space between, never below 1 pixel.
        int ry = row.effectiveY;
        boolean rowHovered = mouseX >= row.x && mouseX < row.x + row.w && mouseY >= ry && mouseY < ry + LIST_ROW_H;
        func_73734_a(row.x, ry, row.x + row.w, ry + LIST_ROW_H,
                rowHovered ? 0xFF17222C : MenuTheme.FIELD_BG);
        drawBorder(row.x, ry, row.w, LIST_ROW_H,
                row.target == selected ? MenuTheme.EDITOR_BORDER_BRIGHT : MenuTheme.EDITOR_BORDER);

        // botoes ^ (cima), v (baixo) a esquerda e x (excluir) a direita
        int upX = row.x + 1, downX = row.x + 15, delX = row.x + row.w - 15;
        this.func_73732_a(this.field_146289_q, "^", upX + 6, ry + 4, MenuTheme.TEXT_BODY);
        this.func_73732_a(this.field_146289_q, "v", downX + 6, ry + 4, MenuTheme.TEXT_BODY);
        func_73734_a(row.x + 29, ry + 2, row.x + 30, ry + LIST_ROW_H - 2, MenuTheme.EDITOR_BORDER); // divisor
        func_73734_a(delX - 4, ry + 2, delX - 3, ry + LIST_ROW_H - 2, MenuTheme.EDITOR_BORDER); // divisor

        String preview = describeElement(row.target);
        int labelWidth = Math.max(1, (delX - 2) - (row.x + 34));
        func_73731_b(this.field_146289_q, this.field_146289_q.func_78269_a(preview, labelWidth),
                row.x + 34, ry + 5, MenuTheme.TEXT_BODY);
        this.func_73732_a(this.field_146289_q, "x", delX + 5, ry + 5, 0xFFE06060);
    }

    /**
     * Recorta o desenho numa area da TELA DO JOGO (coords de GUI). Usa o
     * scissor nativo do OpenGL (que fala em pixels reais, nao unidades de
     * GUI escalonadas), convertendo pela razao entre a largura real da
     * janela e a largura em unidades de GUI.
     */
    private void enableScissor(int guiX, int guiY, int guiW, int guiH) {
        // GL scissor works in real pixels from the bottom-left, so GUI values are scaled and y is
        // flipped. With a scale of 2 and a display 540 high, guiY 48 and guiH 200 give a bottom of
        // 540 - 248*2 = 44. The integer division is kept at least 1.
        int scale = Math.max(1, field_146297_k.field_71443_c / this.field_146294_l);
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glScissor(guiX * scale,
                field_146297_k.field_71440_d - (guiY + guiH) * scale,
                guiW * scale,
                guiH * scale);
    }

    private void disableScissor() {
        // This turns clipping off for everything, so it is called once after each clipped section.
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }

    /** Desenha o [+]/[-] de um campo numerico (logo apos o campo). */
    private void drawStepper(PropertyRow row, int mouseX, int mouseY) {
        // The stepper takes its y from the text field, which syncRowPositions moves, so it scrolls
        // with the field. The top 7 pixels are "+" and the next 7 are "-", the same split the
        // click handler tests.
        int sx = row.x;
        int sy = row.field.field_146210_g; // alinhado ao topo do campo
        boolean hoverTop = mouseX >= sx && mouseX < sx + STEPPER_W && mouseY >= sy && mouseY < sy + 7;
        boolean hoverBottom = mouseX >= sx && mouseX < sx + STEPPER_W && mouseY >= sy + 7 && mouseY < sy + 14;
        func_73734_a(sx, sy, sx + STEPPER_W, sy + 7, hoverTop ? 0xFF1B4A63 : MenuTheme.FIELD_BG);
        func_73734_a(sx, sy + 7, sx + STEPPER_W, sy + 14, hoverBottom ? 0xFF1B4A63 : MenuTheme.FIELD_BG);
        drawBorder(sx, sy, STEPPER_W, 14, MenuTheme.EDITOR_BORDER);
        func_73734_a(sx, sy + 7, sx + STEPPER_W, sy + 8, MenuTheme.EDITOR_BORDER);
        this.func_73732_a(this.field_146289_q, "+", sx + STEPPER_W / 2, sy, MenuTheme.TEXT_BODY);
        this.func_73732_a(this.field_146289_q, "-", sx + STEPPER_W / 2, sy + 6, MenuTheme.TEXT_BODY);
    }

    private static String formatNumber(double v, boolean isDouble) {
        // Integer rows round to the nearest whole number, so 12.7 gives "13". Decimal rows drop a
        // zero fraction, so 2.0 gives "2" and 1.25 stays "1.25". NaN and the infinities fall
        // through to String.valueOf.
        if (!isDouble) {
            return String.valueOf(Math.round(v));
        }
        if (v == Math.rint(v) && !Double.isInfinite(v)) {
            return String.valueOf((long) v);
        }
        return String.valueOf(v);
    }

    /** Passo do +/-: shift segurado = 10x mais rapido. */
    private static double stepAmount() {
        // Either Shift key makes one stepper click move by 10 instead of 1.
        boolean shift = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
        return shift ? 10.0 : 1.0;
    }

    private static double currentRowValue(PropertyRow row) {
        // Text that does not parse counts as 0, so a "+" click on "abc" gives 1.
        try {
            return Double.parseDouble(row.field.func_146179_b().trim());
        } catch (Exception e) {
            return 0.0;
        }
    }

    private static void setRowValue(PropertyRow row, double value) {
        // The text is formatted by the row's integer or decimal mode, so 3.75 on an integer row
        // shows "4".
        row.field.func_146180_a(formatNumber(value, row.isDouble));
    }

    private void drawBorder(int x, int y, int w, int h, int color) {
        // The border is four 1-pixel strips drawn inside the w by h box, top, bottom, left and
        // right.
        func_73734_a(x, y, x + w, y + 1, color);
        func_73734_a(x, y + h - 1, x + w, y + h, color);
        func_73734_a(x, y, x + 1, y + h, color);
        func_73734_a(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * Renderiza um {@link IconSpec} real na posicao (x, y) com tamanho
     * (w, h), via ImageCache/ResourceLocation/sprite-atlas/RenderItem
     * conforme o tipo do icone.
     */
    private void drawIcon(IconSpec icon, int x, int y, int w, int h) {
        // An icon is drawn by its kind: a URL image, a texture resource, a region of an atlas, or
        // an item. A missing icon, a missing kind or an unknown kind draws nothing.
        if (icon == null || icon.kind == null) {
            return;
        }
        switch (icon.kind) {
            case "url":
                drawTexturedQuad(ImageCache.get(icon.value), x, y, w, h);
                break;
            case "resource":
                if (icon.value != null) {
                    drawTexturedQuad(new ResourceLocation(icon.value), x, y, w, h);
                }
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
        // The whole texture (UV 0..1) is stretched over the box, with blending on for transparency
        // and the color reset to white so no earlier tint carries over.
        if (location == null) {
            return;
        }
        this.field_146297_k.func_110434_K().func_110577_a(location);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78374_a(x, y + h, this.field_73735_i, 0.0D, 1.0D);
        t.func_78374_a(x + w, y + h, this.field_73735_i, 1.0D, 1.0D);
        t.func_78374_a(x + w, y, this.field_73735_i, 1.0D, 0.0D);
        t.func_78374_a(x, y, this.field_73735_i, 0.0D, 0.0D);
        t.func_78381_a();
        GL11.glDisable(GL11.GL_BLEND);
    }

    /**
     * Recorta e desenha uma regiao de uma textura de atlas vanilla
     * definida por {@link IconSpec#u}/{@link IconSpec#v}/{@link IconSpec#texW}/{@link IconSpec#texH}.
     */
    private void drawAtlasRegion(IconSpec icon, int x, int y, int w, int h) {
        if (icon.value == null) {
            return;
        }
        this.field_146297_k.func_110434_K().func_110577_a(new ResourceLocation(icon.value));
        // Texture coordinates are pixel offsets divided by atlas size. For example, u=16 and
        // texW=16 in a 256-wide atlas give 0.0625..0.125.
        float u0 = (float) icon.u / icon.atlasWidth;
        float v0 = (float) icon.v / icon.atlasHeight;
        float u1 = (float) (icon.u + icon.texW) / icon.atlasWidth;
        float v1 = (float) (icon.v + icon.texH) / icon.atlasHeight;
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78374_a(x, y + h, this.field_73735_i, u0, v1);
        t.func_78374_a(x + w, y + h, this.field_73735_i, u1, v1);
        t.func_78374_a(x + w, y, this.field_73735_i, u1, v0);
        t.func_78374_a(x, y, this.field_73735_i, u0, v0);
        t.func_78381_a();
        GL11.glDisable(GL11.GL_BLEND);
    }

    private void drawItemIcon(IconSpec icon, int x, int y, int w, int h) {
        if (icon.value == null) {
            return;
        }
        // The item is looked up by its trimmed registry name, and an unknown name draws nothing.
        // The stack uses the icon's damage value.
        Item item = (Item) Item.field_150901_e.func_82594_a(icon.value.trim());
        if (item == null) {
            return;
        }
        ItemStack stack = new ItemStack(item, 1, icon.damage);
        GL11.glPushMatrix();
        GL11.glTranslatef(x, y, 0);
        // Items draw 16x16, so other sizes are scaled, for example 32x32 doubles both axes. The
        // push and pop keep that scale from leaking into later drawing.
        if (w != 16 || h != 16) {
            GL11.glScalef(w / 16.0F, h / 16.0F, 1.0F);
        }
        // Depth testing and item lighting are switched on only around the item draw and turned off
        // again afterwards, leaving the 2D state for the next element.
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        RenderHelper.func_74520_c();
        ITEM_RENDER.func_82406_b(this.field_146289_q, this.field_146297_k.func_110434_K(), stack, 0, 0);
        RenderHelper.func_74518_a();
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glPopMatrix();
    }

    // ------------------------------------------------------------------
    // Cliques (mouse)
    // ------------------------------------------------------------------

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // A click goes to the first handler that claims it: panel rows, then the toolbar, palette,
        // add-tab chip, tab strip, and finally the canvas. Each branch that acts returns at once.
        super.func_73864_a(mouseX, mouseY, mouseButton);

        // Campos do painel (texto/numerico/checkbox/botao) tem prioridade.
        syncRowPositions();
        // Rows scrolled out of the panel's view are hidden, so a click above or below it reaches
        // none of them.
        boolean inPanelView = mouseY >= panelViewTop() && mouseY < panelViewBottom();
        // Rows are tested in build order, so the first row whose area contains the click takes it.
        for (PropertyRow row : inPanelView ? rows : Collections.<PropertyRow>emptyList()) {
            if (row.kind == RowKind.TEXT) {
                // stepper [+/-] ao lado do campo numerico e verificado primeiro
                if (row.numeric) {
                    int sx = row.x;
                    int sy = row.field.field_146210_g;
                    boolean hitTop = mouseX >= sx && mouseX < sx + STEPPER_W && mouseY >= sy && mouseY < sy + 7;
                    boolean hitBottom = mouseX >= sx && mouseX < sx + STEPPER_W && mouseY >= sy + 7 && mouseY < sy + 14;
                    if (hitTop || hitBottom) {
                        // A stepper click changes the value at once and also starts a drag from
                        // the new value, which the drag handler then updates.
                        setRowValue(row, currentRowValue(row) + (hitTop ? stepAmount() : -stepAmount()));
                        // Inicia arrasto: clicar e segurar varia o valor
                        // continuamente conforme o mouse move (ver func_146273_a).
                        this.draggingNumericRow = row;
                        this.dragStartMouseX = mouseX;
                        this.dragStartValue = currentRowValue(row);
                        return;
                    }
                }
                // o campo trata o clique; se acertou, tira o foco dos outros
                boolean hit = mouseX >= row.field.field_146209_f && mouseX < row.field.field_146209_f + row.field.field_146218_h
                        && mouseY >= row.field.field_146210_g && mouseY < row.field.field_146210_g + row.field.field_146219_i;
                // The click is passed to the field even when it misses, but only a hit ends the
                // search and clears the focus of the other rows.
                row.field.func_146192_a(mouseX, mouseY, mouseButton);
                if (hit) {
                    unfocusOthers(row);
                    return;
                }
            } else if (row.kind == RowKind.MULTILINE) {
                boolean hit = row.multi.mouseClicked(mouseX, mouseY, mouseButton);
                if (hit) {
                    unfocusOthers(row);
                    return;
                }
            } else if (row.kind == RowKind.CHECKBOX) {
                if (mouseX >= row.x && mouseX < row.x + CHECKBOX_H
                        && mouseY >= row.effectiveY && mouseY < row.effectiveY + CHECKBOX_H) {
                    // The row's flag is flipped for drawing and written to the model right away,
                    // because checkboxes are not part of the per-frame copy.
                    row.checkboxValue = !row.checkboxValue;
                    applyCheckbox(row.key, row.checkboxValue);
                    return;
                }
            } else if (row.kind == RowKind.BUTTON) {
                if (mouseX >= row.x && mouseX < row.x + row.w
                        && mouseY >= row.effectiveY && mouseY < row.effectiveY + 16) {
                    runRowButton(row.key);
                    return;
                }
            } else if (row.kind == RowKind.ELEMENT_ITEM) {
                int ry = row.effectiveY;
                if (mouseY >= ry && mouseY < ry + LIST_ROW_H) {
                    // These zones must match drawElementListRow, and each is 13 pixels wide.
                    // Clicks on the dividers or on the 1-pixel gaps are not claimed by any zone.
                    int upX = row.x + 1, downX = row.x + 15, delX = row.x + row.w - 15;
                    if (mouseX >= upX && mouseX < upX + 13) {
                        moveElement(row.target, -1);
                        return;
                    }
                    if (mouseX >= downX && mouseX < downX + 13) {
                        moveElement(row.target, 1);
                        return;
                    }
                    if (mouseX >= delX && mouseX < delX + 13) {
                        // The element is removed from the active list. When it was the selection,
                        // the selection is cleared so the panel does not keep a removed element.
                        activeList().remove(row.target);
                        if (selected == row.target) {
                            selected = null;
                        }
                        rebuildPropertyPanel();
                        return;
                    }
                    // clicar fora dos 3 botoes nas bordas (mas dentro da row)
                    // seleciona o elemento pra editar as propriedades
                    if (mouseX >= row.x + 30 && mouseX < delX - 4) {
                        selected = row.target;
                        showElementList = false;
                        rebuildPropertyPanel();
                        return;
                    }
                }
            }
        }
        // No row took the click, so every field loses focus before the click is tried against the
        // toolbar and canvas.
        unfocusAllFields();

        // Toolbar / canvas
        if (saveRect.contains(mouseX, mouseY)) {
            save();
            return;
        }
        if (closeRect.contains(mouseX, mouseY)) {
            // Closing sends the current definition before leaving the editor, the same as Escape.
            save();
            this.field_146297_k.func_147108_a(null);
            return;
        }
        if (deleteMenuRect.contains(mouseX, mouseY)) {
            // Only the menu id is sent, and nothing is saved first.
            PacketHandler.INSTANCE.sendToServer(new MessageEditMenuDelete(def.id));
            this.field_146297_k.func_147108_a(null);
            return;
        }
        if (listToggleRect.contains(mouseX, mouseY)) {
            this.showElementList = !this.showElementList;
            rebuildPropertyPanel();
            return;
        }
        for (int i = 0; i < paletteHits.size(); i++) {
            if (paletteHits.get(i).contains(mouseX, mouseY)) {
                addElement(paletteTypes[i]);
                return;
            }
        }
        if (addTabRect.contains(mouseX, mouseY)) {
            addTab();
            return;
        }
        for (TabHit hit : tabHits) {
            if (hit.rect.contains(mouseX, mouseY)) {
                // Switching tabs clears the selection, so the panel shows that tab's (or the
                // menu's) settings.
                activeTabId = hit.tabId;
                selected = null;
                rebuildPropertyPanel();
                return;
            }
        }
        // A click inside the viewport either selects the element under it or clears the selection
        // on empty space. In both cases list mode is left.
        if (mouseX >= canvasLeft && mouseX < canvasLeft + canvasWidth
                && mouseY >= canvasTop && mouseY < canvasTop + canvasHeight) {
            int lx = toLocalX(mouseX);
            int ly = toLocalY(mouseY);
            MenuElement hitEl = findElementAt(lx, ly);
            selected = hitEl;
            showElementList = false;
            rebuildPropertyPanel();
            // inicia arrasto do elemento que foi clicado
            if (hitEl != null) {
                draggingElement = true;
                // The offset is kept so the drag handler can move the element by the cursor's
                // motion.
                dragOffsetX = lx - hitEl.x;
                dragOffsetY = ly - hitEl.y;
            }
        }
    }

    private void unfocusOthers(PropertyRow keep) {
        // Only text and multi-line rows have focus; the kept row is skipped so it stays focused.
        for (PropertyRow row : rows) {
            if (row == keep) {
                continue;
            }
            if (row.kind == RowKind.TEXT) {
                row.field.func_146195_b(false);
            } else if (row.kind == RowKind.MULTILINE) {
                row.multi.setFocused(false);
            }
        }
    }

    private void unfocusAllFields() {
        // This is the same as unfocusOthers with no row kept.
        for (PropertyRow row : rows) {
            if (row.kind == RowKind.TEXT) {
                row.field.func_146195_b(false);
            } else if (row.kind == RowKind.MULTILINE) {
                row.multi.setFocused(false);
            }
        }
    }

    private void applyCheckbox(String key, boolean value) {
        // Element keys win whenever something is selected. Menu keys apply only on Base, and tab
        // rows have no checkboxes.
        if (selected != null) {
            switch (key) {
                case "singleUse": selected.singleUse = value; break;
                case "hideAfterUse": selected.hideAfterUse = value; break;
                case "hideIfDenied": selected.hideIfDenied = value; break;
                case "bold": selected.bold = value; break;
                case "centered": selected.centered = value; break;
                case "imageButton": selected.imageButton = value; break;
                default: break;
            }
            return;
        }
        if (activeTab() == null) {
            switch (key) {
                case "fullscreen": def.fullscreen = value; break;
                case "hideHeader": def.hideHeader = value; break;
                case "singleUse": def.singleUse = value; break;
                default: break;
            }
        }
    }

    private void runRowButton(String key) {
        // Deleting a tab also drops its elements, returns to Base, clears the selection, and
        // rebuilds both the strip and the panel.
        if ("deleteElement".equals(key)) {
            deleteSelected();
        } else if ("deleteTab".equals(key)) {
            MenuTab tab = activeTab();
            if (tab != null) {
                def.tabs.remove(tab);
                activeTabId = null;
                selected = null;
                layoutTabs();
                rebuildPropertyPanel();
            }
        }
    }

    private void addTab() {
        MenuTab tab = new MenuTab();
        // The id is derived from the current tab count; with two tabs, the new id is "aba_3", or the
        // next number that no tab has.
        Set<String> tabIds = new HashSet<String>();
        for (MenuTab other : def.tabs) {
            tabIds.add(other.id);
        }
        int n = def.tabs.size() + 1;
        while (tabIds.contains("aba_" + n)) {
            n++;
        }
        // The new tab becomes active with an empty list, so new elements go into it straight away.
        tab.id = "aba_" + n;
        tab.label = "Nova aba";
        tab.elements = new ArrayList<MenuElement>();
        def.tabs.add(tab);
        activeTabId = tab.id;
        selected = null;
        layoutTabs();
        rebuildPropertyPanel();
    }

    /** Encontra o elemento (do topo pra baixo) sob o ponto do mundo local (cx, cy). */
    private MenuElement findElementAt(int cx, int cy) {
        // Lists are searched from the end, the topmost drawn element first, with non-positive
        // sizes treated as 16. The Base list is searched after the active tab, matching the draw
        // order where the tab is drawn over Base.
        List<MenuElement> list = activeList();
        for (int i = list.size() - 1; i >= 0; i--) {
            MenuElement e = list.get(i);
            int w = e.width > 0 ? e.width : 16;
            int h = e.height > 0 ? e.height : 16;
            if (cx >= e.x && cx < e.x + w && cy >= e.y && cy < e.y + h) {
                return e;
            }
        }
        // tambem procura na lista raiz (para editar base enquanto uma aba esta ativa)
        if (list != def.elements) {
            for (int i = def.elements.size() - 1; i >= 0; i--) {
                MenuElement e = def.elements.get(i);
                int w = e.width > 0 ? e.width : 16;
                int h = e.height > 0 ? e.height : 16;
                if (cx >= e.x && cx < e.x + w && cy >= e.y && cy < e.y + h) {
                    return e;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------
    // Arrasto de elemento no canvas
    // ------------------------------------------------------------------

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
        super.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);
        // arrasto dos multi-linha (selecao)
        for (PropertyRow row : rows) {
            if (row.kind == RowKind.MULTILINE) {
                // Every multi-line box receives the drag so a box can extend its text selection.
                row.multi.mouseDragged(mouseX, mouseY);
            }
        }
        if (draggingElement && selected != null) {
            // The element follows the cursor minus the grab offset and is clamped inside the menu
            // size. With a target width of 300 and an element width of 80, x stays within 0..220;
            // an element wider than the target is pinned at 0.
            int cx = toLocalX(mouseX) - dragOffsetX;
            int cy = toLocalY(mouseY) - dragOffsetY;
            int w = selected.width > 0 ? selected.width : 16;
            int h = selected.height > 0 ? selected.height : 16;
            // limita ao tamanho EFETIVO da tela do menu
            selected.x = clamp(cx, 0, Math.max(0, targetWidth - w));
            selected.y = clamp(cy, 0, Math.max(0, targetHeight - h));
            // Every frame copies the X and Y fields into the model, so they follow the drag.
            for (PropertyRow row : rows) {
                if (row.kind == RowKind.TEXT && ("x".equals(row.key) || "y".equals(row.key))) {
                    row.field.func_146180_a(String.valueOf("x".equals(row.key) ? selected.x : selected.y));
                }
            }
        }
        // arrasto de campo numerico: muda o valor conforme o mouse anda pro lado
        if (draggingNumericRow != null) {
            // Every 4 pixels of horizontal movement changes the value by 1, ten times that with
            // Shift. Dragging 20 pixels right from 5 gives 10, or 55 with Shift.
            double delta = (mouseX - dragStartMouseX) / 4.0;
            boolean shift = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
            if (shift) {
                delta *= 10.0;
            }
            setRowValue(draggingNumericRow, dragStartValue + delta);
        }
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        // Releasing the mouse ends both kinds of drag, whichever was active.
        super.func_146286_b(mouseX, mouseY, state);
        draggingElement = false;
        draggingNumericRow = null;
    }

    private static int clamp(int v, int min, int max) {
        // When min is greater than max the result is min; callers pass max(0, ...) upper bounds so
        // this case does not arise.
        return Math.max(min, Math.min(max, v));
    }

    private void save() {
        // The whole definition is sent, including every tab, in its current state.
        PacketHandler.INSTANCE.sendToServer(new MessageEditMenuSave(def));
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Escape saves and closes. Any other key goes only to the first focused field or box, and
        // is dropped when none has focus.
        if (keyCode == Keyboard.KEY_ESCAPE) {
            save();
            this.field_146297_k.func_147108_a(null);
            return;
        }
        for (PropertyRow row : rows) {
            if (row.kind == RowKind.TEXT && row.field.func_146206_l()) {
                row.field.func_146201_a(typedChar, keyCode);
                return;
            }
            if (row.kind == RowKind.MULTILINE && row.multi.isFocused()) {
                row.multi.textboxKeyTyped(typedChar, keyCode);
                return;
            }
        }
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        // Only wheel events matter here; other mouse events stop after the base handling.
        int wheel = Mouse.getEventDWheel();
        if (wheel == 0) {
            return;
        }
        // converte a posicao real do mouse pra coordenada de GUI
        int mouseX = Mouse.getEventX() * this.field_146294_l / this.field_146297_k.field_71443_c;
        // LWJGL counts y up from the bottom of the window in real pixels, so both axes are scaled
        // to GUI units and y is flipped.
        int mouseY = this.field_146295_m - Mouse.getEventY() * this.field_146295_m / this.field_146297_k.field_71440_d - 1;

        // The panel area runs from 4 left of the panel to the screen edge. One wheel notch scrolls
        // the panel 12 pixels, or the canvas 16 pixels.
        if (mouseX >= panelX() - 4 && mouseY >= panelViewTop() && mouseY < panelViewBottom()) {
            // rola o painel de propriedades
            int direction = wheel > 0 ? -1 : 1;
            panelScroll = clamp(panelScroll + direction * 12, 0, maxPanelScroll());
        } else if (mouseX >= canvasLeft && mouseX < canvasLeft + canvasWidth
                && mouseY >= canvasTop && mouseY < canvasTop + canvasHeight) {
            // role = rola a viewport da tela do menu; shift+role = rola o eixo horizontal
            int direction = wheel > 0 ? -1 : 1;
            boolean shift = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
            if (shift) {
                canvasScrollX = clamp(canvasScrollX + direction * 16, 0, Math.max(0, targetWidth - canvasWidth));
            } else {
                canvasScrollY = clamp(canvasScrollY + direction * 16, 0, Math.max(0, targetHeight - canvasHeight));
            }
        }
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    // ------------------------------------------------------------------
    // Estruturas auxiliares
    // ------------------------------------------------------------------

    private enum RowKind {
        /**
         * The kind decides which PropertyRow fields are set: TEXT uses field, MULTILINE uses
         * multi, CHECKBOX uses checkboxValue, and ELEMENT_ITEM uses target.
         */
        TEXT, CHECKBOX, MULTILINE, BUTTON, ELEMENT_ITEM
    }

    private static final class Rect {
        final int x;
        final int y;
        final int w;
        final int h;

        Rect(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        /**
         * The box is half-open: x and y are inside while x+w and y+h are not, so chips placed edge
         * to edge never both claim a click.
         */
        boolean contains(int px, int py) {
            return px >= x && px < x + w && py >= y && py < y + h;
        }
    }

    private static final class TabHit {
        final String tabId; // null = Base
        final String label;
        final Rect rect;

        TabHit(String tabId, String label, int x, int y, int w, int h) {
            this.tabId = tabId;
            this.label = label;
            this.rect = new Rect(x, y, w, h);
        }
    }

    // Uma linha do painel de propriedades (campo, caixa multilinha, checkbox, botao ou item da lista).
    private static final class PropertyRow {
        RowKind kind;
        String key;
        String label;
        int y;          // y ABSOLUTO (antes do scroll)
        int effectiveY; // y apos aplicar o scroll atual (setado por syncRowPositions)
        int x;          // checkbox/botao/lista: x direto; campo numerico: x do stepper
        /**
         * Width is used by button rows and element list rows; other kinds leave it at 0.
         */
        int w;
        boolean checkboxValue;
        GuiTextField field;
        MultiLineTextField multi;
        boolean numeric; // campo numerico (tem stepper +/- ao lado)
        boolean isDouble; // numero aceita decimais (senao so inteiro)
        MenuElement target; // ELEMENT_ITEM: elemento que esta linha representa
    }
}
