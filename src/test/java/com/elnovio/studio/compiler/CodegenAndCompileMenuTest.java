package com.elnovio.studio.compiler;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.settings.StudioSettings;
import com.intellij.openapi.fileEditor.FileEditor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

/** Tools &gt; Studio in the window of a page of config/web/pcf. */
public class CodegenAndCompileMenuTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void withCompileAfterCodegenOnStudioCompileOfAPageIsOfferedAsCodegenAndCompile() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File app = SampleProject.copy( tmp );
    File page = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );
    SampleProject.start( app, page );
    StudioSettings.getInstance().setCompileAfterPCFCodegen( true );
    JFrame frame = SampleProject.frame( SampleProject.open( page, FileEditor.class ) );

    JMenuItem[] item = new JMenuItem[1];
    EventQueue.invokeAndWait( () -> item[0] = SampleProject.item( (JMenu)SampleProject.item( SampleProject.menu( frame.getJMenuBar(), "Tools" ), "Studio" ), "Studio Codegen + Compile" ) );
    assertTrue( item[0].isEnabled() );
  }
}
