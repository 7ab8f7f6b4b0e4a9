package com.elnovio.studio.pcf.inspection;

import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.fileEditor.TextEditor;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

public class ExtractAfterTextEditTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void codeBlockTypedInTheTextTabPastAPartialTagIsExtracted() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File app = SampleProject.launch( tmp );
    File pcf = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );
    JTextComponent text = (JTextComponent)SampleProject.open( pcf, TextEditor.class ).getEditor().getContentComponent();
    String title = "title=\"&quot;Claim Summary&quot;\">";
    // typed in the page's Text tab: a tag begun at the end of the page, then taken back
    SwingUtilities.invokeAndWait( () -> {
      JTabbedPane tabs = (JTabbedPane)SwingUtilities.getAncestorOfClass( JTabbedPane.class, text );
      tabs.setSelectedIndex( tabs.indexOfTab( "Text" ) );
      text.setCaretPosition( text.getDocument().getLength() );
      text.replaceSelection( "<Code " );
    } );
    SwingUtilities.invokeAndWait( () -> {
      text.select( text.getDocument().getLength() - 6, text.getDocument().getLength() );
      text.replaceSelection( "" );
      // a code block for the page's title
      int at = text.getText().indexOf( title );
      text.select( at, at + title.length() );
      text.replaceSelection( "title=\"pageTitle()\">\n    <Code><![CDATA[function pageTitle() : String {\n  return \"Claim \" + claimNumber\n}]]></Code>" );
    } );
    SwingUtilities.invokeAndWait( () -> { } );
    SampleProject.studio( pcf, "Extract PCF Code Block" );
    SwingUtilities.invokeAndWait( () -> { } );
    SampleProject.choose( pcf, "File", "Save All" );
    SwingUtilities.invokeAndWait( () -> { } );

    String helper = FileUtils.readFileToString( new File( app, "gsrc/pcfcode/ClaimSummaryCode.gs" ), StandardCharsets.UTF_8 );
    assertTrue( helper, helper.contains( "class ClaimSummaryCode" ) && helper.contains( "function pageTitle() : String" ) );
    String page = FileUtils.readFileToString( pcf, StandardCharsets.UTF_8 );
    assertFalse( page, page.contains( "<Code>" ) );
    assertTrue( page, page.contains( "title=\"code.pageTitle()\"" ) && page.contains( "type=\"pcfcode.ClaimSummaryCode\"" ) );
  }
}
