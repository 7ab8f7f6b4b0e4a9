/*
 * A plain panel holding a reference to an XMLNodePanel, exposed through getTargetNode.
 */
package com.elnovio.studio.pcf.manager.widgets;

import javax.swing.JPanel;

public class NodePanelProxy extends JPanel {
  private XMLNodePanel _targetNode;

  public NodePanelProxy(XMLNodePanel targetNode) {
    _targetNode = targetNode;
  }

  public XMLNodePanel getTargetNode() {
    return _targetNode;
  }
}
