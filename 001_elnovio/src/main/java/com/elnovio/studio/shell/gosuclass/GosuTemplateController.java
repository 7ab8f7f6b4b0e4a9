/*
 * Singleton controller for Gosu templates. It maps qualified class names to ".gst" files and tells
 * the base controller, through isTemplate, that it handles templates.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.modules.file.MultiDirectory;

import java.io.File;

public class GosuTemplateController extends GosuClassBaseController
{
  /**
   * Built once when the class loads and shared through instance().
   */
  private static final GosuTemplateController INSTANCE = new GosuTemplateController();

  public static GosuTemplateController instance()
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
