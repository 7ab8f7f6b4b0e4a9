/*
 * Singleton controller for Gosu test sources under the GOSU_TEST_DIR root. It maps test files to
 * qualified names and builds a file-system class repository that registers that root as test
 * resources. Every node it reads is flagged as a test class.
 */
package com.elnovio.studio.shell.enhancement;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.studio.shell.gosuclass.GosuClassBaseController;
import com.elnovio.studio.shell.gosuclass.GosuClassNode;

import gw.lang.GosuShop;
import gw.lang.reflect.gs.GosuClassTypeLoader;
import gw.lang.reflect.gs.IFileSystemGosuClassRepository;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class GosuTestClassController extends GosuClassBaseController
{
  @Override
  public String getResourceTypeName()
  {
    return "test class";
  }

  @Override
  public VirtualDirectory getResourceRootDir()
  {
    return CommonsConfigResourceKeys.GOSU_TEST_DIR.getDir();
  }

  /**
   * Created eagerly when the class loads. instance() always returns this one object.
   */
  private static final GosuTestClassController INSTANCE = new GosuTestClassController();

  public static GosuTestClassController instance()
  {
    return INSTANCE;
  }


  @Override
  protected boolean isNonPersistent( File file )
  {
    return false;
  }

  @Override
  public String getQualifiedClassName( File file )
  {
    // Strips the root path plus one separator, checks the extension, drops it, and turns
    // separators into dots. Example: root "/t" and file "/t/a/b/FooTest.gs" give "a/b/FooTest.gs"
    // and then "a.b.FooTest".
    File rootDir = getRootDirForFile( file );
    String strClassPath = rootDir.getPath() + File.separatorChar;
    String strQualifiedClassName = file.getPath().substring( strClassPath.length() );
    if( !strQualifiedClassName.endsWith( ".gs" ) && !strQualifiedClassName.endsWith( ".gsx" ) && !strQualifiedClassName.endsWith( ".gst" ) )
    {
      // Any file not ending in ".gs", ".gsx" or ".gst" is rejected here, before any name is built.
      throw new IllegalArgumentException( file.getPath() + " is not a legal Gosu test name. " +
                                          "It does not end with " + ".gs" + " or " + ".gsx" + " or " + ".gst" );
    }
    // Only the text after the final dot is removed, so dotted folder names stay intact.
    strQualifiedClassName = strQualifiedClassName.substring( 0, strQualifiedClassName.lastIndexOf( '.' ) );
    return strQualifiedClassName.replace( File.separatorChar, '.' );
  }

  @Override
  protected IFileSystemGosuClassRepository createRepository()
  {
    // The repository gets no ordinary source directories (an empty array). The resolved test root
    // is then added as a test resource.
    IFileSystemGosuClassRepository fileRepository = GosuShop.createFileSystemGosuClassRepository( new File[ 0 ], getFileExtensions(), true );
    fileRepository.addTestResources( Arrays.asList( getResourceRootDir().resolve() ) );
    return fileRepository;
  }

  public List<File> getResourceRootDirs()
  {
    // Returns a one-element list holding the resolved test root.
    return Arrays.asList( getResourceRootDir().resolve() );
  }

  @Override
  protected boolean isTest()
  {
    return true;
  }

  @Override
  protected GosuClassNode readFromFile( File file, String strQualifiedClassName )
  {
    GosuClassNode scriptClassNode = super.readFromFile( file, strQualifiedClassName );
    // The base read is reused, then the node is marked as a test class.
    scriptClassNode.setTestClass( true );
    return scriptClassNode;
  }

  @Override
  protected String[] getFileExtensions()
  {
    return GosuClassTypeLoader.ALL_NON_TEMPLATE_EXTS;
  }

}
