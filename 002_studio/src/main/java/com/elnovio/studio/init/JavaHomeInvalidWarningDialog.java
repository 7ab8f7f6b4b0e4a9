/*
 * A startup warning dialog for an invalid Java home, built entirely from bundle messages, with the
 * rejected value and the reason filled into the detail text.
 */
package com.elnovio.studio.init;

import com.elnovio.studio.StudioBundle;

class JavaHomeInvalidWarningDialog extends StudioStartupWarningDialog {

  /**
   * Simple dialog to warn when the Java home is invalid
   */
  JavaHomeInvalidWarningDialog(String badValue, String reason) {
    super(
      StudioBundle.message("Startup.JavaHomeInvalid" ),
      StudioBundle.message("Startup.PleaseUpdateJavaHome" ),
      StudioBundle.message("Startup.PleaseUpdateJavaHomeMoreInfo", badValue, reason ),
      StudioBundle.message("Startup.OkButton" ),
      true );
  }

}
