/*
 * Checks Highlight Usages in File on a local variable of the SampleTest class. Each use of the
 * variable is marked, Next Highlight moves the caret through the marks in text order, and Remove
 * Highlights clears them. All expected offsets come from the editor text read before any action
 * runs. The helper reads the marks on the event thread and keeps only find-usage highlights.
 */
package com.elnovio.studio.shell.controller;

import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import com.elnovio.studio.typeinfo.TypeInfoDatabaseStudioUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.text.Highlighter;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import static com.elnovio.studio.shell.SampleConfiguration.run;
import static org.junit.Assert.*;

public class HighlightUsagesTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 120000)
  public void theUsesOfALocalVariableAreHighlightedSteppedThroughAndRemoved() throws Exception {
    SampleConfiguration.startStudio( SampleConfiguration.copyTo( tmp.newFolder( "app" ) ), tmp.newFolder( "studio" ) );
    GosuEditor editor = ((GosuClassView)SampleConfiguration.open( "SampleTest" )).getEditor();
    // the caret on the declaration of kind, in the editor that has the focus
    SampleConfiguration.focus( editor.getEditor() );
    String text = editor.getText();
    // declared is the offset where the name kind starts, just past "var "; the caret goes one
    // character in so that it sits inside the identifier.
    int declared = text.indexOf( "var kind" ) + "var ".length();
    // invokeAndWait sets the caret on the event thread and returns only once it is set, so the
    // following action sees the new position.
    EventQueue.invokeAndWait( () -> editor.getEditor().setCaretPosition( declared + 1 ) );

    run( "_actionHighlightUsagesInFile" );
    int first = text.indexOf( "kind.Code" );
    int second = text.indexOf( "kind.DisplayName" );
    // Only the uses kind.Code and kind.DisplayName are expected, by start offset; the declaration
    // itself is not marked.
    assertEquals( List.of( first, second ), highlights( editor ) );

    run( "_gotoNextHighlight" );
    assertEquals( first, editor.getEditor().getCaretPosition() );
    run( "_gotoNextHighlight" );
    assertEquals( second, editor.getEditor().getCaretPosition() );

    run( "_removeHighlights" );
    assertEquals( List.of(), highlights( editor ) );
  }

  /**
   * Returns the start offsets of the find-usage highlights, skipping highlights with other
   * painters. Each one must span exactly the four characters of kind. The offsets are sorted so
   * the result does not depend on the highlighter's order.
   */
  private static List<Integer> highlights( GosuEditor editor ) throws Exception {
    List<Integer> starts = new ArrayList<Integer>();
    EventQueue.invokeAndWait( () -> {
      for( Highlighter.Highlight h : editor.getEditor().getHighlighter().getHighlights() ) {
        if( h.getPainter() instanceof TypeInfoDatabaseStudioUtil.FindUsageHighlighter ) {
          starts.add( h.getStartOffset() );
          assertEquals( "kind".length(), h.getEndOffset() - h.getStartOffset() );
        }
      }
    } );
    starts.sort( null );
    return starts;
  }
}
