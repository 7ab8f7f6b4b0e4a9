/*
 * Callback through which an XMLNodePanel hands itself to a listener.
 */
package com.elnovio.studio.pcf.manager.widgets;

public interface XMLNodePanelChangeListener {

  void nodeChanged(XMLNodePanel xmlNodePanel);
}
