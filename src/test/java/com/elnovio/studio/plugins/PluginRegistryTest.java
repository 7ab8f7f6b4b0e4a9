package com.elnovio.studio.plugins;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.plugins.dom.Param;
import com.elnovio.studio.plugins.dom.Plugin;
import com.elnovio.studio.plugins.dom.PluginJava;
import com.intellij.idea.Main;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomManager;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class PluginRegistryTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static File app;
  private static Project project;

  @BeforeClass
  public static void launchOverCopyOfSampleApp() throws Exception {
    app = tmp.newFolder( "app" );
    FileUtils.copyDirectory( new File( "stubs/app" ), app );
    Main.main( new String[]{app.getPath()} );
    project = ProjectManager.getInstance().getOpenProjects()[0];
  }

  @Test
  public void readsSamplePluginAndWritesAnAddedParameter() throws Exception {
    File file = new File( app, "config/plugin/registry/SamplePlugin.gwp" );
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile( file );
    assertTrue( new PluginsEditorProvider().accept( project, vf ) );

    // as the editor provider loads the registry entry
    XmlFile xmlFile = (XmlFile) PsiManager.getInstance( project ).findFile( vf );
    Plugin plugin = DomManager.getDomManager( project ).getFileElement( xmlFile, Plugin.class ).getRootElement();
    assertEquals( "SamplePlugin", plugin.getInterface().getValue() );
    PluginJava java = plugin.getPluginJavas().get( 0 );
    assertEquals( "sample.SamplePluginImpl", java.getJavaclass().getValue() );
    assertEquals( "30", StudioDomUtil.get( java.getParams().get( 0 ).getValue() ) );

    WriteCommandAction.runWriteCommandAction( project, () -> {
      Param param = java.addParam();
      StudioDomUtil.set( param.getName(), "retries" );
      StudioDomUtil.set( param.getValue(), "3" );
    } );

    String text = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    assertTrue( text, text.contains( "<param name=\"retries\" value=\"3\"/>" ) );
    assertEquals( 2, java.getParams().size() );
  }
}
