/*
 * Listener that receives a ChangeEvent when a node's attributes or its children change;
 * EditableResourceTree fires both kinds.
 */
package com.elnovio.studio.api.shell;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;

public interface IResourceTreeListener extends EventListener {

  void attributesChanged( ChangeEvent event );

  void childrenChanged( ChangeEvent event );

}
