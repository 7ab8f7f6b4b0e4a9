/*
 * Finds layout arrows and boxes by layout id, ignoring case. When none matches, it creates one
 * inside a write action on the module's project, so a lookup can add XML as a side effect. Removal
 * also undefines the element inside a write action. Each new box is placed one unit right of and
 * below the box this instance created before it.
 */
package com.elnovio.studio.workflow.model.impl;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.util.ExecutionUtil;
import com.elnovio.studio.workflow.model.xml.ArrowUI;
import com.elnovio.studio.workflow.model.xml.BoxUI;
import com.elnovio.studio.workflow.model.xml.Layout;
import com.intellij.openapi.util.Computable;

import java.util.List;

public abstract class LayoutNodeImpl implements Layout {

  /**
   * The box this instance created most recently, held only in memory; a fresh instance starts the
   * diagonal placement over.
   */
  private BoxUI lastBox = null;

  @Override
  public ArrowUI getArrow(String layoutId) {
    List<ArrowUI> arrows = getArrowUIs();
    for (ArrowUI arrowUI : arrows) {
      if (layoutId.equalsIgnoreCase(StudioDomUtil.get(arrowUI.getLayoutid()))) {
        return arrowUI;
      }
    }
    // No arrow matched, so a new ArrowUI is added and tagged with the requested layout id within
    // one write action.
    ArrowUI boxUI = ExecutionUtil.runWriteAction(getModule().getProject(),
                                                 (Computable<ArrowUI>) () -> {
                                                   ArrowUI box = addArrowUI();
                                                   StudioDomUtil.set(getModule().getProject(), box.getLayoutid(), layoutId);
                                                   return box;
                                                 });
    return boxUI;
  }

  @Override
  public BoxUI getBox(String layoutId) {
    List<BoxUI> boxes = getBoxUIs();
    for (BoxUI boxUI : boxes) {
      if (layoutId.equalsIgnoreCase(boxUI.getLayoutId())) {
        return boxUI;
      }
    }
    return createBox(layoutId);
  }

  private BoxUI createBox(String layoutId) {
    BoxUI boxUI = ExecutionUtil.runWriteAction(getModule().getProject(), (Computable<BoxUI>) this::addBoxUI);
    boxUI.setLayoutId(layoutId);

    // With no earlier box, the new one keeps whatever position it already has; after a box at
    // (5,5), the next one is placed at (6,6).
    if (lastBox != null) {
      boxUI.setX(lastBox.getX() + 1);
      boxUI.setY(lastBox.getY() + 1);
    }
    lastBox = boxUI;
    return boxUI;
  }

  @Override
  public void removeBox(BoxUI boxUI) {
    ExecutionUtil.runWriteAction(getModule().getProject(), (Runnable) boxUI::undefine);
  }

  @Override
  public void removeArrow(ArrowUI arrowUI) {
    ExecutionUtil.runWriteAction(getModule().getProject(), (Runnable) arrowUI::undefine);
  }

}
