/*
 * Drives the plug-in's codegen through its real actions and host events on one sample project,
 * launched once for the class, and then checks the files written under generated/ and what the
 * compiler's after tasks saw. Every test shares the static app folder and project set in
 * launchOverCopyOfSampleApp, so a test that adds a page to the configuration deletes it again. The
 * actions finish asynchronously, so a test first deletes or records an expected output, then polls
 * in 100 ms steps up to a bounded count, then asserts. generatePCF and studioCompile wrap that
 * pattern for the Generate PCF menu entry and for Studio Compile.
 */
package com.elnovio.studio.codegen;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.pcf.PCFIdeaSourceMap;
import com.elnovio.studio.settings.StudioSettings;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.module.impl.ModuleImpl;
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

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

/** Codegen and Codegen + Compile of the plug-in started on a copy of the sample, as their menu items run them. */
public class PCFCodegenTest {

  /**
   * Static as a class rule, so the folder exists before launchOverCopyOfSampleApp runs and stays
   * for every test of the class.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Root of the launched sample; every path the tests check is resolved against it.
   */
  private static File app;
  /**
   * Host project of the launched sample; its message bus, modules and compiler manager are what
   * the tests drive and observe.
   */
  private static Project project;

  @BeforeClass
  public static void launchOverCopyOfSampleApp() throws Exception {
    // An assumption failure in @BeforeClass skips every test of the class on a headless JVM, and
    // the launch below never runs.
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    app = SampleProject.launch( tmp );
    project = SampleProject.project();
  }

  @Test
  public void generateAllWritesASourceForEachEntityAndEachPage() throws Exception {
    // sources that Generate PCF writes too, or that a changed entity has written before
    File page = new File( app, "generated/pcf/ClaimSummaryDV.gs" );
    // Both outputs are deleted first, so their existence after the action proves this run wrote
    // them.
    File sample = new File( app, "generated/entity/Sample.java" );
    FileUtils.deleteQuietly( page );
    FileUtils.deleteQuietly( sample );
    SampleProject.perform( ActionManager.getInstance().getAction( "Studio.codegen.GenerateAllAction" ) );
    // At most 100 tries of 100 ms, about 10 s. The loop stops early once ClaimSummaryDV.gs,
    // Sample.java and Incident.java all exist; on timeout the asserts below report the failure.
    for( int i = 0; i < 100 && !(page.exists() && sample.exists() && new File( app, "generated/entity/Incident.java" ).exists()); i++ ) {
      Thread.sleep( 100 );
    }

    assertTrue( FileUtils.readFileToString( sample, StandardCharsets.UTF_8 ).contains( "interface Sample" ) );
    // Incident.java is not deleted beforehand, so this shows only that it exists, not that this
    // run wrote it.
    assertTrue( new File( app, "generated/entity/Incident.java" ).exists() );
    String source = FileUtils.readFileToString( page, StandardCharsets.UTF_8 );
    // The whole source is the failure message, so a miss shows what was generated instead.
    assertTrue( source, source.contains( "class ClaimSummaryDV" ) && source.contains( "static function go(claimNumber : String)" ) );
    assertTrue( FileUtils.readFileToString( new File( app, "generated/pcf/ClaimSummary.gs" ), StandardCharsets.UTF_8 ).contains( "var claimNumber : String" ) );
  }

  @Test
  public void changedEntityFileIsGeneratedAgainIntoTheGeneratedSourceFolder() throws Exception {
    File eti = new File( app, "config/metadata/entity/Sample.eti" );
    String entity = FileUtils.readFileToString( eti, StandardCharsets.UTF_8 );
    // Inserts an integer Weight column before the first "  <typekey". If the file lacked that
    // text, replace would leave it unchanged and the wait below would run out.
    FileUtils.write( eti, entity.replace( "  <typekey", "  <column name=\"Weight\" type=\"integer\" desc=\"Weight of the sample\"/>\n  <typekey" ), StandardCharsets.UTF_8 );
    // as the host tells the project's listeners of a file saved to disk
    VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile( eti );
    // A single content-change event for the saved file, with no requestor and not from a refresh.
    List<VFileEvent> events = Collections.singletonList( new VFileContentChangeEvent( null, file, false ) );
    // Publishing happens on the event dispatch thread, with before and then after, in the order
    // the host's own listeners receive them.
    SwingUtilities.invokeAndWait( () -> {
      project.getMessageBus().syncPublisher( VirtualFileManager.VFS_CHANGES ).before( events );
      project.getMessageBus().syncPublisher( VirtualFileManager.VFS_CHANGES ).after( events );
    } );
    File generated = new File( app, "generated/entity/Sample.java" );
    // Re-reads Sample.java on each of up to 100 tries until it contains getWeight().
    for( int i = 0; i < 100 && !(generated.exists() && FileUtils.readFileToString( generated, StandardCharsets.UTF_8 ).contains( "getWeight()" )); i++ ) {
      Thread.sleep( 100 );
    }

    String source = FileUtils.readFileToString( generated, StandardCharsets.UTF_8 );
    // getKind() must still be generated next to the new getWeight(), so regeneration keeps the
    // entity's existing members.
    assertTrue( source, source.contains( "interface Sample" ) && source.contains( "getWeight()" ) && source.contains( "getKind()" ) );
    Module module = ModuleUtil.findModuleForFile( file, project );
    // If the module's first content root has no child named GENERATED_SRC, folder is null and the
    // contains check below fails.
    VirtualFile folder = ModuleRootManager.getInstance( module ).getContentRoots()[0].findChild( CodegenUtil.GENERATED_SRC );
    assertTrue( Arrays.asList( ModuleRootManager.getInstance( module ).getSourceRoots() ).contains( folder ) );
  }

  @Test
  public void generatePCFGeneratesTheGoodPagesAndNamesTheMalformedOne() throws Exception {
    File broken = new File( app, "config/web/pcf/claim/BrokenPage.pcf" );
    FileUtils.writeStringToFile( broken, "<PCF>\n  <Page id=\"BrokenPage\"\n", StandardCharsets.UTF_8 );
    generatePCF();

    String messages = SampleProject.listed( "Codegen" );
    assertTrue( new File( app, "generated/pcf/ClaimSummaryDV.gs" ).exists() && new File( app, "generated/pcf/ClaimSummary.gs" ).exists() );
    // The Codegen messages must name the file by its path followed by " (line:column)".
    assertTrue( messages, messages.contains( broken.getPath() + " (3:1)" ) );
    // Removed so later tests on the shared sample do not parse the broken page again.
    FileUtils.forceDelete( broken );
  }

  @Test
  public void codegenAndCompileOnAPageFolderCompilesItThenTheSourcesGeneratedFromIt() throws Exception {
    // Generates the sources of the pages first, so the compile below has derived sources to
    // include.
    generatePCF();
    List<String> compiled = new ArrayList<>();
    // Records the path of every file in each compile's scope. Returning true lets the compile go
    // on.
    CompilerManager.getInstance( project ).addAfterTask( context -> {
      for( VirtualFile file : context.getCompileScope().getFiles( null, false ) ) compiled.add( file.getPath() );
      return true;
    } );
    // with Compile after Codegen set, Tools > Studio of a page offers Studio Compile as Codegen + Compile
    StudioSettings.getInstance().setCompileAfterPCFCodegen( true );
    File page = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );
    JMenuItem[] item = new JMenuItem[1];
    // The menu is built and read on the event dispatch thread; the one-element array carries the
    // item out of the lambda.
    SwingUtilities.invokeAndWait( () -> item[0] = SampleProject.item( page, "Tools", "Studio", "Studio Codegen + Compile" ) );
    assertTrue( item[0].isEnabled() );
    // The action itself is then performed on the claim folder rather than through the menu item.
    SampleProject.perform( ActionManager.getInstance().getAction( "Studio.compiler.StudioCompileAction" ), new File( app, "config/web/pcf/claim" ) );

    String derived = new File( app, "generated/pcf/ClaimSummaryDV.gs" ).getPath();
    // Up to 600 tries, about 60 s, for the derived ClaimSummaryDV.gs to show up in a compile
    // scope.
    for( int i = 0; i < 600 && !compiled.contains( derived ); i++ ) {
      Thread.sleep( 100 );
    }
    // Both the page and the source derived from it must have been compiled.
    assertTrue( compiled.toString(), compiled.contains( new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" ).getPath() ) && compiled.contains( derived ) );
  }

  @Test
  public void studioCompileRemovesTheSourcesOfAPageDeletedSinceTheLastCompile() throws Exception {
    File folder = new File( app, "config/web/pcf/claim" );
    File page = new File( folder, "GonePage.pcf" );
    FileUtils.writeStringToFile( page, "<PCF>\n  <Page id=\"GonePage\"/>\n</PCF>\n", StandardCharsets.UTF_8 );
    File source = new File( app, "generated/pcf/GonePage.gs" );
    File expressions = new File( app, "generated/pcfc/expressions/GonePageExpressions.gs" );
    // the compilations of the folder's files that have ended
    AtomicInteger compiles = new AtomicInteger();
    CompilerManager.getInstance( project ).addAfterTask( context -> {
      for( VirtualFile file : context.getCompileScope().getFiles( null, false ) ) {
        // Counts at most once per compile whose scope holds a file under the folder.
        // incrementAndGet() is always at least 1 here, so the task never fails the compile.
        if( file.getPath().startsWith( folder.getPath() ) ) return compiles.incrementAndGet() > 0;
      }
      return true;
    } );
    StudioSettings.getInstance().setCompileAfterPCFCodegen( false );
    studioCompile( folder, compiles );
    // The first compile of the folder writes both the page's source and its expressions class.
    assertTrue( source.exists() && expressions.exists() );

    // the page goes from the configuration; the next Studio Compile takes its sources with it
    FileUtils.forceDelete( page );
    studioCompile( folder, compiles );
    assertFalse( source.exists() );
    assertFalse( expressions.exists() );
  }

  /** Tools &gt; Studio &gt; Studio Compile on the folder, until a compilation has ended. */
  private static void studioCompile( File folder, AtomicInteger compiles ) throws Exception {
    // The count before the action; the wait below ends once any recorded compile raises it, or
    // after about 60 s.
    int before = compiles.get();
    SampleProject.perform( ActionManager.getInstance().getAction( "Studio.compiler.StudioCompileAction" ), folder );
    for( int i = 0; i < 600 && compiles.get() == before; i++ ) {
      Thread.sleep( 100 );
    }
    // An empty task on the event dispatch thread returns only after everything queued before it
    // has run, so work the compile posted there ends before the caller asserts.
    SwingUtilities.invokeAndWait( () -> { } );
  }

  @Test
  public void childLocationsOfAPageAreThePagesNamingItAsTheirParent() throws Exception {
    File folder = new File( app, "config/web/pcf/claim" );
    File child = new File( folder, "AChildPage.pcf" );
    File other = new File( folder, "BOtherPage.pcf" );
    // The child names ClaimSummary as its parent. The other page names AChildPage, so it is a
    // grandchild and must not be listed.
    FileUtils.writeStringToFile( child, "<PCF>\n  <Page id=\"AChildPage\" parent=\"ClaimSummary()\"/>\n</PCF>\n", StandardCharsets.UTF_8 );
    FileUtils.writeStringToFile( other, "<PCF>\n  <Page id=\"BOtherPage\" parent=\"AChildPage()\"/>\n</PCF>\n", StandardCharsets.UTF_8 );
    try {
      // refreshAndFindFileByIoFile makes the virtual file system see the page just written, before
      // the module lookup needs it.
      Module module = ModuleUtil.findModuleForFile( LocalFileSystem.getInstance().refreshAndFindFileByIoFile( child ), project );
      assertEquals( Collections.singletonList( "AChildPage" ), new PCFIdeaSourceMap( module ).getChildLocationsForLocation( "ClaimSummary" ) );
    }
    finally {
      // Runs even when the assert fails, so the two pages never stay in the shared configuration.
      FileUtils.forceDelete( child );
      FileUtils.forceDelete( other );
    }
  }

  @Test
  public void lowerModulesOfModulesDependingOnEachOtherThatTheFilterRejectsAreNone() throws Exception {
    Module a = new ModuleImpl( project, tmp.newFolder( "lower-a" ) );
    Module b = new ModuleImpl( project, tmp.newFolder( "lower-b" ) );
    // Each module gets an order entry on the other, which forms a cycle. With a filter that
    // rejects every module, getLowerModules must return an empty list rather than keep following
    // the cycle.
    ModuleRootManager.getInstance( a ).getModifiableModel().addModuleOrderEntry( b );
    ModuleRootManager.getInstance( b ).getModifiableModel().addModuleOrderEntry( a );
    assertEquals( Collections.emptyList(), CodegenUtil.getLowerModules( a, m -> false ) );
  }

  /** Codegen &gt; Generate PCF, until the sources of the sample's pages are written. */
  private static void generatePCF() throws Exception {
    // ClaimSummaryDVExpressions.gs is the file the wait below looks for. Deleting it first keeps
    // an old copy from ending the wait at once.
    File last = new File( app, "generated/pcfc/expressions/ClaimSummaryDVExpressions.gs" );
    FileUtils.deleteQuietly( last );
    // The entry is found by its presentation text among the CodegenMenu group's children; every
    // matching child is performed. If none matches, nothing runs and the wait below uses its full
    // time.
    for( AnAction a : ((DefaultActionGroup)ActionManager.getInstance().getAction( "CodegenMenu" )).getChildren( null ) ) {
      if( "Generate PCF".equals( a.getTemplatePresentation().getText() ) ) SampleProject.perform( a );
    }
    // At most 300 tries of 100 ms, about 30 s.
    for( int i = 0; i < 300 && !last.exists(); i++ ) {
      Thread.sleep( 100 );
    }
    SwingUtilities.invokeAndWait( () -> { } );
  }
}
