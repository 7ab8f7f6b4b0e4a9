/*
 * Singleton controller for template files in the test tree. It extends the test-class controller,
 * but, like GosuTemplateController, it maps qualified names to ".gst" files and reports itself as
 * a template controller.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.modules.file.MultiDirectory;
import com.elnovio.studio.shell.enhancement.GosuTestClassController;

import java.io.File;

public class GosuTestTemplateController extends GosuTestClassController
{
  /**
   * Built once when the class loads and shared through instance().
   */
  private static final GosuTestTemplateController INSTANCE = new GosuTestTemplateController();

  public static GosuTestTemplateController instance()
  {
    return INSTANCE;
  }

  public String getResourceTypeName()
  {
    return "template";
  }

  @Override
  public File getFile( String strQualifiedClassName, String module )
  {
    return getFile( strQualifiedClassName, module, ".gst", false, false );
  }

  @Override
  protected boolean isTemplate()
  {
    return true;
  }

  protected String[] getFileExtensions()
  {
    return new String[]{".gst"};
  }

  public MultiDirectory getFileSource()
  {
    return null;
  }
}
