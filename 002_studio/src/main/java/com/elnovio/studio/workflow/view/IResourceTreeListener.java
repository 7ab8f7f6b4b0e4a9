package com.elnovio.studio.workflow.view;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;

/**
 * This interface is used to receive notifications of changes to an
 * {@link IResourceTree}.
 */
public interface IResourceTreeListener extends EventListener {

  /**
   * Called when a node's own attributes change; the model reports this as treeNodesChanged.
   */
  public void attributesChanged(ChangeEvent evt);

  /**
   * Called when a node's child list changes; the model reports this as treeStructureChanged.
   */
  public void childrenChanged(ChangeEvent evt);

}
