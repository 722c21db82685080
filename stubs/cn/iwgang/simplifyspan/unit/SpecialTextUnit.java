// Stand-in for SimplifySpan (cn.iwgang.simplifyspan): a piece of text drawn in its own colour.
package cn.iwgang.simplifyspan.unit;

public class SpecialTextUnit {

    private final String text;
    private final int textColor;

    public SpecialTextUnit(String text, int textColor) {
        this.text = text == null ? "" : text;
        this.textColor = textColor;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }
}
