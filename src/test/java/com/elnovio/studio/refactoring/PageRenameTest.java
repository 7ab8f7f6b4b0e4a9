/*
 * Copies the sample project, adds an edit-mode copy of the detail view page next to it, and
 * renames that page with the platform's RenameProcessor on the event thread. It then checks the
 * result on disk: both page files carry the new name and id, and the page that embeds the panel
 * now names the new id in its PanelRef, while its other PanelRef is unchanged. Last, PCFPsiUtil,
 * asked from the referring page's root tag, resolves the new id and no longer resolves the old
 * one.
 */
package com.elnovio.studio.refactoring;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.xml.GWXmlFileImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.refactoring.rename.RenameProcessor;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class PageRenameTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void renamingAPageRenamesItsModesAndTheReferencesThatThePageBuilderResolves() throws Exception {
    // Set before the project starts, because AWT reads this property when it first decides whether
    // it is headless.
    System.setProperty( "java.awt.headless", "true" );
    File app = SampleProject.copy( tmp );
    File claim = new File( app, "config/web/pcf/claim" );
    // an edit mode of the detail view, which the plug-in renames along with the page
    String detail = FileUtils.readFileToString( new File( claim, "ClaimSummaryDV.pcf" ), StandardCharsets.UTF_8 );
    // The replace only matches the id attribute written exactly this way; if it matched nothing,
    // the copy would have no mode and the edit-mode check below would fail. The file is written
    // before start, so the project sees it when it opens.
    FileUtils.write( new File( claim, "ClaimSummaryDV.edit.pcf" ), detail.replace( "id=\"ClaimSummaryDV\"", "id=\"ClaimSummaryDV\" mode=\"edit\"" ), StandardCharsets.UTF_8 );
    SampleProject.start( app );
    Project project = SampleProject.project();

    // The page is looked up only after start, because its PSI exists only once the project is
    // open.
    PsiFile page = PsiManager.getInstance( project ).findFile( LocalFileSystem.getInstance().findFileByIoFile( new File( claim, "ClaimSummaryDV.pcf" ) ) );
    // the page's PSI is that of the plug-in's XML parser definition
    assertTrue( String.valueOf( page ), page instanceof GWXmlFileImpl );
    // invokeAndWait runs the rename on the event thread and blocks until it is done, so the file
    // checks that follow see its result. The element is the file itself, so the new name keeps the
    // .pcf extension; the two flags turn off searching comments and turn on text occurrences.
    SwingUtilities.invokeAndWait( () -> new RenameProcessor( project, page, "ClaimDetailsDV.pcf", false, true ).run() );

    assertFalse( new File( claim, "ClaimSummaryDV.pcf" ).exists() );
    assertFalse( new File( claim, "ClaimSummaryDV.edit.pcf" ).exists() );
    assertTrue( read( claim, "ClaimDetailsDV.pcf" ).contains( "<DetailViewPanel id=\"ClaimDetailsDV\">" ) );
    assertTrue( read( claim, "ClaimDetailsDV.edit.pcf" ).contains( "<DetailViewPanel id=\"ClaimDetailsDV\" mode=\"edit\">" ) );
    String summary = read( claim, "ClaimSummary.pcf" );
    // The second PanelRef shows that the rename touched only the def that named the old panel.
    assertTrue( summary, summary.contains( "<PanelRef def=\"ClaimDetailsDV(claimNumber)\"/>" ) );
    assertTrue( summary, summary.contains( "<PanelRef def=\"ClaimContactsLV(claimNumber)\"/>" ) );

    // the page builder finds the renamed panel from the page that refers to it
    XmlTag root = ((XmlFile) PsiManager.getInstance( project ).findFile( LocalFileSystem.getInstance().findFileByIoFile( new File( claim, "ClaimSummary.pcf" ) ) )).getRootTag();
    // The referring page is read again from PSI after the rename, not from the text read above.
    XmlTag panel = PCFPsiUtil.getSingleNodeById( root, "ClaimDetailsDV" );
    assertNotNull( panel );
    assertEquals( "DetailViewPanel", panel.getName() );
    assertNull( PCFPsiUtil.getSingleNodeById( root, "ClaimSummaryDV" ) );
  }

  /**
   * Reads a whole file as UTF-8 text.
   */
  private static String read( File dir, String name ) throws Exception {
    return FileUtils.readFileToString( new File( dir, name ), StandardCharsets.UTF_8 );
  }
}
