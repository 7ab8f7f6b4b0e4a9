package com.elnovio.studio.navigation;

import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.fileEditor.TextEditor;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

/**
 * Generated sources: an entity's interface with the columns of its extension, and the gutter of a Gosu class
 * generated from a page, the plug-in's mark at the class, whose click opens the page.
 */
public class CodegenLineMarkerTest extends SampleProject {
  @Test
  public void generateMetadataWritesTheColumnsOfAnEntitysExtensionIntoItsInterface() throws Exception {
    File generated = new File(app, "generated/entity/Incident.java");
    generated.delete();
    SampleProject.choose(new File(app, "config/extensions/entity/Incident.etx"), "Codegen", "Generate Metadata");
    String text = SampleProject.created(generated);
    assertTrue(text, text.contains("Object getDescription();\n  Object getSeverity();"));
  }

  @Test
  public void aColumnTypedIntoAnEntitysExtensionIsWrittenIntoItsInterface() throws Exception {
    File etx = new File(app, "config/extensions/entity/Incident.etx");
    SampleProject.typeInTextTab(etx, "</extension>", "  <column name=\"Cause\" type=\"varchar\"/>\n");
    SampleProject.saved(etx);
    File generated = new File(app, "generated/entity/Incident.java");
    // the code generation of the changed file runs in the background
    for (int i = 0; i < 100 && !(generated.isFile() && FileUtils.readFileToString(generated, StandardCharsets.UTF_8).contains("getCause")); i++) Thread.sleep(100);
    String text = FileUtils.readFileToString(generated, StandardCharsets.UTF_8);
    assertTrue(text, text.contains("Object getSeverity();\n  Object getCause();"));
  }

  @Test
  public void aClassGeneratedFromAPageIsMarkedInTheGutterAndAClickOnTheMarkOpensThePage() throws Exception {
    assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    File page = new File(app, "config/web/pcf/claim/ClaimSummary.pcf");
    File gs = new File(app, "config/gsrc/sample/ClaimSummaryHelper.gs");
    FileUtils.writeStringToFile(gs, "package sample\n\n@javax.annotation.Generated(\"pcf\", comments = \"web/pcf/claim/ClaimSummary.pcf\")\n"
        + "class ClaimSummaryHelper {\n}\n", StandardCharsets.UTF_8);
    TextEditor editor = SampleProject.open(gs, TextEditor.class);
    JScrollPane pane = (JScrollPane) editor.getEditor().getComponent();
    JTextComponent text = (JTextComponent) editor.getEditor().getContentComponent();
    // the gutter shows once the editor's highlighting has run
    for (int i = 0; i < 50 && pane.getRowHeader() == null; i++) SampleProject.idle();
    assertNotNull("no gutter", pane.getRowHeader());
    JComponent gutter = (JComponent) pane.getRowHeader().getView();
    assertFalse(SampleProject.isOpen(page));
    SwingUtilities.invokeAndWait(() -> {
      try {
        Rectangle line = text.modelToView(text.getText().indexOf("class ClaimSummaryHelper"));
        MouseEvent click = new MouseEvent(gutter, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, line.y + 1, 1, false, MouseEvent.BUTTON1);
        assertEquals("Navigate to declaration", gutter.getToolTipText(click));
        gutter.dispatchEvent(click);
      }
      catch (javax.swing.text.BadLocationException e) {
        throw new AssertionError(e);
      }
    });
    assertTrue(SampleProject.isOpen(page));
  }
}
