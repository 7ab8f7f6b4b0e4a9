/*
 * Expand-all toolbar action for the LOB editor that expands every node of the main panel's tree,
 * looking that tree up through the editor context each time it is clicked.
 */
package com.elnovio.studio.metadata.lob;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.ui.actions.MetadataExpandAllAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class LOBMetadataExpandAllAction extends MetadataExpandAllAction {
  public LOBMetadataExpandAllAction(EditorContext editorContext) {
    super(editorContext);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    expandAll(editorContext.metadataEditor.mainPanel.getTree().getTree());
  }
}
