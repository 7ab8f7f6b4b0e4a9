/*
 * Tree model that hides children failing any registered filter by recomputing, on every count,
 * child or index query, the subsequence of each node's getChildren list that passes all filters.
 */
package com.elnovio.studio.util.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

public class FilteringTreeModel<T extends FilteringTreeNode<T>> extends DefaultTreeModel {

    private List<TreeNodeFilter<T>> _filters = new ArrayList<TreeNodeFilter<T>>();

    public FilteringTreeModel(T root) {
        super(root);
    }

    public void addFilter(TreeNodeFilter<T> filter) {
        _filters.add(filter);
    }

    @Override
    public int getChildCount(Object parent) {
        T parentNode = (T) parent;
        List<T> children = parentNode.getChildren();
        // Example: children a, b, c with b failing gives a count of 2, getChild at index 1 returns
        // c, and getIndexOfChild for c returns 1.
        int childCount = 0;
        for (T o : children) {
            if (allFiltersMatch(o)) {
                childCount++;
            }
        }
        return childCount;
    }

    /**
     * Filters combine with AND; with none registered every node passes.
     */
    private boolean allFiltersMatch(T node) {
        for (int i = 0; i < _filters.size(); i++) {
            TreeNodeFilter<T> filter = _filters.get(i);
            if (!filter.matches(node)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object getChild(Object parent, int index) {
        T parentNode = (T) parent;
        List<T> children = parentNode.getChildren();
        int childCount = 0;
        for (T child : children) {
            if (allFiltersMatch(child)) {
                if (childCount == index) {
                    return child;
                }
                childCount++;
            }
        }
        // Reached when index is negative or not below the visible child count.
        return null;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        T parentNode = (T) parent;
        List<T> children = parentNode.getChildren();
        int childCount = 0;
        for (T o : children) {
            if (allFiltersMatch(o)) {
                // Compares by identity, so an equal but different node object yields -1.
                if (child == o) {
                    return childCount;
                }
                childCount++;
            }
        }
        return -1;
    }

}
