/*
 * Supplies the add actions for a node selected in the line-of-business tree, chosen by the kind of
 * node. Each branch first resolves the XML tag that the new child would go under, and returns no
 * actions when that tag is missing or read-only. Relation data from LOBUtil.LOB_RELATIONS, keyed
 * by typelist name, decides whether the linking AddCategoryAction is offered. The other branches
 * offer plain AddTagAction instances built from the schema.
 */
package com.elnovio.studio.metadata.lob;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.metadata.ui.actions.AddActionContributor;
import com.elnovio.studio.metadata.ui.actions.AddTagAction;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.TreePath;

public class LOBAddActionContributor implements AddActionContributor {
  @Override
  public Collection<AnAction> getAddActions(TreePath selectedPath, EditorContext context, int ancestorLimit) {
    Object el = selectedPath.getLastPathComponent();
    // A ChildrenNode is handled as a LOBNode; when its parent's typelist has no relation or no
    // child typelist, there is nothing to add.
    if (el instanceof LOBNode.ChildrenNode) {
      LOBNode lobNode = (LOBNode) el;
      LOBUtil.LOBRelation relation = LOBUtil.LOB_RELATIONS.get(lobNode.parent.typelist);
      XmlTag parentTag = lobNode.parent.getXmlTag();
      if (invalid(parentTag, context) || relation == null || relation.child == null) {
        return Collections.emptyList();
      }
      return Collections.singleton(new AddCategoryAction(context, parentTag, lobNode.parent.typelist, relation));
    } else if (el.equals(context.xmlFile().getRootTag())) {
      XmlTag parentTag = MDUtil.adaptToXmlTag(el);
      if (invalid(parentTag, context)) {
        return Collections.emptyList();
      } else {
        return Collections.singleton(createCommandForParentAction(parentTag, context));
      }
    } else if (el instanceof TypecodeRef) {
      List<AnAction> actions = new ArrayList<>();
      TypecodeRef ref = (TypecodeRef) el;
      LOBUtil.LOBRelation relation = LOBUtil.LOB_RELATIONS.get(ref.typelist);
      XmlTag parentTag = ref.getXmlTag();
      if (!invalid(parentTag, context)) {
        // The linking action is offered only for a child relation or for a typecode that has no
        // category tag. The plain category and categorylist actions are added for every editable
        // tag.
        if (relation != null && relation.child != null && (LOBUtil.isChildRelation(ref) || ref.categoryTag == null)) {
          actions.add(new AddCategoryAction(context, parentTag, ref.typelist, relation));
        }
        actions.add(createAddTagAction(context, "category", parentTag));
        actions.add(createAddTagAction(context, "categorylist", parentTag));
      }
      return actions;
    } else if (el instanceof LOBNode.OthersCategoriesNode) {
      XmlTag parentTag = ((LOBNode.OthersCategoriesNode) el).parent.getXmlTag();
      if (invalid(parentTag, context)) {
        return Collections.emptyList();
      } else {
        return Collections.singleton(createAddTagAction(context, "category", parentTag));
      }
    } else if (el instanceof LOBNode.CategoryListNode) {
      XmlTag parentTag = ((LOBNode.CategoryListNode) el).parent.getXmlTag();
      if (invalid(parentTag, context)) {
        return Collections.emptyList();
      } else {
        return Collections.singleton(createAddTagAction(context, "categorylist", parentTag));
      }
    }

    return Collections.emptyList();
  }

  /**
   * A null or read-only parent tag makes the branch return no actions.
   */
  private boolean invalid(XmlTag parentTag, EditorContext context) {
    return parentTag == null || MDUtil.isReadOnly(parentTag, context);
  }

  private AddTagAction createAddTagAction(EditorContext context, String name, XmlTag parentTag) {
    Schema.TagType containingType = MDUtil.metadataFor(parentTag, context.schema);
    // Looks up the child type by tag name in the schema entry for the parent tag.
    Schema.Ref typecodeType = containingType.children.get(name);
    return new AddTagAction(context, parentTag, typecodeType);
  }

  private AnAction createCommandForParentAction(XmlTag parentTag, EditorContext context) {
    Schema.TagType containingType = MDUtil.metadataFor(parentTag, context.schema);
    Schema.Ref typecodeType = containingType.children.get("typecode");
    // The root's name attribute, or <typecode> when it has none, is passed as the name argument of
    // the new action.
    return new AddTagAction(context, parentTag, typecodeType, MDUtil.getValue(parentTag, "name", "<typecode>"));
  }
}
