/*
 * Declares keys for two test-run toolbars, a main one and a top one, and tells the
 * ToolbarResources base where their XML resource lives.
 */
package com.elnovio.studio.resources;

import com.elnovio.studio.util.toolbars.ToolbarResources;

public class RunTestToolbars extends ToolbarResources {
    public static final String RUNTEST_TOOLBAR = "_runTest";
    public static final String RUNTEST_TOP_TOOLBAR = "_runTestTop";

    @Override
    protected String getToolbarsPath() {
      return "/com/elnovio/studio/resources/RunTestToolbars.xml";
    }
}
