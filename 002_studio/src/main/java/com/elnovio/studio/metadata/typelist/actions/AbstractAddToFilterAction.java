/*
 * Adds include or exclude entries to a typefilter tag of the edited typelist XML. doAction works
 * out a preselection from the selected tags and opens AddToFilterDialog with it. For each typecode
 * the user picks, it appends a child tag named after the lower-cased FilterType and copies that
 * typecode's code attribute onto it. It then notifies the context bus with the root tag and
 * focuses the last entry added. update disables the action unless some typecode under the root
 * carries a code attribute.
 */
package com.elnovio.studio.metadata.typelist.actions;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.typelist.ui.AddToFilterDialog;
import com.elnovio.studio.metadata.ui.MDUIUtils;
import com.elnovio.studio.metadata.ui.actions.AbstractNodeAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;

public class AbstractAddToFilterAction extends AbstractNodeAction {
  /**
   * Kept so that getCommandName returns the same label the action is shown with.
   */
  private final String name;
  private final FilterType filterType;

  /**
   * The constant name, lower-cased with Locale.ROOT, becomes the tag name of each created entry;
   * for example, INCLUDE gives include.
   */
  public enum FilterType {
    INCLUDE,
    EXCLUDE
  }

  public AbstractAddToFilterAction(EditorContext context, String name, ImageIcon icon, FilterType filterType) {
    super(context, name, icon);
    this.name = name;
    this.filterType = filterType;
  }

  @Override
  protected void doAction(AnActionEvent e) {
    //Pre-selected typefilter and typecodes to check
    XmlTag initialTypefilter = null;
    // A typefilter is preselected only when it is the single selected tag; otherwise, any selected
    // typecode tags become the initial checks.
    if(selectedTags.size() == 1) {
      XmlTag selectedNode = selectedTags.get(0);
      if("typefilter".equalsIgnoreCase(selectedNode.getName())) {
        initialTypefilter = selectedNode;
      }
    }
    List<XmlTag> initialTypecodeNodes = new ArrayList<>();
    if(initialTypefilter == null) {
      for(XmlTag selectedTag : selectedTags) {
        if("typecode".equalsIgnoreCase(selectedTag.getName())) {
          initialTypecodeNodes.add(selectedTag);
        }
      }
    }
    XmlTag rootTag = context.xmlFile().getRootTag();
    if(rootTag == null) {
      return;
    }

    //Show dialog to choose typefilter and add typecodes
    AddToFilterDialog dialog = new AddToFilterDialog(rootTag, context.getVirtualFile(),
            initialTypefilter, initialTypecodeNodes, filterType);
    dialog.setSize(400, 400);
    dialog.setVisible(true);

    //Add selected typecodes
    XmlTag typefilterXmlTag = dialog.getTypefilterXmlTag();
    List<XmlTag> selectedNodes = dialog.getSelectedNodes();
    // If either value is null, nothing was confirmed in the dialog, so no entry is written and the
    // bus is not notified.
    if(typefilterXmlTag == null || selectedNodes == null) {
      return;
    }

    XmlTag entry = null;
    for(XmlTag node : selectedNodes) {
      entry = typefilterXmlTag.createChildTag(filterType.name().toLowerCase(Locale.ROOT), null, null, false);
      entry.setAttribute("code", node.getAttributeValue("code"));
      // addSubTag returns the tag actually inserted, so entry ends as the last inserted entry, or
      // stays null when the selection is empty.
      entry = typefilterXmlTag.addSubTag(entry, false);
    }

    context.bus().notify(rootTag);

    //Scroll to last added typecode
    if(entry != null) {
      MDUIUtils.expand(entry, context);
      MDUIUtils.grabFocus(entry, context);
    }
  }

  @Override
  protected PsiFile[] getFiles() {
    return new PsiFile[]{context.xmlFile()};
  }

  @Override
  protected String getCommandName() {
    return name;
  }

  @Override
  public void update(AnActionEvent e) {
    super.update(e);
    if(!e.getPresentation().isEnabled()) {
      return;
    }
    // Disable if there is no typecode with a code
    XmlTag rootTag = context.xmlFile().getRootTag();
    if(rootTag == null) {
      e.getPresentation().setEnabled(false);
      return;
    }
    // A single typecode with a code attribute is enough to leave the action enabled.
    for(XmlTag typecode : rootTag.findSubTags("typecode")) {
      if(typecode.getAttributeValue("code") != null) {
        return;
      }
    }
    e.getPresentation().setEnabled(false);
  }
}
