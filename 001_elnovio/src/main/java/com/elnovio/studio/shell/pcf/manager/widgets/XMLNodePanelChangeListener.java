package com.elnovio.studio.shell.pcf.manager.widgets;

/**
 * Notified when a panel's node changes, and when the panel is replaced by a new one for the same
 * node.
 */
public interface XMLNodePanelChangeListener {

  void nodeChanged(XMLNodePanel xmlNodePanel);

  void nodePanelReplaced(XMLNodePanel newPanel);
}
