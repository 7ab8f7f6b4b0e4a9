/*
 * Declares string keys for the debugger's actions: start, stop, step over and into, breakpoint
 * editing and muting, the evaluator and close. getActionsPath gives the ActionResources base the
 * absolute classpath location of the XML resource that goes with these keys.
 */
package com.elnovio.studio.resources;

import com.elnovio.studio.util.actions.ActionResources;

public class DebuggerActions extends ActionResources {

    public static final String START = "_actionDebuggerStart";
    public static final String STOP = "_actionDebuggerStop";
    public static final String STEP_OVER = "_actionDebuggerStepOver";
    public static final String STEP_INTO = "_actionDebuggerStepInto";
    public static final String EDIT_BREAKPOINTS = "_actionDebuggerEditBreakpoints";
    public static final String MUTE_BREAKPOINTS = "_actionDebuggerMuteBreakpoints";
    public static final String EVALUATOR = "_actionDebuggerEvaluator";
    public static final String CLOSE = "_actionDebuggerClose";

    @Override
    protected String getActionsPath() {
      // The path is absolute from the classpath root and names an XML file in this same package.
      return "/com/elnovio/studio/resources/DebuggerActions.xml";
    }
}
