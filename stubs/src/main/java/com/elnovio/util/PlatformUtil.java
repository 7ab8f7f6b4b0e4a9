// Stand-in for the application platform's platform helpers (not the real platform).
package com.elnovio.util;

import java.awt.event.InputEvent;

public class PlatformUtil {
  public static final int CONTROL_KEY_MASK = isMac() ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;

  public static boolean isWindows() {
    return System.getProperty("os.name", "").startsWith("Windows");
  }

  public static boolean isMac() {
    return System.getProperty("os.name", "").startsWith("Mac");
  }
}
