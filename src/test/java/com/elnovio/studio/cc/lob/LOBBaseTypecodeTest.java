package com.elnovio.studio.cc.lob;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.shell.fields.TextIntelliTextField;
import com.elnovio.studio.project.ProjectController;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.StudioFrame;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;
import java.io.File;

import static org.junit.Assert.*;

public class LOBBaseTypecodeTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 120000)
  public void theCodeOfALineOfBusinessThatTheBaseDefinesIsShownReadOnly() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
    EventQueue.invokeAndWait( () -> {
      LOBResourceTree lossTypes = null;
      for( IResourceTree root : ProjectController.instance().getModuleResourceTree( SampleConfiguration.MODULE ).getChildren() ) {
        if( root instanceof RootLOBEditorResourceTree ) {
          lossTypes = ((RootLOBEditorResourceTree)root).getChildren().get( 0 );
        }
      }
      assertEquals( "LossType", lossTypes.getTypelistName() );
      LOBEditorView view = (LOBEditorView)StudioFrame.instance().getStudio().editResource( lossTypes );
      // a click on Auto in the tree shows its properties, the code first
      view.getAutomator().select( "LossType/Auto" );
      TextIntelliTextField code = SampleConfiguration.find( SampleConfiguration.find( view, LOBTypecodePanel.class ), TextIntelliTextField.class );
      assertEquals( "AUTO", code.getText() );
      assertFalse( code.getEditor().isEditable() );
    } );
  }
}
