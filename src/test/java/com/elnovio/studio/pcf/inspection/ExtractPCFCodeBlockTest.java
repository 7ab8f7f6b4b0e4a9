package com.elnovio.studio.pcf.inspection;

import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class ExtractPCFCodeBlockTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void codeBlockOfAPageMovesIntoAHelperClassThatThePageCalls() throws Exception {
    System.setProperty( "java.awt.headless", "true" );
    File app = SampleProject.copy( tmp );
    File pcf = new File( app, "config/web/pcf/claim/CodePage.pcf" );
    FileUtils.write( pcf, "<?xml version=\"1.0\"?>\n<PCF>\n  <Page\n    id=\"CodePage\"\n    title=\"pageTitle()\">\n" +
                          "    <Variable\n      initialValue=\"&quot;000-00-000002&quot;\"\n      name=\"claimNumber\"\n      type=\"String\"/>\n" +
                          "    <Code><![CDATA[function pageTitle() : String {\n  return \"Claim \" + claimNumber\n}]]></Code>\n  </Page>\n</PCF>\n",
                     StandardCharsets.UTF_8 );
    SampleProject.start( app );
    Project project = SampleProject.project();
    VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile( pcf );

    // as Tools > Studio > Extract PCF Code Block runs on the selected page file, then File > Save All
    AnAction extract = ActionManager.getInstance().getAction( "Studio.pcf.inspection.ExtractPCFCodeBlockAction" );
    AnActionEvent event = AnActionEvent.createFromDataContext( "MainMenu", extract.getTemplatePresentation().clone(), id ->
      CommonDataKeys.PROJECT.is( id ) ? project : CommonDataKeys.VIRTUAL_FILE.is( id ) ? file : null );
    SwingUtilities.invokeAndWait( () -> ActionManager.getInstance().performAction( extract, event ) );
    SwingUtilities.invokeAndWait( () -> { } );
    SwingUtilities.invokeAndWait( () -> FileDocumentManager.getInstance().saveAllDocuments() );

    String helper = FileUtils.readFileToString( new File( app, "gsrc/pcfcode/CodePageCode.gs" ), StandardCharsets.UTF_8 );
    assertTrue( helper, helper.contains( "class CodePageCode" ) && helper.contains( "function pageTitle() : String" ) );
    assertTrue( helper, helper.contains( "construct(__claimNumber_getter : block() : String" ) );
    String page = FileUtils.readFileToString( pcf, StandardCharsets.UTF_8 );
    assertFalse( page, page.contains( "<Code>" ) );
    assertTrue( page, page.contains( "title=\"code.pageTitle()\"" ) && page.contains( "type=\"pcfcode.CodePageCode\"" ) );
  }
}
