/*
 * Edits text held as a list of logical lines, with a (line, column) cursor and an optional
 * selection anchor whose other end is the cursor. Every key goes through textboxKeyTyped, which
 * changes lines and the cursor, extends or clears the selection, then calls ensureVisible to
 * adjust scrolling. Drawing, clicks and scrolling all recompute word-wrapped visual rows from the
 * font, so scrollRow counts visual rows, not logical lines. A click sets both cursor and anchor,
 * while a drag moves only the cursor. The list of lines always holds at least one entry, so
 * cursorLine can index it without checks.
 */
package com.welnoza.eisenmenus.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.ChatAllowedCharacters;

import org.lwjgl.input.Keyboard;

/** Multi-line text editing component using {@link ChatAllowedCharacters#func_71566_a(char)} for character validation. Supports keyboard navigation, selection, copy/cut/paste, mouse click-and-drag selection, and scrolling. */
public class MultiLineTextField extends Gui
{
    private final FontRenderer fontRenderer;
    private final int x;
    private int y;
    private final int w;
    private final int h;

    /**
     * Logical lines without their '\n' separators; getText joins them back with '\n'.
     */
    private final List<String> lines = new ArrayList<>();

    private int cursorLine = 0;
    /**
     * A gap index between characters, from 0 up to the current line's length inclusive.
     */
    private int cursorCol = 0;

    /**
     * Index into visualRows() of the first row drawn.
     */
    private int scrollRow = 0;

    private boolean focused = false;

    /**
     * -1 means no anchor. An anchor equal to the cursor counts as no selection.
     */
    private int selectionAnchorLine = -1;
    private int selectionAnchorCol = -1;

    /** A visual sub-row: a contiguous [startCol, endCol) slice of a logical line that fits within the field's width. */
    private static class VisualRow
    {
        final int lineIndex;
        final int startCol;
        final int endCol;

        VisualRow(int lineIndex, int startCol, int endCol)
        {
            this.lineIndex = lineIndex;
            this.startCol = startCol;
            this.endCol = endCol;
        }
    }

    public MultiLineTextField(FontRenderer fontRenderer, int x, int y, int w, int h)
    {
        this.fontRenderer = fontRenderer;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        lines.add("");
    }

    public int getX() { return x; }
    public int getY() { return y; }

    /**
     * Only y can change after construction; x, w and h stay fixed.
     */
    public void setY(int y) { this.y = y; }

    public void setFocused(boolean focused)
    {
        this.focused = focused;
        // Losing focus drops the selection but leaves the cursor in place.
        if (!focused) { clearSelection(); }
    }

    public boolean isFocused() { return focused; }

    public void setText(String text)
    {
        lines.clear();
        String input = text == null ? "" : text;
        // A limit of -1 keeps trailing empty strings, so "a\n" gives ["a", ""] and survives a
        // round trip through getText. The input always yields at least one line.
        String[] rawLines = input.split("\n", -1);
        for (String line : rawLines) { lines.add(line); }
        cursorLine = 0;
        cursorCol = 0;
        scrollRow = 0;
        clearSelection();
    }

    public String getText()
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.size(); i++)
        {
            if (i > 0) { sb.append('\n'); }
            sb.append(lines.get(i));
        }
        return sb.toString();
    }

    /**
     * fontRenderer.field_78288_b plus one spacing unit; drawTextBox uses the same step between
     * rows.
     */
    private int rowHeight() { return fontRenderer.field_78288_b + 1; }
    /**
     * At least 1, even when h is smaller than one row; for example, h = 40 with a row height of 10
     * gives 4.
     */
    private int visibleRows() { return Math.max(1, h / rowHeight()); }

    public boolean mouseClicked(int mouseX, int mouseY, int mouseButton)
    {
        // The right and bottom edges are excluded. A click outside unfocuses the field and drops
        // the selection.
        boolean inside = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        focused = inside;
        if (!inside)
        {
            clearSelection();
            return false;
        }

        // Move cursor to the clicked position and anchor the selection there,
        // so that dragging will extend the selection.
        moveCursorTo(mouseX, mouseY);
        selectionAnchorLine = cursorLine;
        selectionAnchorCol = cursorCol;
        return true;
    }

    public void mouseDragged(int mouseX, int mouseY)
    {
        // Drags do nothing until a click inside has set an anchor; keyboard edits clear it again.
        if (!focused || selectionAnchorLine < 0) { return; }
        moveCursorTo(mouseX, mouseY);
    }

    /** Moves the cursor to the character under the given screen coordinates. Does not modify the selection anchor. */
    private void moveCursorTo(int mouseX, int mouseY)
    {
        List<VisualRow> rows = visualRows();

        // The 2 matches the text inset drawTextBox uses. Points above the text go to the first
        // visible row, and points below the last row clamp to it.
        int relativeY = mouseY - y - 2;
        int rowOffset = relativeY < 0 ? 0 : relativeY / rowHeight();
        // Every logical line yields at least one visual row, so the upper bound is never negative.
        int visualIndex = clampInt(scrollRow + rowOffset, 0, rows.size() - 1);

        VisualRow row = rows.get(visualIndex);
        String rowText = lines.get(row.lineIndex).substring(row.startCol, row.endCol);
        int relativeX = mouseX - x - 2;
        int col = columnAtX(rowText, relativeX);

        cursorLine = row.lineIndex;
        cursorCol = row.startCol + col;
    }

    /**
     * Wraps each line greedily. Character widths add up until the next character would overflow,
     * but each row takes at least one character. The row then breaks after its last space if it
     * has one, otherwise at the overflow point. With innerWidth 20 and 6-wide characters, "ab cd"
     * overflows at 'c' (18 + 6 > 20), so the rows are [0,3) "ab " and [3,5) "cd".
     */
    private List<VisualRow> visualRows()
    {
        List<VisualRow> rows = new ArrayList<>();
        int innerWidth = Math.max(10, w - 4);
        for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++)
        {
            String line = lines.get(lineIndex);
            if (line.isEmpty())
            {
                rows.add(new VisualRow(lineIndex, 0, 0));
                continue;
            }
            int n = line.length();
            int start = 0;
            while (start < n)
            {
                int width = 0;
                int lastSpace = -1;
                int i = start;
                while (i < n)
                {
                    char c = line.charAt(i);
                    int cw = fontRenderer.func_78263_a(c);
                    if (width + cw > innerWidth && i > start) { break; }
                    width += cw;
                    if (c == ' ') { lastSpace = i; }
                    i++;
                }
                int end;
                if (i >= n) { end = n; }
                else if (lastSpace >= start) { end = lastSpace + 1; }
                else { end = Math.max(start + 1, i); }
                rows.add(new VisualRow(lineIndex, start, end));
                start = end;
            }
        }
        return rows;
    }

    /**
     * Both ends are inclusive, so a cursor on a wrap boundary maps to the earlier row. If nothing
     * matches, the last row is returned.
     */
    private int cursorRowIndex(List<VisualRow> rows)
    {
        for (int i = 0; i < rows.size(); i++)
        {
            VisualRow r = rows.get(i);
            if (r.lineIndex == cursorLine && cursorCol >= r.startCol && cursorCol <= r.endCol) { return i; }
        }
        return rows.size() - 1;
    }

    /** Returns the column within {@code line} that best corresponds to the given
     *  relative X pixel position. A character is assigned to whichever side of
     *  its midpoint the X position falls on. */
    private int columnAtX(String line, int relativeX)
    {
        // Positions left of the text map to column 0; positions past the end fall through to
        // line.length(). With 6-wide characters, x = 2 gives column 0 (0 + 3 >= 2), and x = 4
        // gives column 1.
        if (relativeX <= 0) { return 0; }
        int width = 0;
        for (int i = 0; i < line.length(); i++)
        {
            int cw = fontRenderer.func_78263_a(line.charAt(i));
            if (width + cw / 2 >= relativeX) { return i; }
            width += cw;
        }
        return line.length();
    }

    private static int clampInt(int value, int min, int max)
    {
        return Math.max(min, Math.min(max, value));
    }

    private boolean hasSelection()
    {
        // Just after a click, anchor equals cursor, so this stays false until the cursor moves.
        return selectionAnchorLine >= 0
                && (selectionAnchorLine != cursorLine || selectionAnchorCol != cursorCol);
    }

    private void clearSelection()
    {
        selectionAnchorLine = -1;
        selectionAnchorCol = -1;
    }

    private void beginSelectionIfNeeded()
    {
        // Under shift, an existing anchor is kept, so repeated moves extend from the original
        // point.
        if (selectionAnchorLine < 0)
        {
            selectionAnchorLine = cursorLine;
            selectionAnchorCol = cursorCol;
        }
    }

    private static boolean isBefore(int line1, int col1, int line2, int col2)
    {
        return line1 < line2 || (line1 == line2 && col1 < col2);
    }

    /**
     * Orders anchor and cursor by (line, column). The result is meaningful only when
     * hasSelection() is true; with no anchor, selectionStart returns {-1, -1}.
     */
    private int[] selectionStart()
    {
        if (isBefore(selectionAnchorLine, selectionAnchorCol, cursorLine, cursorCol))
        {
            return new int[] { selectionAnchorLine, selectionAnchorCol };
        }
        return new int[] { cursorLine, cursorCol };
    }

    private int[] selectionEnd()
    {
        if (isBefore(selectionAnchorLine, selectionAnchorCol, cursorLine, cursorCol))
        {
            return new int[] { cursorLine, cursorCol };
        }
        return new int[] { selectionAnchorLine, selectionAnchorCol };
    }

    private String getSelectedText()
    {
        if (!hasSelection()) { return ""; }
        int[] start = selectionStart();
        int[] end = selectionEnd();
        if (start[0] == end[0])
        {
            // Multi-line text is the tail of the first line, the whole middle lines, then the head
            // of the last line, joined by '\n'.
            return lines.get(start[0]).substring(start[1], end[1]);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(lines.get(start[0]).substring(start[1]));
        for (int i = start[0] + 1; i < end[0]; i++) { sb.append('\n').append(lines.get(i)); }
        sb.append('\n').append(lines.get(end[0]).substring(0, end[1]));
        return sb.toString();
    }

    private void deleteSelection()
    {
        int[] start = selectionStart();
        int[] end = selectionEnd();
        if (start[0] == end[0])
        {
            String line = lines.get(start[0]);
            lines.set(start[0], line.substring(0, start[1]) + line.substring(end[1]));
        }
        else
        {
            String startLine = lines.get(start[0]);
            String endLine = lines.get(end[0]);
            // The first line's head joins the last line's tail. Lines are then removed from the
            // highest index down, so each removal leaves the indexes still to be removed
            // unchanged.
            lines.set(start[0], startLine.substring(0, start[1]) + endLine.substring(end[1]));
            for (int i = end[0]; i > start[0]; i--) { lines.remove(i); }
        }
        // The cursor lands at the earlier end of the removed range.
        cursorLine = start[0];
        cursorCol = start[1];
        clearSelection();
    }

    private void selectAll()
    {
        // Anchor goes at the document start and cursor at the end, so a shift-move then extends
        // from the start.
        selectionAnchorLine = 0;
        selectionAnchorCol = 0;
        cursorLine = lines.size() - 1;
        cursorCol = lines.get(cursorLine).length();
    }

    private void pasteText(String text)
    {
        // An empty or null clipboard leaves text and selection untouched.
        if (text == null || text.isEmpty()) { return; }

        if (hasSelection())
        {
            deleteSelection();
        }
        else
        {
            // Drops an anchor that equals the cursor, so a stale anchor cannot later turn into a
            // selection.
            clearSelection();
        }

        // CRLF and lone CR become LF before splitting. The -1 limit keeps a trailing empty part,
        // so "x\n" still inserts a line break.
        String[] parts = text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
        String currentLine = lines.get(cursorLine);
        // Read after deleteSelection, so the split point is the start of any replaced selection.
        String before = currentLine.substring(0, cursorCol);
        String after = currentLine.substring(cursorCol);

        if (parts.length == 1)
        {
            // Characters rejected by ChatAllowedCharacters.func_71566_a are dropped, and the
            // cursor ends just after the inserted text.
            String filtered = filterAllowed(parts[0]);
            lines.set(cursorLine, before + filtered + after);
            cursorCol = before.length() + filtered.length();
            return;
        }

        // The first part extends the head of the current line, middle parts become new lines, and
        // the last part is prefixed to the old tail. Pasting "a\nb\nc" into "XY" at column 1 gives
        // "Xa", "b", "cY", with the cursor two lines down at column 1.
        lines.set(cursorLine, before + filterAllowed(parts[0]));
        for (int i = 1; i < parts.length - 1; i++)
        {
            lines.add(cursorLine + i, filterAllowed(parts[i]));
        }
        int lastIndex = cursorLine + parts.length - 1;
        String lastFiltered = filterAllowed(parts[parts.length - 1]);
        lines.add(lastIndex, lastFiltered + after);
        cursorLine = lastIndex;
        cursorCol = lastFiltered.length();
    }

    private static String filterAllowed(String s)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (ChatAllowedCharacters.func_71566_a(c)) { sb.append(c); }
        }
        return sb.toString();
    }

    /**
     * Returns true when the key was consumed. Ctrl shortcuts are tested before the plain keys, so
     * Ctrl with A, C, X or V never reaches character insertion.
     */
    public boolean textboxKeyTyped(char typedChar, int keyCode)
    {
        if (!focused) { return false; }

        boolean ctrl = Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
        boolean shift = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);

        if (ctrl && keyCode == Keyboard.KEY_A)
        {
            selectAll();
            return true;
        }
        if (ctrl && keyCode == Keyboard.KEY_C)
        {
            // Copying leaves text and selection unchanged. The key is consumed even when nothing
            // is selected.
            if (hasSelection()) { GuiScreen.func_146275_d(getSelectedText()); }
            return true;
        }
        if (ctrl && keyCode == Keyboard.KEY_X)
        {
            if (hasSelection())
            {
                GuiScreen.func_146275_d(getSelectedText());
                deleteSelection();
                ensureVisible();
            }
            return true;
        }
        if (ctrl && keyCode == Keyboard.KEY_V)
        {
            pasteText(GuiScreen.func_146277_j());
            ensureVisible();
            return true;
        }

        // Captured before any edit; branches that delete a selection re-read it.
        String currentLine = lines.get(cursorLine);

        // Backspace removes the selection, else the character before the cursor. At column 0 it
        // merges the line into the previous one and places the cursor at the join.
        if (keyCode == Keyboard.KEY_BACK)
        {
            if (hasSelection())
            {
                deleteSelection();
            }
            else if (cursorCol > 0)
            {
                lines.set(cursorLine, currentLine.substring(0, cursorCol - 1) + currentLine.substring(cursorCol));
                cursorCol--;
            }
            else if (cursorLine > 0)
            {
                String previous = lines.get(cursorLine - 1);
                int mergeCol = previous.length();
                lines.set(cursorLine - 1, previous + currentLine);
                lines.remove(cursorLine);
                cursorLine--;
                cursorCol = mergeCol;
            }
            // Also drops an anchor that equals the cursor.
            clearSelection();
            ensureVisible();
            return true;
        }

        if (keyCode == Keyboard.KEY_DELETE)
        {
            if (hasSelection())
            {
                deleteSelection();
            }
            else if (cursorCol < currentLine.length())
            {
                // The cursor stays put after a forward delete.
                lines.set(cursorLine, currentLine.substring(0, cursorCol) + currentLine.substring(cursorCol + 1));
            }
            else if (cursorLine < lines.size() - 1)
            {
                lines.set(cursorLine, currentLine + lines.get(cursorLine + 1));
                lines.remove(cursorLine + 1);
            }
            clearSelection();
            ensureVisible();
            return true;
        }

        if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER)
        {
            // Enter replaces any selection, then splits the line at the cursor.
            if (hasSelection())
            {
                deleteSelection();
                currentLine = lines.get(cursorLine);
            }
            String before = currentLine.substring(0, cursorCol);
            String after = currentLine.substring(cursorCol);
            lines.set(cursorLine, before);
            lines.add(cursorLine + 1, after);
            cursorLine++;
            cursorCol = 0;
            clearSelection();
            ensureVisible();
            return true;
        }

        if (keyCode == Keyboard.KEY_LEFT)
        {
            // Without shift, the selection is dropped, and the cursor moves from its own position
            // rather than from a selection edge.
            if (shift) { beginSelectionIfNeeded(); } else { clearSelection(); }
            // At column 0, Left moves to the end of the previous line.
            if (cursorCol > 0)
            {
                cursorCol--;
            }
            else if (cursorLine > 0)
            {
                cursorLine--;
                cursorCol = lines.get(cursorLine).length();
            }
            ensureVisible();
            return true;
        }

        if (keyCode == Keyboard.KEY_RIGHT)
        {
            if (shift) { beginSelectionIfNeeded(); } else { clearSelection(); }
            // At the end of a line, Right moves to column 0 of the next line.
            if (cursorCol < currentLine.length())
            {
                cursorCol++;
            }
            else if (cursorLine < lines.size() - 1)
            {
                cursorLine++;
                cursorCol = 0;
            }
            ensureVisible();
            return true;
        }

        if (keyCode == Keyboard.KEY_UP)
        {
            if (shift) { beginSelectionIfNeeded(); } else { clearSelection(); }
            if (cursorLine > 0)
            {
                cursorLine--;
                // Up and Down move by logical line, not by visual row. The column clamps to the
                // target line's length, so column 10 onto a 4-character line gives 4, and the
                // wider column is not remembered.
                cursorCol = Math.min(cursorCol, lines.get(cursorLine).length());
            }
            ensureVisible();
            return true;
        }

        if (keyCode == Keyboard.KEY_DOWN)
        {
            if (shift) { beginSelectionIfNeeded(); } else { clearSelection(); }
            if (cursorLine < lines.size() - 1)
            {
                cursorLine++;
                cursorCol = Math.min(cursorCol, lines.get(cursorLine).length());
            }
            ensureVisible();
            return true;
        }

        if (keyCode == Keyboard.KEY_HOME)
        {
            if (shift) { beginSelectionIfNeeded(); } else { clearSelection(); }
            cursorCol = 0;
            ensureVisible();
            return true;
        }

        if (keyCode == Keyboard.KEY_END)
        {
            if (shift) { beginSelectionIfNeeded(); } else { clearSelection(); }
            // Uses the line read before this key, which is still the cursor's line because Home
            // and End don't change lines.
            cursorCol = currentLine.length();
            ensureVisible();
            return true;
        }

        // Insertion replaces any selection, then places the character at the cursor and advances
        // one column.
        if (ChatAllowedCharacters.func_71566_a(typedChar))
        {
            if (hasSelection())
            {
                deleteSelection();
                currentLine = lines.get(cursorLine);
            }
            lines.set(cursorLine,
                    currentLine.substring(0, cursorCol) + typedChar + currentLine.substring(cursorCol));
            cursorCol++;
            clearSelection();
            ensureVisible();
            return true;
        }

        // Other keys are left for the caller.
        return false;
    }

    /**
     * Scrolls the least amount needed to show the cursor's visual row. With 4 visible rows,
     * scrollRow 0 and the cursor on row 5, scrollRow becomes 2, showing rows 2 to 5.
     */
    private void ensureVisible()
    {
        List<VisualRow> rows = visualRows();
        int visible = visibleRows();
        int cursorRow = cursorRowIndex(rows);
        if (cursorRow < scrollRow) { scrollRow = cursorRow; }
        else if (cursorRow >= scrollRow + visible) { scrollRow = cursorRow - visible + 1; }
        scrollRow = clampInt(scrollRow, 0, Math.max(0, rows.size() - 1));
    }

    public void drawTextBox()
    {
        // Fills the background, then draws a 1-unit border that is bright while focused.
        func_73734_a(x, y, x + w, y + h, MenuTheme.FIELD_BG);
        int border = focused ? MenuTheme.EDITOR_BORDER_BRIGHT : MenuTheme.EDITOR_BORDER;
        func_73734_a(x, y, x + w, y + 1, border);
        func_73734_a(x, y + h - 1, x + w, y + h, border);
        func_73734_a(x, y, x + 1, y + h, border);
        func_73734_a(x + w - 1, y, x + w, y + h, border);

        boolean selecting = hasSelection();
        int[] selStart = selecting ? selectionStart() : null;
        int[] selEnd = selecting ? selectionEnd() : null;

        List<VisualRow> rows = visualRows();
        int cursorRow = cursorRowIndex(rows);
        int visible = visibleRows();
        // Draws at most visibleRows() rows starting at scrollRow, and stops early when the rows
        // run out.
        for (int i = 0; i < visible; i++)
        {
            int rowIndex = scrollRow + i;
            if (rowIndex >= rows.size()) { break; }

            VisualRow row = rows.get(rowIndex);
            String line = lines.get(row.lineIndex);
            String segment = line.substring(row.startCol, row.endCol);
            int lineY = y + 2 + i * rowHeight();

            if (selecting && row.lineIndex >= selStart[0] && row.lineIndex <= selEnd[0])
            {
                // Lines strictly inside the selection are selected in full. The line's selected
                // range is then cut to this row's slice and converted to offsets by measuring
                // prefix strings with func_78256_a.
                int lineSelFrom = row.lineIndex == selStart[0] ? selStart[1] : 0;
                int lineSelTo = row.lineIndex == selEnd[0] ? selEnd[1] : line.length();
                int fromCol = clampInt(Math.max(lineSelFrom, row.startCol), row.startCol, row.endCol);
                int toCol = clampInt(Math.min(lineSelTo, row.endCol), row.startCol, row.endCol);
                if (toCol > fromCol)
                {
                    int highlightX0 = x + 2 + fontRenderer.func_78256_a(line.substring(row.startCol, fromCol));
                    int highlightX1 = x + 2 + fontRenderer.func_78256_a(line.substring(row.startCol, toCol));
                    func_73734_a(highlightX0, lineY - 1, highlightX1, lineY + fontRenderer.field_78288_b, 0x663399FF);
                }
            }

            fontRenderer.func_78276_b(segment, x + 2, lineY, MenuTheme.TEXT_BODY);

            // The cursor blinks on the wall clock, visible for 500 ms and hidden for the next 500
            // ms.
            if (focused && rowIndex == cursorRow && (System.currentTimeMillis() / 500L) % 2L == 0L)
            {
                // Clamps the cursor into this row's slice so the prefix substring stays in range.
                int colInRow = clampInt(cursorCol - row.startCol, 0, segment.length());
                int cursorX = x + 2 + fontRenderer.func_78256_a(segment.substring(0, colInRow));
                func_73734_a(cursorX, lineY - 1, cursorX + 1, lineY + fontRenderer.field_78288_b, 0xFFFFFFFF);
            }
        }
    }
}
