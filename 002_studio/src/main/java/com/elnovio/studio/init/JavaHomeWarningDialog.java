/*
 * Startup dialog whose texts, all looked up in StudioBundle, report that the Java home is not set
 * and ask the user to update it, passing false as the final constructor argument.
 */
package com.elnovio.studio.init;

import com.elnovio.studio.StudioBundle;

class JavaHomeWarningDialog extends StudioStartupWarningDialog {
  JavaHomeWarningDialog(){
    super(StudioBundle.message("Startup.JavaHomeNotSet"),
        StudioBundle.message("Startup.PleaseUpdateJavaHome"),
        StudioBundle.message("Startup.PleaseUpdateJavaHomeMoreInfo"),
        StudioBundle.message("Startup.OkButton"), false);
  }
}
