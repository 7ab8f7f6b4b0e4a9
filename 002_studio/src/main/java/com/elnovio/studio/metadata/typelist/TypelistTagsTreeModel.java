/*
 * Tree-table model for typelist files, shown in four columns. Typecode rows show element, readable
 * code, name and priority, struck through when the retired attribute is "true". Other rows show
 * the element value and attributes 0, 1 and 3. Source files are the entity's other typelist files,
 * sorted by extension. Among the root's children, a later tag that repeats an earlier code is
 * dropped unless it belongs directly to the root.
 */
package com.elnovio.studio.metadata.typelist;

import com.google.common.base.Strings;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableSet;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.model.CommonSchemas;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.metadata.ui.TagsTreeModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TypelistTagsTreeModel extends TagsTreeModel {
  private final Module module;

  public TypelistTagsTreeModel(Module module, Supplier<XmlFile> xmlFileSupplier, Schema schema) {
    super(xmlFileSupplier, schema, CommonSchemas.TYPELIST_SCHEMA_ORDER);
    this.module = module;
  }

  @Override
  protected Set<String> getIrrelevantExtensions(String fromExt) {
    switch (fromExt) {
      case "tti":
        // From a "tti" file, "tix" and "ttx" files are irrelevant; from "eix" only "ttx"; every
        // other extension gets an empty set.
        return ImmutableSet.of("tix", "ttx");
      case "eix":
        return ImmutableSet.of("ttx");
    }

    return Collections.emptySet();
  }

  @Override
  protected List<VirtualFile> getSourceFiles(Project project, VirtualFile myFile) {
    // Gathers every typelist file of the same entity in the module, drops the file being edited so
    // it is not its own source, then sorts by extension.
    final String entityName = MDUtil.getEntityNameByFileName(myFile);
    final List<VirtualFile> sourceFiles = new ArrayList<>(MDUtil.getTypelistSourceFiles(module, entityName));
    sourceFiles.remove(myFile);
    MDUtil.sortTypelistsByExt(sourceFiles);
    return sourceFiles;
  }

  @Override
  public int getColumnCount() {
    return 4;
  }

  @Override
  public String getColumnName(int column) {
    switch (column) {
      case 0:
        return TypelistBundle.message("Typelist.Tree.Element");
      case 1:
        return TypelistBundle.message("Typelist.Tree.Code");
      case 2:
        return TypelistBundle.message("Typelist.Tree.Name");
      case 3:
        return TypelistBundle.message("Typelist.Tree.Priority");
    }

    return "";
  }

  @Override
  public Object getValueAt(Object node, int column) {
    checkForInvalidatedPsi(node);

    final XmlTag tag = MDUtil.adaptToXmlTag(node);
    // The typecode check ignores case, and the retired test accepts "true" in any case.
    if (tag != null && "typecode".equalsIgnoreCase(tag.getName())) {
      final boolean retired = "true".equalsIgnoreCase(tag.getAttributeValue("retired"));
      switch (column) {
        case 0:
          return renderTypelistValue((String) getValueOfXmlTag(node), retired);
        case 1:
          return renderTypelistValue(MDUtil.getReadableTypeCode(tag), retired);
        case 2:
          return renderTypelistValue(tag.getAttributeValue("name"), retired);
        case 3:
          return renderTypelistValue(MDUtil.getValue(CommonSchemas.getTypelistSchema(tag.getProject()), tag, "priority"), retired);
      }
    } else {
      switch (column) {
        case 0:
          return getValueOfXmlTag(node);
        case 1:
          return getAttrValue(node, 0);
        case 2:
          return getAttrValue(node, 1);
        case 3:
          return getAttrValue(node, 3);
      }
    }

    return "";
  }

  /**
   * Wraps text in strike-through HTML only when struck, so "A" becomes "<html><s>A</s></html>";
   * otherwise the text, including null, is returned unchanged.
   */
  private String renderTypelistValue(String text, boolean strike) {
    if (!strike) {
      return text;
    }

    return "<html><s>" + text + "</s></html>";
  }

  @Override
  protected void filterTags(XmlTag parent, Collection<XmlTag> xmlTags) {
    // Filtering applies only to the children of the root tag; deeper levels are left untouched.
    if (parent.getParentTag() == null) {
      Iterator<XmlTag> it = xmlTags.iterator();
      final Set<String> codes = new HashSet<>();
      while (it.hasNext()) {
        final XmlTag tag = it.next();
        final String code = tag.getAttributeValue("code");
        // Tags without a code, and the first tag with each code, are kept; a repeat is removed
        // only when its parent is not this root. Order matters: if an outside "a" comes first, a
        // later root "a" survives too and both stay.
        if (Strings.isNullOrEmpty(code) || codes.add(code)) continue;
        if (!parent.equals(tag.getParentTag())) it.remove();
      }
    }
  }

}
