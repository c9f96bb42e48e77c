/*
 * Gives native views ids from View.generateViewId and builds their backgrounds from an element's
 * decoration. createBackground makes the drawable; the apply-style methods set it on a view, and
 * the id methods all come down to nextId.
 */
package app.ui.nativeview.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import app.device.ColorParser;
import app.sheet.Element;
import app.sheet2.LayerEffect;

/**
 * Ids for the native views that the engine adds to a screen, and their backgrounds made from an
 * element's decoration (solid, or a two-colour gradient when the decoration is a gradient).
 */
public class IdGenerator {

   public static int nextId() {
      return View.generateViewId();
   }

   public static int next() {
      return nextId();
   }

   public static int newId() {
      return nextId();
   }

   /** A transparency percentage (0..100) as a drawable alpha (255..0). */
   public static int toAlpha(int transparency) {
      int percent = Math.max(0, Math.min(100, transparency));
      // Clamped to 0..100 first, then inverted with integer division: 0 gives 255, 50 gives 128
      // (255 - 127), 100 gives 0.
      return 255 - percent * 255 / 100;
   }

   public static Drawable createBackground(Element element) {
      LayerEffect effect = element == null ? null : element.decoration;
      if (effect == null) {
         // No element or no decoration gives a fully transparent background.
         return new ColorDrawable(0);
      }
      int primary = ColorParser.parseHexColor(effect.primaryColor);
      if (effect.isActive()) {
         int secondary = ColorParser.parseHexColor(effect.secondaryColor);
         // Bit 0 of mode picks a left-to-right gradient, else top-to-bottom, running from primary
         // to secondary.
         GradientDrawable.Orientation orientation = (effect.mode & 1) != 0
               ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.TOP_BOTTOM;
         return new GradientDrawable(orientation, new int[] {primary, secondary});
      }
      return new ColorDrawable(primary);
   }

   public static Drawable backgroundFor(Element element) {
      return createBackground(element);
   }

   public static void applyBackground(Element element, View view) {
      // Each call builds a new drawable, so no two views share one background instance.
      view.setBackgroundDrawable(createBackground(element));
   }

   public static void applyTo(Element element, View view) {
      applyBackground(element, view);
   }

   public static void applyLayout(Element element, View view) {
      applyBackground(element, view);
   }

   public static void applyStyle(Element element, View view) {
      applyBackground(element, view);
   }

   public static void attachToSheet(Element element, View view) {
      applyBackground(element, view);
   }

   public static void assignId(Element element, View view) {
      // Each call gives the view a fresh id, replacing any id it had.
      view.setId(nextId());
   }
}
