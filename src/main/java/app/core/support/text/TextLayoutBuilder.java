/*
 * Passes the long StaticLayout constructor's argument list to StaticLayout.Builder, laying out the
 * whole text from index 0 to its length with a cap on the number of lines.
 */
package app.core.support.text;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/** Builds a StaticLayout from the arguments of its long constructor plus a line limit. */
public final class TextLayoutBuilder {

   private TextLayoutBuilder() {
   }

   public static StaticLayout build(CharSequence text, TextPaint paint, int width, Layout.Alignment alignment,
         float spacingMultiplier, float spacingAdd, boolean includePadding, TextUtils.TruncateAt ellipsize,
         int ellipsizedWidth, int maxLines) {
      // Widths below 0 become 0 before they reach the builder. setLineSpacing takes the added
      // spacing first and the multiplier second, the reverse of this method's parameter order.
      return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(0, width))
            .setAlignment(alignment)
            .setLineSpacing(spacingAdd, spacingMultiplier)
            .setIncludePad(includePadding)
            .setEllipsize(ellipsize)
            .setEllipsizedWidth(Math.max(0, ellipsizedWidth))
            .setMaxLines(maxLines)
            .build();
   }
}
