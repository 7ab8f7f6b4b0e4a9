/*
 * Registers itself as a hierarchy listener on the given component. When an event's change flags
 * equal exactly 1400, it checks whether the component's parent has a frame. If there is none, it
 * calls the subclass's removeListener.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.studio.util.StudioUtilities;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;

public abstract class LifetimeAwareListener implements HierarchyListener {
  protected JComponent _component;

  public LifetimeAwareListener(JComponent component) {
    _component = component;
    _component.addHierarchyListener(this);
  }

  public void hierarchyChanged(HierarchyEvent e) {
    if (e.getChangeFlags() == 1400L) {
      if (StudioUtilities.frameForComponent(_component.getParent()) == null) {
        removeListener();
      }
    }
  }

  public abstract void removeListener();
}
