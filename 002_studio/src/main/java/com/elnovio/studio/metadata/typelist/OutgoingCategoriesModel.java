/*
 * Backs a two-column tree table showing what the open typelist's typecodes are categorized by. The
 * root is the file's root tag. Its children are OutgoingRef nodes built from each typecode's
 * category elements, resolved either to incident relations or to typecode tags in other typelists.
 * Each OutgoingRef's children are the local typecodes whose category code matches it. Child lists
 * are built on demand and cached per parent node; structureChanged empties the cache before firing
 * a refresh from the root, so every navigation method sees the same lists until the XML changes.
 */
package com.elnovio.studio.metadata.typelist;

import com.google.common.base.Strings;
import com.google.common.base.Supplier;
import com.google.common.collect.Iterables;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.lob.LOBUtil;
import com.elnovio.studio.metadata.lob.TypecodeRef;
import com.elnovio.studio.metadata.model.AggregateReader;
import com.elnovio.studio.metadata.ui.EditorTableModel;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreePath;

public class OutgoingCategoriesModel extends EditorTableModel {
  /**
   * Child lists keyed by parent node; cache hits depend on the nodes' equals and hashCode.
   */
  private final Map<Object, List<? extends Object>> state = new HashMap<>();

  public OutgoingCategoriesModel(Supplier<XmlFile> xmlFileSupplier) {
    super(xmlFileSupplier);
  }

  @Override
  public void structureChanged(XmlTag tag) {
    // The cache must be cleared before the event, or the tree would re-read lists built from the
    // old tags.
    state.clear();
    structureChanged(new TreePath(getRoot()));
  }

  @Override
  public int getColumnCount() {
    return 2;
  }

  @Override
  public String getColumnName(int column) {
    switch (column) {
      case 0: return TypelistBundle.message("Categories.Columns.CategoryTypecode");
      case 1: return TypelistBundle.message("Categories.Columns.Typelist");
      default: return "";
    }
  }

  @Override
  public Class getColumnClass(int index) {
    switch (index) {
      // Reporting TreeTableModel.class for column 0 makes the tree table draw that column as the
      // tree itself.
      case 0: return TreeTableModel.class;
      default: return String.class;
    }
  }

  /**
   * Returns displayable value of tag element
   */
  @Override
  protected Object getValueOfXmlTag(Object object) {
    // Invalid tags show blank text without being read, the root tag shows a fixed label, and other
    // tags show their readable typecode, falling back to "<empty>".
    XmlTag xmlTag = MDUtil.adaptToXmlTag(object);
    if (xmlTag != null) {
      if (!xmlTag.isValid()) {
        return "";
      } else if (xmlTag.getParentTag() == null) {
        return "<Categories>";
      } else {
        return MDUtil.getReadableTypeCode(xmlTag, "<empty>");
      }
    } else if (object instanceof OutgoingRef) {
      return ((OutgoingRef) object).getReadableCode();
    } else {
      return "";
    }
  }

  @Override
  public Object getValueAt(Object xmlData, int column) {
    if (xmlData == null) {
      return "";
    }
    switch (column) {
      case 0: return getValueOfXmlTag(xmlData);
      case 1:
        XmlTag xmlTag = MDUtil.adaptToXmlTag(xmlData);
        if (xmlTag != null) {
          // Column 1 names the typelist that owns the node: tags from the open file show "<this
          // typelist>", tags from another file show that file's root name attribute, and incident
          // refs show their TypecodeRef's typelist. Anything else shows an empty string.
          if (xmlTag.getContainingFile().equals(xmlFileSupplier.get().getContainingFile())) {
            return "<this typelist>";
          } else {
            XmlFile xmlFile = (XmlFile) xmlTag.getContainingFile();
            XmlTag rootTag = xmlFile.getRootTag();
            if (rootTag != null) {
              return rootTag.getAttributeValue("name");
            }
          }
        } else if (xmlData instanceof TypecodeOutgoingRef) {
          return ((TypecodeOutgoingRef) xmlData).ref.typelist;
        }
    }
    return "";
  }

  @Override
  public Object getRoot() {
    XmlTag rootTag = xmlFileSupplier.get().getRootTag();
    return rootTag;
  }

  @Override
  public List<?> getChildren(Object parent) {
    // Builds each parent's list on the first call and stores it, empty lists included. getChild,
    // getChildCount, isLeaf and getIndexOfChild all read through here, so indexes stay consistent
    // between calls.
    List<?> res = state.get(parent);
    if (res == null) {
      res = getChildrenImpl(parent);
      state.put(parent, res);
    }
    return res;
  }

  public List<?> getChildrenImpl(Object parent) {
    if (parent instanceof XmlTag) {
      // The LinkedHashSet keeps one node when several local typecodes are categorized by the same
      // target, as judged by the ref classes' equals.
      Set<OutgoingRef> refs = new LinkedHashSet<>();
      XmlTag xmlTag = (XmlTag) parent;
      // Only the root tag yields refs. Non-root tags, such as the local typecodes shown under a
      // ref, reach the final empty list and are leaves.
      if (xmlTag.getParentTag() == null) {
        XmlTag[] typecodes = xmlTag.findSubTags("typecode");
        for (XmlTag typecode : typecodes) {
          XmlTag[] categories = typecode.findSubTags("category");
          for (XmlTag category : categories) {
            String typelist = category.getAttributeValue("typelist");
            String code = category.getAttributeValue("code");
            // A category missing either attribute is skipped. Incident typelists are searched
            // through the module's incident relations by name; other typelists are searched for a
            // typecode tag whose code matches, ignoring case. A category with no match adds no
            // node.
            if (typelist != null && code != null) {
              if (LOBUtil.forIncident(typelist)) {
                TypecodeRef ref = Iterables.getFirst(LOBUtil.findIncidentRelations(ModuleUtilCore.findModuleForPsiElement(xmlTag),
                    candidate -> code.equals(candidate.getName())), null);
                if (ref != null) {
                  refs.add(new TypecodeOutgoingRef(ref));
                }
              } else {
                final AggregateReader reader = AggregateReader.forTypelistName(ModuleUtilCore.findModuleForPsiElement(xmlTag), typelist);

                AggregateReader match = reader.subTags(input ->
                    "typecode".equalsIgnoreCase(input.getName()) && code.equalsIgnoreCase(input.getAttributeValue("code")));
                XmlTag ref = Iterables.getFirst(match, null);
                if (ref != null) {
                  refs.add(new XmlTagOutgoingRef(ref));
                }
              }
            }
          }
        }

        List<OutgoingRef> outgoingRefs = new ArrayList<>(refs);
        // The refs are sorted with LOBUtil.outgoingRefComparator before the list is cached.
        Collections.sort(outgoingRefs, LOBUtil.outgoingRefComparator());
        return outgoingRefs;
      }
    } else if (parent instanceof OutgoingRef) {
      String groupedBy = ((OutgoingRef) parent).getCode();
      // A ref with a null or empty code cannot match any category, so it has no children.
      if (Strings.isNullOrEmpty(groupedBy)) {
        return Collections.emptyList();
      }

      Set<XmlTag> children = new LinkedHashSet<>();
      XmlTag rootTag = xmlFileSupplier.get().getRootTag();
      if (rootTag != null) {
        for (XmlTag typecode : rootTag.findSubTags("typecode")) {
          for (XmlTag category : typecode.findSubTags("category")) {
            // Only the code is compared, ignoring case and the category's typelist attribute. For
            // example, a ref with code "auto" collects every typecode with a category code of
            // "AUTO". The set keeps a typecode once even when several of its categories match.
            if (groupedBy.equalsIgnoreCase(category.getAttributeValue("code"))) {
              children.add(typecode);
            }
          }
        }
      }
      List<XmlTag> sorted = new ArrayList<>(children);
      // Local typecodes are ordered by their code attribute.
      Collections.sort(sorted, LOBUtil.attrValComparator("code"));
      return sorted;
    }
    return Collections.emptyList();
  }

  @Override
  public Object getChild(Object parent, int index) {
    return getChildren(parent).get(index);
  }

  @Override
  public int getChildCount(Object parent) {
    return getChildren(parent).size();
  }

  @Override
  public boolean isLeaf(Object node) {
    // This computes and caches the node's children on first use.
    return getChildren(node).size() == 0;
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    // Returns -1 when the child is not in the cached list.
    return getChildren(parent).indexOf(child);
  }

}
