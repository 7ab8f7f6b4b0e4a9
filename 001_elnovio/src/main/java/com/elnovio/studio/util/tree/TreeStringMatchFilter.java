/*
 * Filter for FilteringTreeModel that passes nodes matching the current string, or every node while
 * it is empty.
 */
package com.elnovio.studio.util.tree;

@SuppressWarnings({"RawUseOfParameterizedType"})
public class TreeStringMatchFilter implements TreeNodeFilter<FilteringTreeNode> {
    private String _filter = "";
    private FilteringTreeModel _model;

    public TreeStringMatchFilter(FilteringTreeModel model) {
        _model = model;
    }

    public boolean matches(FilteringTreeNode o) {
        return "".equals(_filter) || o.matches(_filter);
    }

    @SuppressWarnings({"unchecked"})
    public void setFilter(String filter) {
        _filter = filter;
        // Reload makes the tree rebuild from the root, rerunning the filters.
        _model.reload();
    }
}
