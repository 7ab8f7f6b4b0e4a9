// Stand-in for the application platform's metadata tree node filter (not the real platform).
package com.elnovio.configcenter.metadata;

public interface ITreeNodeFilter {
  boolean accept(PLXMLTreeNode node);
}
