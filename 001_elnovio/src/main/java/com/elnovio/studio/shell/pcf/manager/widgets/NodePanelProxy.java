package com.elnovio.studio.shell.pcf.manager.widgets;

import javax.swing.JPanel;

/**
 * Placeholder panel that refers to the node panel it stands in for.
 */
public class NodePanelProxy extends JPanel
{
  /**
   * Stored as given. No null check is made.
   */
  private XMLNodePanel _targetNode;

  public NodePanelProxy( XMLNodePanel targetNode )
  {
    _targetNode = targetNode;
  }

  public XMLNodePanel getTargetNode()
  {
    return _targetNode;
  }
}
