// Stand-in for the IDE platform's DOM forms (not the real platform).
package com.intellij.util.xml.ui;

import java.util.*;

public class CompositeCommittable implements Committable {
  private final List<Committable> myComponents = new ArrayList<>();
  public final <T extends Committable> T addComponent(T panel) { myComponents.add(panel); return panel; }
  public void commit() { for (Committable c : myComponents) c.commit(); }
  public void reset() { for (Committable c : myComponents) c.reset(); }
  public void dispose() { for (Committable c : myComponents) c.dispose(); }
  public List<Committable> getChildren() { return myComponents; }
  public void updateHighlighting() { for (Committable c : myComponents) if (c instanceof Highlightable) ((Highlightable) c).updateHighlighting(); }
}
