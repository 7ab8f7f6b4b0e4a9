package com.elnovio.studio.shell.controller;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.scriptparameter.EditScriptParametersDialog;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class ScriptParametersTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 120000)
  public void aParameterAddedAndOneChangedInTheDialogAreWrittenToTheConfigurationsFile() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );

    EventQueue.invokeAndWait( () -> {
      // Tools > Script Parameters
      EditScriptParametersDialog dialog = new EditScriptParametersDialog( IShell.GET.instance().getFrame() );
      JTable table = find( dialog, JTable.class ).get( 0 );
      assertEquals( 1, table.getRowCount() );
      assertEquals( "SampleThreshold", table.getValueAt( 0, 0 ) );
      List<JTextField> fields = find( dialog, JTextField.class );
      JTextField name = fields.get( 1 );
      JTextField value = fields.get( 2 );
      JComboBox type = find( dialog, JComboBox.class ).get( 1 );

      name.setText( "WelcomeText" );
      type.setSelectedIndex( 0 );
      value.setText( "Hello" );
      save( dialog );
      assertEquals( 2, table.getRowCount() );

      table.getSelectionModel().setSelectionInterval( 0, 0 );
      assertEquals( "SampleThreshold", name.getText() );
      value.setText( "250" );
      save( dialog );
      dialog.dispose();
    } );

    String file = FileUtils.readFileToString( new File( app, "config/scriptparameters.xml" ), StandardCharsets.UTF_8 );
    assertTrue( file, file.contains( "<ScriptParameter name=\"SampleThreshold\" type=\"integer\" value=\"250\"/>" ) );
    assertTrue( file, file.contains( "<ScriptParameter name=\"WelcomeText\" type=\"string\" value=\"Hello\"/>" ) );
  }

  private static void save( Container dialog ) {
    for( AbstractButton button : find( dialog, AbstractButton.class ) ) {
      if( StudioDisplayKeys.instance().resolve( "EditScriptParametersDialog.Save" ).equals( button.getText() ) ) {
        button.doClick();
      }
    }
  }

  private static <T> List<T> find( Container c, Class<T> type ) {
    List<T> found = new ArrayList<T>();
    for( Component child : c.getComponents() ) {
      if( type.isInstance( child ) ) {
        found.add( type.cast( child ) );
      }
      if( child instanceof Container ) {
        found.addAll( find( (Container)child, type ) );
      }
    }
    return found;
  }
}
