/*
 * Declares the keys of the search and verify toolbars and gives the ToolbarResources base the path
 * of the XML resource that holds them.
 */
package com.elnovio.studio.resources;

import com.elnovio.studio.util.toolbars.ToolbarResources;

public class SearchToolbars extends ToolbarResources {

    public static final String SEARCH_TOOLBAR = "_search";
    public static final String VERIFY_TOOLBAR = "_verify";

    @Override
    protected String getToolbarsPath() {
      return "/com/elnovio/studio/resources/SearchToolbars.xml";
    }
}
