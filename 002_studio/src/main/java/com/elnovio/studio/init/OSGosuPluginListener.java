/*
 * Runs before the application loads and checks whether the plugin with id COM_ELNOVIO_GOSU is
 * installed and enabled. If it is, the incompatibility is reported on standard error and in a
 * modal error dialog, the plugin is disabled, and the process exits with status 1. The next launch
 * then starts without that plugin.
 */
package com.elnovio.studio.init;

import com.intellij.ide.ApplicationLoadListener;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.extensions.PluginId;

import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;

public class OSGosuPluginListener implements ApplicationLoadListener
{
  public static final String COM_ELNOVIO_GOSU = "com.elnovio.gosu";

  public void beforeApplicationLoaded( @NotNull Application application, @NotNull String configPath )
  {
    IdeaPluginDescriptor plugin = PluginManager.getPlugin( PluginId.findId( COM_ELNOVIO_GOSU ) );
    if( plugin != null && plugin.isEnabled() )
    {
      //noinspection HardCodedStringLiteral,NonConstantStringShouldBeStringBuffer
      String msg = "Elnovio Studio is incompatible with the Open Source Gosu plugin which you have installed.\n" +
        "The Open Source Gosu plugin was disabled and you need to re-run Elnovio Studio for the change to take effect.";
      System.err.println( "\n\n\n\n" + msg );
      JOptionPane.showMessageDialog( null, msg, "Plugin Incompatibility Detected", JOptionPane.ERROR_MESSAGE );
      // Disabling only takes effect on the next start, as the message says, which is why the
      // process exits here instead of continuing to load.
      PluginManager.disablePlugin( COM_ELNOVIO_GOSU );
      PluginManager.invalidatePlugins();
      System.exit( 1 );
    }
  }
}
