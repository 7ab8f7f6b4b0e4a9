package com.elnovio.studio.metadata;

import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.fileEditor.FileEditor;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Tools &gt; Studio on the sample's entities: an entity extended, an extension arranged as it is on disk. */
public class EntityEditorTest extends SampleProject {
  @Test
  public void extendEntityWritesTheExtensionOfTheEntityAndOpensIt() throws Exception {
    SampleProject.studio(new File(app, "config/metadata/entity/SampleWorkflow.eti"), "Extend Entity");
    File extension = new File(app, "config/extensions/entity/SampleWorkflow.etx");
    String text = SampleProject.created(extension);
    assertTrue(text, text.contains("<extension") && text.contains("entityName=\"SampleWorkflow\""));
    assertTrue(SampleProject.isOpen(extension));
  }

  @Test
  public void arrangeEntityFilePutsTheColumnsFirstOfTheFileAsChangedOnDisk() throws Exception {
    File file = new File(app, "config/extensions/Sample.etx");
    SampleProject.open(file, FileEditor.class);
    String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<extension xmlns=\"http://elnovio.com/datamodel\" entityName=\"Sample\">\n";
    // changed outside after the editor read it
    FileUtils.writeStringToFile(file, head + "  <typekey name=\"Kind\" typelist=\"SampleType\"/>\n  <column name=\"Note\" type=\"varchar\"/>\n</extension>\n", StandardCharsets.UTF_8);
    SampleProject.studio(file, "Arrange Entity File");
    SampleProject.choose(file, "File", "Save All");
    SwingUtilities.invokeAndWait(() -> { });
    // laid out with the XML code style's indent
    assertEquals(head + "    <column name=\"Note\" type=\"varchar\"/>\n    <typekey name=\"Kind\" typelist=\"SampleType\"/>\n</extension>\n",
                 FileUtils.readFileToString(file, StandardCharsets.UTF_8));
  }
}
