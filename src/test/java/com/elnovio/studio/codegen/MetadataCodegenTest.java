package com.elnovio.studio.codegen;

import com.elnovio.studio.codegen.metadata.MetadataIJCodeGenerator;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.SetMultimap;
import com.intellij.idea.Main;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.*;

public class MetadataCodegenTest {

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
  public void changedSampleEntityIsGeneratedIntoTheGeneratedSourceFolder() throws Exception {
    CodegenProjectComponent codegen = CodegenProjectComponent.getInstance( project );
    MetadataIJCodeGenerator generator = codegen.getCodeGenerator( MetadataIJCodeGenerator.class );
    VirtualFile entity = LocalFileSystem.getInstance().findFileByIoFile( new File( app, "config/metadata/entity/Sample.eti" ) );
    Module module = ModuleUtil.findModuleForFile( entity, project );
    assertTrue( generator.canProcessFile( module, entity ) );

    // as the file change listener hands a changed entity file to the generators
    SetMultimap<IJCodeGenerator, CodegenPath> updated = HashMultimap.create();
    updated.put( generator, new CodegenPath( entity, module ) );
    codegen.runIncrementalGeneration( updated, HashMultimap.create(), null );
    for( int i = 0; i < 100 && codegen.isCodegenActive(); i++ ) {
      Thread.sleep( 100 );
    }

    VirtualFile generated = ModuleRootManager.getInstance( module ).getContentRoots()[0].findChild( CodegenUtil.GENERATED_SRC );
    assertTrue( Arrays.asList( ModuleRootManager.getInstance( module ).getSourceRoots() ).contains( generated ) );
    String source = FileUtils.readFileToString( new File( generated.getPath(), "entity/Sample.java" ), StandardCharsets.UTF_8 );
    assertTrue( source, source.contains( "interface Sample" ) && source.contains( "getKind()" ) );
  }
}
