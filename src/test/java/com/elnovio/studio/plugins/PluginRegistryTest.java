/*
 * Drives the plugin registry editor of a .gwp file as a user would and compares the file's text
 * with what each edit should write. The first test edits the parameter table, undoes the last
 * edit, and edits again, checking that the table still shows and writes the file's contents once
 * the file is read back. The second runs New Platform Plugin and checks the file its dialog
 * creates. app, find, open and the other helpers come from SampleProject, which this class
 * extends.
 */
package com.elnovio.studio.plugins;

import com.elnovio.studio.dom.BetterDomFileEditor;
import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.shell.create.StudioUser;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class PluginRegistryTest extends SampleProject {

  /** Types the value into the cell's editor and leaves it, as the user does. */
  private static void edit( JTable table, int row, int column, String value ) {
    // Starting the edit makes the table create its editor; the cast expects a text field there.
    table.editCellAt( row, column );
    JTextField field = (JTextField)table.getEditorComponent();
    field.setText( value );
    // Stopping the edit commits the value to the table's model; the direct focusLost calls then
    // run the field's focus listeners without real focus moving.
    table.getCellEditor().stopCellEditing();
    for( FocusListener l : field.getFocusListeners() ) l.focusLost( new FocusEvent( field, FocusEvent.FOCUS_LOST ) );
  }

  @Test
  public void listedPluginTakesAParameterThroughItsTable() throws Exception {
    File file = new File( app, "config/plugin/registry/SamplePlugin.gwp" );
    String before = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    Container editor = SampleProject.open( file, BetterDomFileEditor.class ).getComponent();
    SwingUtilities.invokeAndWait( () -> {
      // The sample registry lists one plugin, whose first parameter row holds timeout 30.
      assertEquals( 1, find( editor, JList.class, null ).getModel().getSize() );
      JTable params = find( editor, JTable.class, null );
      assertEquals( "30", params.getValueAt( 0, 1 ) );
      edit( params, 0, 1, "45" );
      find( editor, AbstractButton.class, PluginsBundle.message( "Actions.AddPluginParam" ) ).doClick();
      // Add Parameter appends row 1, whose name column is then set.
      edit( params, 1, 0, "retries" );
    } );
    // The timeout now holds 45, and a parameter named retries with no value follows it.
    assertEquals( before.replace( "    <param name=\"timeout\" value=\"30\"/>\n",
                                  "    <param name=\"timeout\" value=\"45\"/>\n    <param name=\"retries\"/>\n" ),
                  FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
    // once Undo has the file read again, the table shows what it holds and Add Parameter writes to it
    SampleProject.choose( file, "Edit", "Undo" );
    SampleProject.saved( file );
    SwingUtilities.invokeAndWait( () -> {
      JTable params = find( editor, JTable.class, null );
      assertEquals( "45", params.getValueAt( 0, 1 ) );
      find( editor, AbstractButton.class, PluginsBundle.message( "Actions.AddPluginParam" ) ).doClick();
      // The new row is 2, because the unnamed row left by Undo is still row 1.
      edit( params, 2, 0, "limit" );
    } );
    // Worked result: timeout 45, then the bare <param/> left by Undo, then limit.
    assertEquals( before.replace( "    <param name=\"timeout\" value=\"30\"/>\n",
                                  "    <param name=\"timeout\" value=\"45\"/>\n    <param/>\n    <param name=\"limit\"/>\n" ),
                  SampleProject.saved( file ) );
  }

  @Test
  public void newPlatformPluginIsWrittenForItsInterface() throws Exception {
    File registry = new File( app, "config/plugin/registry" );
    SampleProject.studio( new File( registry, "SamplePlugin.gwp" ), "New Platform Plugin" );
    JDialog dialog = StudioUser.dialog();
    // Field 0 of the dialog takes the plugin name, field 1 its interface.
    StudioUser.type( dialog, 0, "IndexPlugin" );
    StudioUser.type( dialog, 1, "IndexService" );
    StudioUser.press( dialog, "OK" );
    // The new file is named after the plugin, with the interface attribute written before the
    // name.
    assertEquals( "<?xml version=\"1.0\"?>\n<plugin\n  interface=\"IndexService\"\n  name=\"IndexPlugin\">\n</plugin>\n",
                  SampleProject.created( new File( registry, "IndexPlugin.gwp" ) ) );
  }
}
