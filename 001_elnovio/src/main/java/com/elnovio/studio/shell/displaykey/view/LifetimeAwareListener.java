/*
 * Base for hierarchy listeners that call the subclass's removeListener once an event with the
 * checked change flags finds the component's parent outside any frame.
 */
package com.elnovio.studio.shell.displaykey.view;

import com.elnovio.studio.util.StudioUtilities;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;

public abstract class LifetimeAwareListener implements HierarchyListener {
  protected JComponent _component;

  public LifetimeAwareListener(JComponent component) {
    _component = component;
    // Registers in the constructor, so each instance listens from creation.
    _component.addHierarchyListener(this);
  }

  public void hierarchyChanged(HierarchyEvent e) {
    if (e.getChangeFlags() == 1400L) {
      // detach once the component is no longer inside a frame
      if (StudioUtilities.frameForComponent(_component.getParent()) == null) {
        removeListener();
      }
    }
  }

  public abstract void removeListener();
}
