package com.elnovio.studio.types;

import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.gosuclass.TypeSelectionPane;
import gw.lang.reflect.TypeSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JList;
import javax.swing.JTextField;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class ConfigurationTypesTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void typePaneOfNewRuleSetOffersTheEntitiesOfTheConfiguration() throws Exception {
    File dir = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    new File( dir, "config/metadata/entity/Incident.eti" ).renameTo( new File( dir, "config/metadata/entity/Accident.eti" ) );

    TypeSelectionPane pane = new TypeSelectionPane();
    find( pane, JTextField.class ).setText( "ent" );

    List<Object> offered = new ArrayList<>();
    JList<?> list = pane.getList();
    for( int i = 0; i < list.getModel().getSize(); i++ ) {
      offered.add( list.getModel().getElementAt( i ).toString() );
    }
    assertTrue( offered.toString(), offered.contains( "entity.Sample" ) && offered.contains( "entity.Accident" ) );
    assertFalse( offered.toString(), offered.contains( "entity.Incident" ) );
    assertTrue( TypeSystem.getAllTypeNames().contains( "typekey.SampleType" ) );
  }

  private static <T extends Component> T find( Component c, Class<T> type ) {
    if( type.isInstance( c ) ) {
      return type.cast( c );
    }
    if( c instanceof java.awt.Container ) {
      for( Component child : ((java.awt.Container) c).getComponents() ) {
        T found = find( child, type );
        if( found != null ) {
          return found;
        }
      }
    }
    return null;
  }
}
