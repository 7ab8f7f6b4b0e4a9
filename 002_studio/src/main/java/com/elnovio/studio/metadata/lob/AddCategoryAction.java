/*
 * Adds a category tag that links a typecode to a code chosen from a related child typelist, then
 * adds the matching category in the other direction. doAction first asks the user for a code and
 * stores it in a field, and only then lets the base class insert the tag. tagAdded reads that
 * field to fill in the new tag, and later searches the child typelist's files for the chosen
 * typecode to add the back-reference. The dialog hides codes already taken, and isEnabled blocks a
 * second link when the child side allows only one.
 */
package com.elnovio.studio.metadata.lob;

import com.google.common.base.Predicates;
import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.model.AggregateReader;
import com.elnovio.studio.metadata.model.TagFilters;
import com.elnovio.studio.metadata.ui.actions.AddTagAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class AddCategoryAction extends AddTagAction {
  private final String lobName;
  private final LOBUtil.LOBRelation relation;
  /**
   * Set by doAction before the tag is inserted and read in tagAdded, so the two calls must run in
   * that order.
   */
  private String code;

  public AddCategoryAction(EditorContext context, XmlTag parent, String lobName, LOBUtil.LOBRelation relation) {
    super(context, parent, MDUtil.metadataFor(parent, context.schema).children.get("category"), relation.child);
    this.lobName = lobName;
    this.relation = relation;
  }

  @Override
  protected void doAction(AnActionEvent e) {
    code = showTypeCodeDialog();
    // A cancelled dialog yields null, and then no tag is added.
    if (code != null) {
      super.doAction(e);
    }
  }

  @Override
  protected void tagAdded(XmlTag tag) {
    tag.setAttribute("code", code);
    tag.setAttribute("typelist", relation.child);
    // The back-reference is deferred with invokeLater, so it runs after the current event has been
    // handled.
    ApplicationManager.getApplication().invokeLater(() -> {
      List<VirtualFile> typelistSourceFiles = new ArrayList<>(MDUtil.getTypelistSourceFiles(context.getModule(), relation.child));
      MDUtil.sortTypelistsByExt(typelistSourceFiles);
      // After sorting by extension the list is reversed. Only the first matching typecode in that
      // order gets the back-reference, and if no file holds the code, nothing is added.
      Collections.reverse(typelistSourceFiles);

      AggregateReader reader = new AggregateReader(AggregateReader.filesToTags(context.getProject(),
                                  typelistSourceFiles));
      Iterator<XmlTag> result =
        reader.subTags(Predicates.and(TagFilters.tagName("typecode"), TagFilters.attr("code", code)))
          .iterator();
      if (result.hasNext()) {
        XmlTag tagToBind = result.next();
        String bindCode = parent.getAttributeValue("code");
        // The back-reference goes under the found typecode and carries the parent's code, with the
        // LOB name as its typelist, so the child points back at the parent.
        new AddTagAction(context, tagToBind, typeRef) {
          @Override
          protected void tagAdded(XmlTag tag) {
            tag.setAttribute("code", bindCode);
            tag.setAttribute("typelist", lobName);
          }
        }.actionPerformed(null);
      }
    });
  }

  private String showTypeCodeDialog() {
    String typelistName = MDUtil.getTypelistName((XmlFile) parent.getContainingFile());
    String parentTypecode = parent.getAttributeValue("code");
    Set<String> exclude;
    // With parent arity ONE, a child code is hidden if any typecode in this typelist already links
    // to it; otherwise it is hidden only if the parent's own typecode already links to it. For
    // example, if typecode A links to child code x, then x is hidden for every parent in the first
    // case but only for A in the second.
    if (LOBUtil.Arity.ONE.equals(relation.parentArity)) {
      exclude = AggregateReader.forTypelistName(context.getModule(), typelistName)
        .subTags(TagFilters.tagName("typecode"))
        .subTags(Predicates.and(TagFilters.tagName("category"), TagFilters.attr("typelist", relation.child)))
        .stream()
        .map(e -> e.getAttributeValue("code"))
        .collect(Collectors.toSet());
    } else {
      exclude = AggregateReader.forTypelistName(context.getModule(), typelistName)
              .subTags(Predicates.and(TagFilters.tagName("typecode"), TagFilters.attr("code", parentTypecode)))
              .subTags(Predicates.and(TagFilters.tagName("category"), TagFilters.attr("typelist", relation.child)))
              .stream()
              .map(e -> e.getAttributeValue("code"))
              .collect(Collectors.toSet());
    }

    LOBAddDialog lobAddDialog = new LOBAddDialog(context.getModule(), lobName, relation.child, exclude);
    lobAddDialog.setVisible(true);
    TypecodeRef selected = lobAddDialog.getSelected();
    if (selected == null) {
      return null;
    } else {
      return selected.typecode;
    }
  }

  @Override
  public boolean isEnabled() {
    if (!super.isEnabled()) {
      return false;
    }
    // When the child arity is ONE, the action is disabled once the parent already holds a category
    // from the child typelist.
    if (LOBUtil.Arity.ONE.equals(relation.childArity)) {
      for (XmlTag category: parent.findSubTags("category")) {
        String typelist = category.getAttributeValue("typelist");
        if (relation.child.equals(typelist)) {
          return false;
        }
      }
    }
    return true;
  }
}
