// Stand-in for SimplifySpan (cn.iwgang.simplifyspan): builds a text from plain text and coloured
// SpecialTextUnits.
package cn.iwgang.simplifyspan;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

/**
 * Each appended unit's text gets a foreground-colour span that covers only that text.
 */
public class SimplifySpanBuild {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public SimplifySpanBuild(String text) {
        if (text != null) {
            builder.append(text);
        }
    }

    public SimplifySpanBuild append(SpecialTextUnit unit) {
        int start = builder.length();
        builder.append(unit.getText());
        builder.setSpan(new ForegroundColorSpan(unit.getTextColor()), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}
