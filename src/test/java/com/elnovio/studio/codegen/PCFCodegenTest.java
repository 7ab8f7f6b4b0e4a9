package com.elnovio.studio.codegen;

import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class PCFCodegenTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static File app;
  private static Project project;

  @BeforeClass
  public static void launchOverCopyOfSampleApp() throws Exception {
    app = SampleProject.launchHeadless( tmp );
    project = SampleProject.project();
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
  public void changedEntityFileIsGeneratedAgainIntoTheGeneratedSourceFolder() throws Exception {
    File eti = new File( app, "config/metadata/entity/Sample.eti" );
    String entity = FileUtils.readFileToString( eti, StandardCharsets.UTF_8 );
    FileUtils.write( eti, entity.replace( "  <typekey", "  <column name=\"Weight\" type=\"integer\" desc=\"Weight of the sample\"/>\n  <typekey" ), StandardCharsets.UTF_8 );
    // as the host tells the project's listeners of a file saved to disk
    VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile( eti );
    List<VFileEvent> events = Collections.singletonList( new VFileContentChangeEvent( null, file, false ) );
    SwingUtilities.invokeAndWait( () -> {
      project.getMessageBus().syncPublisher( VirtualFileManager.VFS_CHANGES ).before( events );
      project.getMessageBus().syncPublisher( VirtualFileManager.VFS_CHANGES ).after( events );
    } );
    File generated = new File( app, "generated/entity/Sample.java" );
    for( int i = 0; i < 100 && !(generated.exists() && FileUtils.readFileToString( generated, StandardCharsets.UTF_8 ).contains( "getWeight()" )); i++ ) {
      Thread.sleep( 100 );
    }

    String source = FileUtils.readFileToString( generated, StandardCharsets.UTF_8 );
    assertTrue( source, source.contains( "interface Sample" ) && source.contains( "getWeight()" ) && source.contains( "getKind()" ) );
    Module module = ModuleUtil.findModuleForFile( file, project );
    VirtualFile folder = ModuleRootManager.getInstance( module ).getContentRoots()[0].findChild( CodegenUtil.GENERATED_SRC );
    assertTrue( Arrays.asList( ModuleRootManager.getInstance( module ).getSourceRoots() ).contains( folder ) );
  }
}
