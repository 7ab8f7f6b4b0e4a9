/*
 * Drives the workflow editor on the sample workflow. One test renames a step through its context
 * menu and checks that the commit changes nothing in the file but the step's id. The other prints
 * the diagram into an in-memory image through a printable area narrower than the diagram and
 * checks that boxes are still drawn inside it. Swing state is read on the event dispatch thread,
 * with AtomicReference carrying values out of invokeAndWait, and steps polls until the
 * asynchronous rename shows.
 */
package com.elnovio.studio.shell.workflow.controller;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.shell.workflow.view.canvas.WorkflowPrintCanvas;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowMainView;
import com.elnovio.studio.shell.workflow.view.resourcetrees.RootWorkflowResourceTree;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

public class WorkflowProcessControllerTest extends SampleConfiguration {

  /**
   * Four minutes are allowed because the test opens a modal dialog and then waits for a commit.
   */
  @Test(timeout = 240000)
  public void stepRenamedThroughItsMenuIsCommittedAsOnlyTheRename() throws Exception {
    File file = new File( app, "config/workflow/SampleWorkflow1.xml" );
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    WorkflowMainView view = (WorkflowMainView)SampleConfiguration.open( SampleConfiguration.node( RootWorkflowResourceTree.class, "SampleWorkflow.1" ) );
    WorkflowProcessController controller = view.getController();

    // Rename... of the step's context menu, as the right click on its box shows it
    AtomicReference<JMenuItem> rename = new AtomicReference<JMenuItem>();
    EventQueue.invokeAndWait( () -> {
      // The menu is the one the right click on the Begin step shows; the Rename item is found by
      // the text its display key resolves to.
      JPopupMenu menu = controller.getContextMenu( controller.getWorkflowProcess().getStep( "Begin" ), new Point() );
      for( Component item : menu.getComponents() ) {
        if( item instanceof JMenuItem && StudioDisplayKeys.instance().resolve( "WorkflowStepContextMenu.Rename" ).equals( ((JMenuItem)item).getText() ) ) {
          rename.set( (JMenuItem)item );
        }
      }
    } );
    // invokeLater is used because the click opens a modal dialog, which would keep an
    // invokeAndWait from returning until the dialog closed; the test thread then types into the
    // dialog and presses OK itself.
    EventQueue.invokeLater( rename.get()::doClick );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "Opening" );
    StudioUser.press( dialog, "OK" );
    // The id list must be exactly the renamed Begin followed by Done.
    assertEquals( "Opening Done", steps( controller, "Opening" ) );

    SampleConfiguration.commitChanges();
    // the boxes, arrows and elements of the other studio stay as they were read
    assertEquals( original.replace( "\"Begin\"", "\"Opening\"" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }

  @Test(timeout = 240000)
  public void aDiagramWiderThanThePrintableAreaIsPrintedShrunkOntoThePage() throws Exception {
    WorkflowMainView view = (WorkflowMainView)SampleConfiguration.open( SampleConfiguration.node( RootWorkflowResourceTree.class, "SampleWorkflow.1" ) );
    // the diagram is 8 units wide, the printable area 6 points
    Paper paper = new Paper();
    paper.setSize( 100, 400 );
    // The printable area starts at (10, 10) and is 6 points wide and 380 high, so the diagram has
    // to be scaled down to fit.
    paper.setImageableArea( 10, 10, 6, 380 );
    PageFormat page = new PageFormat();
    page.setPaper( paper );
    BufferedImage image = new BufferedImage( 100, 400, BufferedImage.TYPE_INT_RGB );
    Graphics2D g = image.createGraphics();
    g.setColor( Color.WHITE );
    g.fillRect( 0, 0, 100, 400 );
    // The clip is set to the whole image so that printing draws on every part of the page.
    g.setClip( 0, 0, 100, 400 );
    AtomicReference<Integer> printed = new AtomicReference<Integer>();
    EventQueue.invokeAndWait( () -> {
      try {
        printed.set( new WorkflowPrintCanvas( view.getController() ).print( g, page, 0 ) );
      }
      catch( PrinterException e ) {
        throw new RuntimeException( e );
      }
    } );
    // Page index 0 must exist.
    assertEquals( Printable.PAGE_EXISTS, (int)printed.get() );
    // the boxes show within the printable area, below the title
    boolean drawn = false;
    // Only pixels inside the printable width, x 10 to 15, and below the title, y 80 to 389, are
    // scanned; any non-white pixel there counts as drawn.
    for( int x = 10; x < 16; x++ ) {
      for( int y = 80; y < 390; y++ ) {
        drawn |= image.getRGB( x, y ) != Color.WHITE.getRGB();
      }
    }
    assertTrue( drawn );
  }

  /** The ids of the process's steps, once the given one shows among them. */
  private static String steps( WorkflowProcessController controller, String expected ) throws Exception {
    AtomicReference<String> ids = new AtomicReference<String>( "" );
    // The loop polls up to 100 times at 100 ms, about 10 seconds. It returns the last ids read
    // even if the expected one never appears, so the caller's assertion shows what was there.
    for( int i = 0; i < 100 && !ids.get().contains( expected ); i++ ) {
      EventQueue.invokeAndWait( () -> {
        StringBuilder found = new StringBuilder();
        controller.getWorkflowProcess().getAllSteps().forEach( step -> found.append( step.getId() ).append( ' ' ) );
        ids.set( found.toString().trim() );
      } );
      Thread.sleep( 100 );
    }
    return ids.get();
  }
}
