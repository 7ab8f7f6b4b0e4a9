/*
 * Declares the key of the debugger toolbar and tells the ToolbarResources base where its XML
 * resource lives.
 */
package com.elnovio.studio.resources;

import com.elnovio.studio.util.toolbars.ToolbarResources;

public class DebuggerToolbars extends ToolbarResources {

    public static final String DEBUGGER_TOOLBAR = "_debugger";

    @Override
    protected String getToolbarsPath() {
      return "/com/elnovio/studio/resources/DebuggerToolbars.xml";
    }
}
