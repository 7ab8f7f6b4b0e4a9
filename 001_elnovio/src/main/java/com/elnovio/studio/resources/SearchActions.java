/*
 * Declares string keys for search and verify actions, plus expand-all, collapse-all and cancel for
 * search results, and points the ActionResources base at their XML resource.
 */
package com.elnovio.studio.resources;

import com.elnovio.studio.util.actions.ActionResources;

public class SearchActions extends ActionResources {

    /**
     * Search and verify keys share the "_actionRe" prefix; the remaining keys use "_actionSearch".
     */
    public static final String SEARCH = "_actionReSearch";
    public static final String VERIFY = "_actionReVerify";
    public static final String SEARCH_EXPANDALL = "_actionSearchExpandAll";
    public static final String SEARCH_COLLAPSEALL = "_actionSearchCollapseAll";
    public static final String SEARCH_CANCEL = "_actionSearchCancel";

    @Override
    protected String getActionsPath() {
      return "/com/elnovio/studio/resources/SearchActions.xml";
    }
}
