package com.elnovio.studio.shell.gosuclass.resources;

import com.elnovio.studio.util.actions.ActionResources;

/**
 * ActionResources implementation for the GosuClassView.  The constants defined in here will
 * map to definitions in the corresponding XML file.  See ActionResources for information
 * on how this works in general.
 */
public class GosuClassViewActions extends ActionResources
{
  /**
   * Each value must match an action definition in the XML file named below, so change both
   * together.
   */
  public static final String RUN_TEST_CLASS = "_actionRunTestClass";
  public static final String DEBUG_TEST_CLASS = "_actionDebugTestClass";
  public static final String SHOW_CLASS_STRUCTURE = "_actionShowClassStructure";

  @Override
  protected String getActionsPath()
  {
    // Classpath-absolute location of that XML file.
    return "/com/elnovio/studio/shell/gosuclass/resources/GosuClassViewActions.xml";
  }
}
