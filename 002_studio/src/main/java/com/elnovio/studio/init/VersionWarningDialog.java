/*
 * Startup warning that the IDE is out of date, with the current and minimum preferred versions
 * filled into the message. The boolean argument becomes StudioStartupWarningDialog's
 * allowContinue, so OK is enabled only when it is true.
 */
package com.elnovio.studio.init;

import com.elnovio.studio.StudioBundle;

class VersionWarningDialog extends StudioStartupWarningDialog {
  private static final String IJ_VERSION_URL = "http://blog.jetbrains.com/blog/2016/05/11/security-update-for-intellij-based-ides-v2016-1-and-older-versions/";
  private static final String URL_TEXT = "http://blog.jetbrains.com/.../security-update";

  VersionWarningDialog(String currentVersion, String minimumPreferredVersion, boolean forJava11) {
    super(
        StudioBundle.message("Startup.IJOutOfDate"),
        StudioBundle.message("Startup.PleaseUpdate"),
        StudioBundle.message("Startup.PleaseUpdateMoreInfo", currentVersion, minimumPreferredVersion, null, ""),
        StudioBundle.message("Startup.OkButton"), forJava11);
  }
}
