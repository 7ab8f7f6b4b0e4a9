/*
 * Offers a menu action that flips the global setting for showing included PCF sections and
 * refreshes every open PCF editor. The label is recomputed from the setting on each update, so it
 * names the opposite of the current state.
 */
package com.elnovio.studio.pcf.actions;

import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFEditorView;
import com.elnovio.studio.settings.StudioSettings;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.view.IView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class PCFToggleShowSharedSectionsAction extends AnAction {
  public PCFToggleShowSharedSectionsAction() {
    super(PCFBundle.message("PCFBuilder.Show_included_sections"));
  }

  @Override
  public void update(AnActionEvent e) {
    e.getPresentation().setText(getText());
  }

  private String getText() {
    return StudioSettings.getInstance().isShowSharedPCFSections() ?
            PCFBundle.message("PCFBuilder.Hide_included_sections") :
            PCFBundle.message("PCFBuilder.Show_included_sections");
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    StudioSettings.getInstance().toggleShowSharedPCFSections();
    // Passing each PCFEditorView its current root node back through setXMLNode is how open views
    // pick up the changed setting, and other view types are skipped.
    for (IView view : StudioUtilities.getOpenViews(e.getProject())) {
      if (view instanceof PCFEditorView) {
        ((PCFEditorView) view).setXMLNode(((PCFEditorView) view).getRootNode());
      }
    }
  }
}
