/*
 * Toolbar resources loaded from one XML file on the classpath, with public string keys for the
 * main and search toolbars.
 */
package com.elnovio.studio.shell.resources;

import com.elnovio.studio.util.toolbars.ToolbarResources;

public class StudioToolbars extends ToolbarResources
{
  public static final String MAIN_TOOLBAR = "_main";
  public static final String SEARCH_TOOLBAR = "_search";

  protected String getToolbarsPath()
  {
    return "/com/elnovio/studio/shell/resources/MainToolbar.xml";
  }
}
