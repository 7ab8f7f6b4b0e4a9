// Stand-in for the application platform's drag-and-drop and clipboard support of metadata trees (not the real platform).
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.metadata.actions.TreeActionUtil;

import gw.xml.parser2.PLXMLNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;

/** Transfers the XML nodes of the selected tree nodes. */
public class NodeTransferHandler extends TransferHandler {
  public static final DataFlavor NODES_FLAVOR = new DataFlavor(List.class, "Metadata nodes");

  protected final JTree myTree;

  public NodeTransferHandler(JTree tree) {
    myTree = tree;
  }

  public int getSourceActions(JComponent c) {
    return COPY;
  }

  protected Transferable createTransferable(JComponent c) {
    final List<PLXMLNode> nodes = new ArrayList<PLXMLNode>();
    for (PLXMLTreeNode treeNode : TreeActionUtil.getSelectedTreeNodes(myTree)) {
      addTransferableNode(treeNode, nodes);
    }
    if (nodes.isEmpty()) return null;
    return new Transferable() {
      public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{NODES_FLAVOR};
      }

      public boolean isDataFlavorSupported(DataFlavor flavor) {
        return NODES_FLAVOR.equals(flavor);
      }

      public Object getTransferData(DataFlavor flavor) {
        return nodes;
      }
    };
  }

  protected void addTransferableNode(PLXMLTreeNode treeNode, List<PLXMLNode> transferableNodes) {
    transferableNodes.add(treeNode.getUserObject());
  }

  @SuppressWarnings("unchecked")
  public List<? extends PLXMLNode> getTransferableNodes(Transferable t) {
    try {
      if (t != null && t.isDataFlavorSupported(NODES_FLAVOR)) return (List<PLXMLNode>) t.getTransferData(NODES_FLAVOR);
    } catch (Exception e) {
      // not a node transfer
    }
    return Collections.emptyList();
  }
}
