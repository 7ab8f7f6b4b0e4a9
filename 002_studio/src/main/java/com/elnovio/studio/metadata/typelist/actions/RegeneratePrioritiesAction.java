/*
 * Renumbers the priority attribute of each direct typecode child of the root in document order,
 * then notifies the context bus with the typecodes.
 */
package com.elnovio.studio.metadata.typelist.actions;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MetadataIcons;
import com.elnovio.studio.metadata.typelist.TypelistBundle;
import com.elnovio.studio.metadata.ui.actions.AbstractNodeAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.psi.xml.XmlTag;

public class RegeneratePrioritiesAction extends AbstractNodeAction {

  private static final int PRIORITY_INCREMENT = 10;

  public RegeneratePrioritiesAction(EditorContext context) {
    super(context, TypelistBundle.message("RegeneratePriorities.Title"), MetadataIcons.ITERATOR_SORT );
  }

  @Override
  protected void doAction(AnActionEvent e) {
    //Generate priority = 10,20,30,...
    XmlTag rootTag = context.xmlFile().getRootTag();
    // Without a root tag, nothing is renumbered or notified.
    if(rootTag == null) {
      return;
    }
    int p = 0;
    XmlTag[] typecodes = rootTag.findSubTags("typecode");
    for(XmlTag typecode : typecodes) {
      // p is raised before each use, so the first typecode gets 10, not 0, and three typecodes get
      // 10, 20 and 30.
      p += PRIORITY_INCREMENT;
      typecode.setAttribute("priority", p + "");
    }
    context.bus().notify(new Object[] { typecodes });
  }

  @Override
  protected String getCommandName() {
    return "Regenerate Priorities";
  }
}
