// Stand-in for the application platform's metadata tree node that hides children by a filter (not the real platform).
package com.elnovio.configcenter.metadata;

import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilteredTreeNode extends PLXMLMutableTreeNode {
  private ITreeNodeFilter myFilter;

  public FilteredTreeNode(PLXMLNode node, File file, IPLXMLNodeModificationContext modificationContext) {
    super(node, file, modificationContext);
  }

  public void setFilter(ITreeNodeFilter filter) {
    myFilter = filter;
  }

  public ITreeNodeFilter getFilter() {
    return myFilter;
  }

  protected List<? extends DefaultTreeNode> getVisibleChildren() {
    List<? extends DefaultTreeNode> children = super.getVisibleChildren();
    if (myFilter == null) return children;
    List<DefaultTreeNode> visible = new ArrayList<DefaultTreeNode>();
    for (DefaultTreeNode child : children) {
      if (!(child instanceof PLXMLTreeNode) || myFilter.accept((PLXMLTreeNode) child)) visible.add(child);
    }
    return visible;
  }
}
