/*
 * Declares string keys for the test-run view's actions and gives the ActionResources base, through
 * getActionsPath, the classpath location of the matching XML resource.
 */
package com.elnovio.studio.resources;

import com.elnovio.studio.util.actions.ActionResources;

public class RunTestActions extends ActionResources {

    public static final String START = "_actionRunTestStart";
    public static final String STOP = "_actionRunTestStop";
    public static final String CANCEL = "_actionRunTestCancel";
    public static final String RUN_IN_BROWSER = "_actionRunTestInBrowser";
    /**
     * The Java name is shorter than the key, which spells out filtering of passed tests.
     */
    public static final String FILTER = "_actionRunTestFilterPassed";
    /**
     * Likewise, this key spells out tracking of the running test.
     */
    public static final String TRACK = "_actionRunTestTrackRunning";
    public static final String COLLAPSE = "_actionRunTestCollapse";
    public static final String EXPAND = "_actionRunTestExpand";

    @Override
    protected String getActionsPath() {
      return "/com/elnovio/studio/resources/RunTestActions.xml";
    }
}
