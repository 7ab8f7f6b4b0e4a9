package com.elnovio.studio.init;

import com.elnovio.studio.StudioBundle;

class JavaHomeNotSetWarningDialog extends StudioStartupWarningDialog {

  /**
   * Simple dialog to warn when the Java home is not set
   */
  JavaHomeNotSetWarningDialog() {
    // The title key is reused as the detail text, since there is no bad value to report.
    super(
      StudioBundle.message("Startup.JavaHomeNotSet" ),
      StudioBundle.message("Startup.PleaseUpdateJavaHome" ),
      StudioBundle.message("Startup.JavaHomeNotSet" ),
      StudioBundle.message("Startup.OkButton" ),
      false );
  }

}
