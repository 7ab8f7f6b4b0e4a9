/*
 * Opens the sample plugin's registry entry in its plugin view, types a new timeout into the first
 * row's value cell of the parameters table and commits. The file must then differ from its
 * original only in that value. The copied application and running studio come from
 * SampleConfiguration, which this class extends.
 */
package com.elnovio.studio.shell.plugins;

import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.table.GWSEditorPanel;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JTable;
import javax.swing.text.JTextComponent;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class PluginResourceControllerTest extends SampleConfiguration {

  @Test(timeout = 240000)
  public void parameterChangedInThePluginViewIsWrittenOnCommit() throws Exception {
    File file = new File( app, "config/plugin/registry/SamplePlugin.xml" );
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    // the entry implements the platform's message transport, under which the Plugins tree lists it
    PluginView view = (PluginView)SampleConfiguration.open( SampleConfiguration.node( RootPluginsResourceTree.class, "SamplePlugin" ) );

    // the value of the timeout typed into its cell of the parameters table
    EventQueue.invokeAndWait( () -> {
      JTable params = SampleConfiguration.find( view, GWSEditorPanel.class ).getTable();
      // Row 0, column 1 is the value cell of the first parameter.
      params.editCellAt( 0, 1 );
      SampleConfiguration.find( (Container)params.getEditorComponent(), JTextComponent.class ).setText( "60" );
      // Stopping the edit puts the typed text into the table's model, which the commit then
      // writes.
      params.getCellEditor().stopCellEditing();
    } );
    SampleConfiguration.commitChanges();

    // Every value="30" in the original becomes value="60"; any other change fails the comparison.
    assertEquals( original.replace( "value=\"30\"", "value=\"60\"" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }
}
