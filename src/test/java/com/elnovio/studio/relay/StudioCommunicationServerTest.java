/*
 * Sends a single UDP datagram to the studio's communication server on localhost, as the running
 * application would, and waits until the named page is open in an active IDE frame with the
 * plug-in's page editor selected. assertGotoOpensThePage is static so that another test class can
 * run the same steps on its own copy of the project. Success can only be seen on screen, so the
 * helper polls the AWT frames on the event thread until one shows the page or thirty seconds pass.
 * All windows are disposed after each test.
 */
package com.elnovio.studio.relay;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.pcf.PCFFileEditor;
import com.elnovio.studio.pcf.server.StudioCommunicationServer;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.impl.IdeFrameImpl;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

/**
 * The running application asks the plug-in, through the relay on this machine, to show a page:
 * the page opens in its editor, in the window in front.
 */
public class StudioCommunicationServerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Disposing every window keeps a frame from this test from being found active by a later frame
   * scan in the same JVM.
   */
  @After
  public void closeWindows() throws Exception {
    EventQueue.invokeAndWait( () -> {
      for( Window w : Window.getWindows() ) w.dispose();
    } );
  }

  @Test(timeout = 120000)
  public void gotoMessageOpensThePageInItsEditorInTheFrontWindow() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File app = SampleProject.copy( tmp );
    assertGotoOpensThePage( app );
  }

  /** Starts on the configuration and has the relay asked for a page, which opens in its editor in the window in front. */
  static void assertGotoOpensThePage( File app ) throws Exception {
    // The file opened at start is a workflow, not the page, so the page can only be brought up by
    // the message.
    SampleProject.start( app, new File( app, "config/workflow/SampleWorkflow1.xml" ) );
    Project project = SampleProject.project();

    // one datagram to the relay, as the running application sends it
    byte[] message = (StudioCommunicationServer.GOTO_TYPE_PREFIX + "pcf.ClaimSummary").getBytes( StandardCharsets.UTF_8 );
    // The socket binds to any free local port and closes right after sending; UDP gives no
    // delivery report, so the outcome is judged only by the polling below.
    try( DatagramSocket socket = new DatagramSocket() ) {
      socket.send( new DatagramPacket( message, message.length, InetAddress.getByName( "localhost" ), StudioCommunicationServer.PORT ) );
    }

    // Made canonical so that isFile can compare paths even if the temporary folder is reached
    // through a symbolic link.
    File page = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" ).getCanonicalFile();
    AtomicReference<IdeFrameImpl> front = new AtomicReference<IdeFrameImpl>();
    // Up to 300 tries 100 ms apart, which is 30 seconds, ending early once a matching frame is
    // found.
    for( int i = 0; i < 300 && front.get() == null; i++ ) {
      Thread.sleep( 100 );
      EventQueue.invokeAndWait( () -> {
        for( Frame frame : Frame.getFrames() ) {
          // A frame counts only if it is active and its current virtual file is the page.
          if( frame instanceof IdeFrameImpl && frame.isActive() && isFile( (VirtualFile)((IdeFrameImpl)frame).getData( CommonDataKeys.VIRTUAL_FILE.getName() ), page ) ) {
            front.set( (IdeFrameImpl)frame );
          }
        }
      } );
    }
    assertNotNull( "the page's window is not in front", front.get() );
    EventQueue.invokeAndWait( () -> {
      // The first selected file and editor are taken; an empty selection would throw here.
      VirtualFile[] selected = FileEditorManager.getInstance( project ).getSelectedFiles();
      assertTrue( isFile( selected[0], page ) );
      assertTrue( FileEditorManager.getInstance( project ).getSelectedEditors()[0] instanceof PCFFileEditor );
    } );
  }

  /**
   * Null gives false. The IOException is wrapped because this is called from lambdas given to
   * invokeAndWait, whose Runnable cannot throw checked exceptions.
   */
  private static boolean isFile( VirtualFile file, File expected ) {
    try {
      return file != null && new File( file.getPath() ).getCanonicalFile().equals( expected );
    }
    catch( java.io.IOException e ) {
      throw new RuntimeException( e );
    }
  }
}
