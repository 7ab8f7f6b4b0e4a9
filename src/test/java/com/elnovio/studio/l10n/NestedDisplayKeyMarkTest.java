package com.elnovio.studio.l10n;

import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.fileEditor.TextEditor;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

/** The display keys' text editor marks a nested key that exists in no bundle, when it opens and after each change. */
public class NestedDisplayKeyMarkTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Whether a mark of the text covers the offset, once the highlighting queued by now has run. */
  private static boolean marked( JTextComponent text, int offset ) throws Exception {
    EventQueue.invokeAndWait( () -> { } );
    EventQueue.invokeAndWait( () -> { } );
    for( Highlighter.Highlight h : text.getHighlighter().getHighlights() ) {
      if( h.getStartOffset() <= offset && offset < h.getEndOffset() ) return true;
    }
    return false;
  }

  @Test
  public void missingNestedKeyIsMarkedWithItsMessageUntilItIsReplacedByAKeyThatExists() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File app = SampleProject.copy( tmp );
    File keys = new File( app, "config/locale/en_US/display.properties" );
    FileUtils.write( keys, "Sample.Nested = See {Sample.Missing}\n", StandardCharsets.UTF_8, true );
    SampleProject.start( app );

    JTextComponent text = (JTextComponent)SampleProject.open( keys, TextEditor.class ).getEditor().getContentComponent();
    int missing = text.getText().indexOf( "Sample.Missing" );
    assertTrue( marked( text, missing ) );
    assertTrue( text.getToolTipText(), text.getToolTipText().contains( "Sample.Missing" ) );
    assertFalse( "a key that exists is no problem", marked( text, text.getText().indexOf( "Sample Application" ) ) );

    EventQueue.invokeAndWait( () -> {
      text.select( missing, missing + "Sample.Missing".length() );
      text.replaceSelection( "Sample.Title" );
    } );
    assertFalse( marked( text, missing ) );
    assertNull( text.getToolTipText() );
  }
}
