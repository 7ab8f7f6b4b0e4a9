package com.elnovio.studio.entitynames;

import com.elnovio.studio.entitynames.ui.EntityNamesDomFileEditor;
import com.elnovio.studio.entitynames.ui.EntityNamesEditor;
import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.ui.Splitter;
import com.intellij.util.xml.ui.DomTableView;
import org.apache.commons.io.FileUtils;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static com.elnovio.studio.launch.SampleProject.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EntityNamesAddTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void addedColumnsHaveTheRequiredNameAndTheEditorsCheckMarksTheSecondEmptyOne() throws Exception {
    File app = SampleProject.launch( tmp );
    File file = new File( app, "config/displaynames/Sample.en" );
    EntityNamesEditor editor = SampleProject.open( file, EntityNamesDomFileEditor.class ).getDomComponent();
    JButton add = find( (DomTableView)((Splitter)editor.getComponent().getComponent( 0 )).getFirstComponent(), JButton.class, "Add" );
    SwingUtilities.invokeAndWait( () -> {
      add.doClick();
      FileDocumentManager.getInstance().saveAllDocuments();
    } );
    String text = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    assertTrue( text, text.contains( "    <Column name=\"name\" beanPath=\"Sample.Name\"/>\n    <Column name=\"\" beanPath=\"\"/>\n  </Columns>" ) );

    SwingUtilities.invokeAndWait( add::doClick );
    SwingUtilities.invokeAndWait( () -> { } );
    assertEquals( 1, editor.getErrors().size() );
  }
}
