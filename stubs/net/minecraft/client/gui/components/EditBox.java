// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox (host stand-in, not the real class).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field: typed characters go in at the cursor, up to maxLength. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32, cursor;
    private Component hint;

    public EditBox(Font font, int x, int y, int w, int h, Component message) {
        super(x, y, w, h, message);
        this.font = font;
    }

    public void setMaxLength(int n) {
        maxLength = n;
        if (value.length() > n) setValue(value);
    }

    public void setValue(String s) {
        value = s.length() > maxLength ? s.substring(0, maxLength) : s;
        cursor = value.length();
    }

    public String getValue() { return value; }
    public void setHint(Component hint) { this.hint = hint; }

    /** Inserts text at the cursor, keeping within maxLength. */
    public void insertText(String s) {
        StringBuilder ok = new StringBuilder();
        for (char c : s.toCharArray()) if (c >= ' ' && c != 127 && c != '\u00a7') ok.append(c);
        int room = maxLength - value.length();
        if (room <= 0 || ok.length() == 0) return;
        String add = ok.length() > room ? ok.substring(0, room) : ok.toString();
        value = value.substring(0, cursor) + add + value.substring(cursor);
        cursor += add.length();
    }

    @Override
    public boolean charTyped(char c, int mods) {
        if (!active || !visible || !isFocused() || c < ' ' || c == 127 || c == '\u00a7') return false;
        insertText(String.valueOf(c));
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        if (!active || !visible || !isFocused()) return false;
        // Unlike Minecraft's EditBox, this stub ignores mods and has no text selection,
        // Shift-extend, Ctrl word jumps, or select-all, copy, cut and paste shortcuts.
        switch (key) {
            case 259 -> { // backspace
                if (cursor > 0) { value = value.substring(0, cursor - 1) + value.substring(cursor); cursor--; }
            }
            case 261 -> { // delete
                if (cursor < value.length()) { value = value.substring(0, cursor) + value.substring(cursor + 1); }
            }
            case 263 -> cursor = Math.max(0, cursor - 1);   // left
            case 262 -> cursor = Math.min(value.length(), cursor + 1); // right
            case 268 -> cursor = 0;                          // home
            case 269 -> cursor = value.length();             // end
            default -> { return false; }
        }
        return true;
    }

    /** A click puts the cursor at the nearest character boundary. */
    @Override
    public void onClick(double mx, double my) {
        int start = firstShown(), px = getX() + 4;
        int i = start;
        while (i < value.length() && px + font.charWidth(value.charAt(i)) / 2 < mx) px += font.charWidth(value.charAt(i++));
        cursor = i;
    }

    /** Index of the first character shown, so the cursor stays in view. */
    private int firstShown() {
        int inner = width - 8, start = 0;
        while (start < cursor && font.width(value.substring(start, cursor)) > inner - 2) start++;
        return start;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mx, int my, float pt) {
        int x = getX(), y = getY(), ty = y + (height - 8) / 2;
        g.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        g.enableScissor(x + 2, y + 1, x + width - 2, y + height - 1);
        int start = firstShown();
        if (value.isEmpty() && hint != null) g.drawString(font, hint, x + 4, ty, 0xFF707070, false);
        else g.drawString(font, font.plainSubstrByWidth(value.substring(start), width - 8), x + 4, ty,
                active ? 0xFFE0E0E0 : 0xFF707070, true);
        if (isFocused()) {
            int cx = x + 4 + font.width(value.substring(start, cursor));
            // The cursor is drawn on every frame while focused, where Minecraft makes it blink.
            g.fill(cx, ty - 1, cx + 1, ty + 9, 0xFFD0D0D0);
        }
        g.disableScissor();
    }
}
