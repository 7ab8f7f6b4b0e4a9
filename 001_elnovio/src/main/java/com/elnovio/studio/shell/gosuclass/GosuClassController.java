/*
 * Singleton controller for plain Gosu classes, naming the resource "class" in messages and
 * matching every non-template Gosu file extension known to the class type loader.
 */
package com.elnovio.studio.shell.gosuclass;

import gw.lang.reflect.gs.GosuClassTypeLoader;

public class GosuClassController extends GosuClassBaseController {

  private static final GosuClassController INSTANCE = new GosuClassController();

  public static GosuClassController instance() {
    return INSTANCE;
  }

  public String getResourceTypeName() {
    return "class";
  }

  @Override
  protected String[] getFileExtensions() {
    return GosuClassTypeLoader.ALL_NON_TEMPLATE_EXTS;
  }

}
