/*
 * Singleton controller for fire test classes. It names the resource type and roots it at the
 * configured fire tests directory, then reuses the parent's test-class loading and marks each node
 * it reads as a fire test class.
 */
package com.elnovio.studio.shell.firetest;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.studio.shell.enhancement.GosuTestClassController;
import com.elnovio.studio.shell.gosuclass.GosuClassNode;

import java.io.File;

public class GosuFireTestClassController extends GosuTestClassController
{
  private static GosuFireTestClassController INSTANCE = new GosuFireTestClassController();

  private GosuFireTestClassController()
  {
  }

  public static GosuFireTestClassController instance()
  {
    return INSTANCE;
  }

  public String getResourceTypeName()
  {
    return "Fire Test";
  }

  public VirtualDirectory getResourceRootDir()
  {
    return CommonsConfigResourceKeys.FIRETESTS_DIR.getDir();
  }

  @Override
  protected GosuClassNode readFromFile( File file, String strQualifiedClassName )
  {
    // The node is flagged only after the parent has read it from the file.
    GosuClassNode scriptClassNode = super.readFromFile( file, strQualifiedClassName );
    scriptClassNode.setFireTestClass(true);
    return scriptClassNode;
  }
}
