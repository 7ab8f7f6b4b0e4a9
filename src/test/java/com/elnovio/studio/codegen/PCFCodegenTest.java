package com.elnovio.studio.codegen;

import com.elnovio.pcf.api.IScopeSymbol;
import com.elnovio.pcf.api.IVerificationError;
import com.elnovio.studio.codegen.pcf.PCFIJCodeGenerator;
import com.elnovio.studio.pcf.PsiXmlElementWrapper;
import com.elnovio.studio.pcf.validator.PCFVerificationHighlightingPass;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class PCFCodegenTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static File app;
  private static Project project;

  @BeforeClass
  public static void launchOverCopyOfSampleApp() throws Exception {
    System.setProperty( "java.awt.headless", "true" );
    app = tmp.newFolder( "app" );
    FileUtils.copyDirectory( new File( "stubs/app" ), app );
    Main.main( new String[]{app.getPath()} );
    project = ProjectManager.getInstance().getOpenProjects()[0];
  }

  @Test
  public void generateAllWritesASourceForEachEntityAndEachPage() throws Exception {
    AnAction generateAll = ActionManager.getInstance().getAction( "Studio.codegen.GenerateAllAction" );
    AnActionEvent event = AnActionEvent.createFromDataContext( "MainMenu", generateAll.getTemplatePresentation().clone(), id -> CommonDataKeys.PROJECT.is( id ) ? project : null );
    SwingUtilities.invokeAndWait( () -> ActionManager.getInstance().performAction( generateAll, event ) );
    File page = new File( app, "generated/pcf/ClaimSummaryDV.gs" );
    for( int i = 0; i < 100 && !(page.exists() && new File( app, "generated/entity/Incident.java" ).exists()); i++ ) {
      Thread.sleep( 100 );
    }

    assertTrue( FileUtils.readFileToString( new File( app, "generated/entity/Sample.java" ), StandardCharsets.UTF_8 ).contains( "interface Sample" ) );
    assertTrue( new File( app, "generated/entity/Incident.java" ).exists() );
    String source = FileUtils.readFileToString( page, StandardCharsets.UTF_8 );
    assertTrue( source, source.contains( "class ClaimSummaryDV" ) && source.contains( "static function go(claimNumber : String)" ) );
    assertTrue( FileUtils.readFileToString( new File( app, "generated/pcf/ClaimSummary.gs" ), StandardCharsets.UTF_8 ).contains( "var claimNumber : String" ) );
  }

  @Test
  public void verificationFindsADuplicateIdInThePage() throws Exception {
    File pcf = new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" );
    String text = FileUtils.readFileToString( pcf, StandardCharsets.UTF_8 );
    FileUtils.write( pcf, text.replace( "id=\"NotesLabel\"", "id=\"ClaimNumber\"" ), StandardCharsets.UTF_8 );
    XmlFile file = (XmlFile) PsiManager.getInstance( project ).findFile( LocalFileSystem.getInstance().findFileByIoFile( pcf ) );

    // as Verify All checks a page file
    PCFVerificationHighlightingPass pass = new PCFVerificationHighlightingPass( file, null );
    pass.collectInformation( new EmptyProgressIndicator() );

    List<String> messages = new ArrayList<>();
    for( IVerificationError error : pass.getErrors().getErrors() ) {
      messages.add( error.getFullMessage() );
    }
    assertTrue( messages.toString(), messages.contains( "Duplicate id ClaimNumber" ) );
  }

  @Test
  public void symbolsInScopeOfACellAreTheArgumentAndTheIteratorElement() {
    XmlFile file = (XmlFile) PsiManager.getInstance( project ).findFile(
      LocalFileSystem.getInstance().findFileByIoFile( new File( app, "config/web/pcf/claim/ClaimContactsLV.pcf" ) ) );
    XmlTag cell = file.getRootTag().findFirstSubTag( "ListViewPanel" ).findFirstSubTag( "RowIterator" ).findFirstSubTag( "Row" ).findFirstSubTag( "TextCell" );
    PCFIJCodeGenerator generator = CodegenProjectComponent.getInstance( project ).getCodeGenerator( PCFIJCodeGenerator.class );

    List<String> symbols = new ArrayList<>();
    for( IScopeSymbol symbol : generator.determineSymbolsForElementAndParents( PsiXmlElementWrapper.create( cell ), true ) ) {
      symbols.add( symbol.getName() + " : " + symbol.getTypeName() );
    }
    assertTrue( symbols.toString(), symbols.contains( "contact : String" ) && symbols.contains( "claimNumber : String" ) );
    assertEquals( 1, generator.determineSymbolsForElementAndParents( PsiXmlElementWrapper.create( cell ), false ).size() );
  }
}
