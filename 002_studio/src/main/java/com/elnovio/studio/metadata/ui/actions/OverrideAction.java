/*
 * Copies a tag from another file into the edited file as its schema-defined "-override"
 * counterpart, dropping any attributes and subtags that the override type does not allow. doAction
 * adds the copy under the root, notifies the bus and focuses the new tag. update enables the
 * action only when exactly one foreign tag is selected, the schema allows an override for it, and
 * no override with the same name already exists.
 */
package com.elnovio.studio.metadata.ui.actions;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.MetadataIcons;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.metadata.ui.MDUIUtils;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.psi.PsiFile;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.Objects;

public class OverrideAction extends AbstractNodeAction {

  public OverrideAction(EditorContext context) {
    super(context, StudioBundle.message("Metadata.Action.Override"), MetadataIcons.OVERRIDE);
  }

  @Override
  protected void doAction(AnActionEvent e) {
    XmlTag rootTag = context.xmlFile().getRootTag();
    if (rootTag != null && rootTag.isValid()) {
      // Only the first selected tag is used; update disables the action unless exactly one is
      // selected.
      final XmlTag xmlTag = selectedTags.get(0);
      final XmlTag override = doOverride(rootTag, xmlTag);
      if (override == null) {
        return;
      }

      // The bus is notified with the root, the parent that gained the new tag.
      context.bus().notify(rootTag);
      MDUIUtils.grabFocus(override, context);
    }
  }

  private XmlTag doOverride(XmlTag container, XmlTag xmlTag) {
    if (!xmlTag.isValid()) {
      return null;
    }
    Schema.Ref ref = getOverrideElement(container, xmlTag);
    Schema.TagType origin = MDUtil.metadataFor(xmlTag, context.schema);
    if (ref == null || origin == null) {
      return null;
    }
    Schema.TagType type = ref.type;
    // The copy comes from the tag's text and is renamed to the override type, e.g. field becomes
    // field-override.
    XmlTag xmlElement = XmlElementFactory.getInstance(getProject()).createTagFromText(xmlTag.getText());
    xmlElement.setName(type.name);

    // The tag returned by add is used from here on, so the edits below change the inserted copy
    // and not the detached one.
    xmlElement = (XmlTag) container.add(xmlElement);

    // first - attributes
    for (XmlAttribute attr : xmlElement.getAttributes()) {
      if (type.attributes.get(attr.getName()) == null) {
        attr.delete();
      }
    }
    //then - subtags
    for (XmlTag subTag : xmlElement.getSubTags()) {
      // A subtag the override type does not allow is first tried as an override of its own inside
      // the new element, then removed from the copy.
      if (type.children.get(subTag.getName()) == null) {
        // we may need to override some of the subtags
        doOverride(xmlElement, subTag);
        subTag.delete();
      }
    }
    return xmlElement;
  }

  @Override
  public void update(AnActionEvent e) {
    super.update(e);
    // With an empty selection the presentation keeps whatever the superclass update set.
    if (!selectedTags.isEmpty()) {
      boolean enabled = false;
      if (selectedTags.size() == 1) {
        XmlTag xmlTag = selectedTags.get(0);
        Schema.Ref ref = getOverrideElement(context.xmlFile().getRootTag(), xmlTag);
        XmlFile xmlFile = context.xmlFile();
        XmlTag rootTag = xmlFile.getRootTag();
        // The action is enabled only for a tag from a file other than the edited one, because the
        // override must come from elsewhere.
        enabled = rootTag != null && xmlTag.getContainingFile() != xmlFile && ref != null && canBeAdded(ref, rootTag, xmlTag);
      }
      e.getPresentation().setEnabled(enabled);
    }
  }


  @Override
  protected PsiFile[] getFiles() {
    return new XmlFile[]{context.xmlFile()};
  }

  private boolean canBeAdded(Schema.Ref ref, XmlTag parent, XmlTag selected) {
    XmlTag[] subTags = parent.findSubTags(ref.type.name);
    String nameAttr = "name";
    // An override type with no name attribute can be added any number of times.
    if (ref.type.attributes.get(nameAttr) == null) {
      return true;
    }
    String selectedName = selected.getAttributeValue(nameAttr);
    for (XmlTag subTag : subTags) {
      // Objects.equals also treats two tags with no name as a match, so that also blocks a second
      // override.
      if (Objects.equals(selectedName, subTag.getAttributeValue(nameAttr))) {
        return false;
      }
    }
    return true;
  }

  private Schema.Ref getOverrideElement(XmlTag container, XmlTag xmlTag) {
    if (container == null || !container.isValid()) {
      return null;
    }
    String name = overrideName(xmlTag);
    // Looks up the container type's allowed child with the override name. null means the schema
    // has no such override.
    return MDUtil.metadataFor(container, context.schema).children.get(name);
  }

  protected String overrideName(XmlTag xmlTag) {
    String subTagName = xmlTag.getName();
    // Description and fulldescription, in any case, both map to description. For example,
    // FullDescription gives description, and column gives column-override.
    if (!subTagName.equalsIgnoreCase("description") && !subTagName.equalsIgnoreCase("fulldescription")) {
      subTagName = subTagName + "-override";
    } else {
      subTagName = "description";
    }
    return subTagName;
  }


}
