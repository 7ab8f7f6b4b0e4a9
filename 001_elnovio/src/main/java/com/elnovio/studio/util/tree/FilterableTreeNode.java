/*
 * Tree node that hides itself and its children against a filter string, recursively: a node stays
 * visible if it matches or any descendant does, and its parent lists only visible children.
 * setFilterString is called from the root down, and the TreeNode methods then read the cached
 * filtered child list it leaves behind.
 */
package com.elnovio.studio.util.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

import org.apache.commons.lang.StringUtils;

public abstract class FilterableTreeNode<K extends FilterableTreeNode> implements TreeNode {

    protected ArrayList<K> _children = null;
    private String _filter;
    private boolean _visible = true;
    private ArrayList<K> _filteredChildren;
    private final K _parent;
    private final boolean _showChildrenIfParentVisible;

    protected FilterableTreeNode(K parent, boolean showChildrenIfParentVisible) {
        _parent = parent;
        _showChildrenIfParentVisible = showChildrenIfParentVisible;
    }

    public boolean setFilterString(String filter) {
        _filter = filter;
        _visible = doesThisNodeMatch(filter);
        // A matching node with this option shows its whole subtree: children get an empty filter,
        // so their own child lists come back unfiltered.
        if (_visible && _showChildrenIfParentVisible) {
            for (K treeNode : getChildren()) {
                treeNode.setFilterString("");
            }
        } else {
            for (K treeNode : getChildren()) {
                // Every child is visited even after a hit, so each subtree gets the new filter.
                // Example: with filter "ab", leaf "abc" matches, so its non-matching parent turns
                // visible too, while a non-matching childless sibling is dropped.
                if (treeNode.setFilterString(filter)) {
                    _visible = true;
                }
            }
        }
        _filteredChildren = filter(_children);
        return _visible;
    }

    protected abstract boolean doesThisNodeMatch(String filter);

    protected abstract ArrayList<K> getChildren();

    protected void resetChildren() {
        // Clearing both lists makes the next getFilteredChildren rebuild from getChildren,
        // filtered by the current _filter.
        _children = null;
        _filteredChildren = null;
    }

    public K getParent() {
        return _parent;
    }

    protected boolean isVisible() {
        return _visible;
    }

    public TreeNode getChildAt(int childIndex) {
        return getFilteredChildren().get(childIndex);
    }

    @SuppressWarnings({"SuspiciousMethodCalls"})
    public int getIndex(TreeNode node) {
        for (int i = 0; i < getFilteredChildren().size(); i++) {
            TreeNode displayKeyTreeNode = getFilteredChildren().get(i);
            if (node.equals(displayKeyTreeNode)) {
                return i;
            }
        }
        return -1;
    }

    public int getChildCount() {
        return getFilteredChildren().size();
    }

    public Enumeration children() {
        return Collections.enumeration(getFilteredChildren());
    }

    public ArrayList<K> getFilteredChildren() {
        if (_filteredChildren == null) {
            _filteredChildren = filter(getChildren());
        }
        return _filteredChildren;
    }

    private ArrayList<K> filter(ArrayList<K> children) {
        if (StringUtils.isEmpty(_filter)) {
            return children;
        }
        ArrayList<K> filteredChildren = new ArrayList<K>();
        for (K child : children) {
            if (child.isVisible()) {
                filteredChildren.add(child);
            }
        }
        return filteredChildren;
    }

}
