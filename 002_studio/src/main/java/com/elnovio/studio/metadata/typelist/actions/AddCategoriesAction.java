/*
 * Adds a category reference to typecode tags of the edited typelist. doAction opens
 * AddToCategoryDialog seeded with the selected tags. It then appends a category child carrying the
 * chosen category code and typelist to each target typecode the dialog returns. It expands every
 * target, focuses the category added under the target that comes last among the root's direct
 * children, and notifies the context bus with the targets.
 */
package com.elnovio.studio.metadata.typelist.actions;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MetadataIcons;
import com.elnovio.studio.metadata.typelist.TypelistBundle;
import com.elnovio.studio.metadata.typelist.ui.AddToCategoryDialog;
import com.elnovio.studio.metadata.ui.MDUIUtils;
import com.elnovio.studio.metadata.ui.actions.AbstractNodeAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;

import java.util.Arrays;
import java.util.List;

public class AddCategoriesAction extends AbstractNodeAction {

  public AddCategoriesAction( final EditorContext context ) {
    super(context, TypelistBundle.message("AddToCategory.Title.dots"), MetadataIcons.ADD_CATEGORY);
  }

  @Override
  protected void doAction(AnActionEvent e) {
    // With nothing selected, the dialog is never opened.
    if( selectedTags.isEmpty() ) {
      return;
    }

    AddToCategoryDialog dialog = new AddToCategoryDialog(context.xmlFile().getRootTag(), context.getVirtualFile(), null, null, selectedTags, context);
    dialog.setSize(500, 600);
    dialog.setLocationRelativeTo(dialog.getOwner());
    dialog.setVisible(true);
    XmlTag toSelect = null;
    String chosenCategory = dialog.getChosenCategory();
    String chosenTypelist = dialog.getChosenTypelist();
    List<XmlTag> targetTypecodeNodes = dialog.getTargetTypecodeNodes();
    if( targetTypecodeNodes == null ) {
      return; //User cancelled
    }

    //Find the last changed typecode to select and grab focus later
    List<XmlTag> originalOrder = Arrays.asList(context.xmlFile().getRootTag().getSubTags());
    int maxIdx = -1;

    // If either choice is null, no category is written, but the targets are still expanded and the
    // bus is still notified.
    if( chosenCategory != null && chosenTypelist != null ) {
      for( XmlTag target : targetTypecodeNodes ) {
        XmlTag categoryXmlTag = target.createChildTag("category", null, null, false );
        categoryXmlTag = target.addSubTag(categoryXmlTag, false);
        categoryXmlTag.setAttribute("code", chosenCategory);
        categoryXmlTag.setAttribute("typelist", chosenTypelist);

        // Determine the category which appears last in the visible result set
        int originIdx = originalOrder.indexOf( target );
        if( originIdx > maxIdx ) {
          maxIdx = originIdx;
          toSelect = categoryXmlTag;
        }
      }
    }

    for(XmlTag target : targetTypecodeNodes) {
      MDUIUtils.expand(target, context);
    }

    if( toSelect != null ) {
      MDUIUtils.grabFocus(toSelect, context);
    }
    context.bus().notify(targetTypecodeNodes.toArray());
  }

  @Override
  protected PsiFile[] getFiles() {
    return new PsiFile[]{context.xmlFile()};
  }

  @Override
  protected String getCommandName() {
    return TypelistBundle.message("AddToCategory.Title");
  }
}
