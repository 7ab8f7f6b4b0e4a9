/*
 * Checks that the Script Parameters dialog, opened from the Tools menu, adds a new parameter and
 * changes an existing one, and that both reach config/scriptparameters.xml. The Swing work runs in
 * one invokeAndWait block on the event thread, which finds the table, text fields and combo box by
 * their index in the dialog's component order. The file is read only after that block returns.
 */
package com.elnovio.studio.shell.controller;

import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.scriptparameter.EditScriptParametersDialog;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.elnovio.studio.shell.SampleConfiguration.findAll;
import static org.junit.Assert.*;

public class ScriptParametersTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 120000)
  public void aParameterAddedAndOneChangedInTheDialogAreWrittenToTheConfigurationsFile() throws Exception {
    File app = SampleConfiguration.launch( tmp );

    // Tools > Script Parameters
    SampleConfiguration.choose( "Tools", "Script Parameters" );
    EditScriptParametersDialog dialog = SampleConfiguration.showing( EditScriptParametersDialog.class );
    EventQueue.invokeAndWait( () -> {
      JTable table = findAll( dialog, JTable.class ).get( 0 );
      // The sample starts with exactly one parameter, SampleThreshold, in the first row.
      assertEquals( 1, table.getRowCount() );
      assertEquals( "SampleThreshold", table.getValueAt( 0, 0 ) );
      List<JTextField> fields = findAll( dialog, JTextField.class );
      // The indexes follow the dialog's layout: text field 1 is taken as the name, text field 2 as
      // the value and combo box 1 as the type, so a layout change shifts them.
      JTextField name = fields.get( 1 );
      JTextField value = fields.get( 2 );
      JComboBox type = findAll( dialog, JComboBox.class ).get( 1 );

      name.setText( "WelcomeText" );
      // Type index 0 is the one later expected in the file as type "string".
      type.setSelectedIndex( 0 );
      value.setText( "Hello" );
      save( dialog );
      // Saving before any row is selected adds a row, taking the count from 1 to 2.
      assertEquals( 2, table.getRowCount() );

      // Selecting row 0 loads SampleThreshold into the name field, so the next save changes that
      // row instead of adding one.
      table.getSelectionModel().setSelectionInterval( 0, 0 );
      assertEquals( "SampleThreshold", name.getText() );
      value.setText( "250" );
      save( dialog );
      dialog.dispose();
    } );

    String file = FileUtils.readFileToString( new File( app, "config/scriptparameters.xml" ), StandardCharsets.UTF_8 );
    // The whole file text is the assertion message, so a failure shows what was written.
    assertTrue( file, file.contains( "<ScriptParameter name=\"SampleThreshold\" type=\"integer\" value=\"250\"/>" ) );
    assertTrue( file, file.contains( "<ScriptParameter name=\"WelcomeText\" type=\"string\" value=\"Hello\"/>" ) );
  }

  /**
   * doClick runs the button's listeners at once, so a caller on the event thread sees the save as
   * soon as this returns.
   */
  private static void save( Container dialog ) {
    SampleConfiguration.button( dialog, "EditScriptParametersDialog.Save" ).doClick();
  }
}
