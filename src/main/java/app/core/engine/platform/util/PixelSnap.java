package app.core.engine.platform.util;

import app.host.AppHost;

/** Snaps a length in platform units to a whole number of device pixels. */
public final class PixelSnap {

   private PixelSnap() {
   }

   public static int getPixelSnapped(int units) {
      return AppHost.toDpRounded(AppHost.toDevicePixels(units));
   }
}
