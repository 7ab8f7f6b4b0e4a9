/*
 * Tree-table model for a typelist file that lists typecodes other typecodes point to through
 * category entries. The root is the file's root tag. Its children are the typecodes with at least
 * one such entry, sorted by code, and each of those has, as children, typecode tags resolved from
 * CategoryIndex for this typelist's name and code. Child lists are cached per parent in state.
 * structureChanged clears the whole cache, so the next tree query after an edit recomputes from
 * the index.
 */
package com.elnovio.studio.metadata.typelist;

import com.google.common.base.Predicates;
import com.google.common.base.Supplier;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.index.CategoryIndex;
import com.elnovio.studio.metadata.index.CategoryReference;
import com.elnovio.studio.metadata.index.TypecodeReference;
import com.elnovio.studio.metadata.lob.LOBUtil;
import com.elnovio.studio.metadata.ui.EditorTableModel;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.tree.TreePath;

public class IncomingCategoriesModel extends EditorTableModel {
  /**
   * Keyed by parent node with HashMap, so lookups rely on the equals and hashCode of XmlTag and
   * IncomingRef.
   */
  private final Map<Object, List<?>> state = new HashMap<Object, List<?>>();

  public IncomingCategoriesModel(Supplier<XmlFile> xmlFileSupplier) {
    super(xmlFileSupplier);
  }

  @Override
  public void structureChanged(XmlTag tag) {
    // Drops every cached list, not just the changed tag's, then reports a change from the root so
    // the whole tree is re-queried.
    this.state.clear();
    structureChanged(new TreePath(getRoot()));
  }

  public int getColumnCount() {
    return 2;
  }

  public String getColumnName(int column) {
    switch (column) {
      case 0:
        return TypelistBundle.message("Categories.Columns.CategoryTypecode");
      case 1:
        return TypelistBundle.message("Categories.Columns.Typelist");
      default:
        return "";
    }
  }

  public Class getColumnClass(int column) {
    switch (column) {
      case 0:
        // Column 0 carries the TreeTableModel class, which TreeTable uses to mark the tree column;
        // all other columns are plain strings.
        return TreeTableModel.class;
      default:
        return String.class;
    }
  }

  @Override
  protected Object getValueOfXmlTag(Object value) {
    XmlTag xmlTag = MDUtil.adaptToXmlTag(value);
    if (xmlTag != null) {
      // A tag that is no longer valid, for example after deletion, shows as an empty cell instead
      // of being read.
      if (!xmlTag.isValid()) {
        return "";
      }
      else if (xmlTag.getParentTag() == null) {
        return "<Categories>";
      }
      else {
        return MDUtil.getReadableTypeCode(xmlTag, "<empty>");
      }
    }
    else {
      return "";
    }
  }

  @Override
  public Object getValueAt(Object value, int column) {
    if (value == null) {
      return "";
    }

    switch (column) {
      case 0:
        return getValueOfXmlTag(value);
      case 1:
        XmlTag xmlTag = MDUtil.adaptToXmlTag(value);
        if (xmlTag != null) {
          // Column 1 shows <this typelist> when the tag lives in the edited file; otherwise it
          // shows the name attribute of the other file's root tag, or an empty string if that file
          // has no root.
          if (xmlTag.getContainingFile().equals(xmlFileSupplier.get().getContainingFile())) {
            return "<this typelist>";
          }
          else {
            final XmlFile xmlFile = (XmlFile) xmlTag.getContainingFile();
            final XmlTag rootTag = xmlFile.getRootTag();
            return rootTag != null ? rootTag.getAttributeValue("name") : "";
          }
        }
        break;
    }
    return "";
  }

  public Object getRoot() {
    return xmlFileSupplier.get().getRootTag();
  }

  public List<?> getChildren(Object parent) {
    // Only a missing entry triggers a computation; a cached empty list is reused as is.
    List<?> result = state.get(parent);
    if (result == null) {
      result = getChildrenImpl(parent);
      state.put(parent, result);
    }
    return result;
  }

  public List<?> getChildrenImpl(Object parent) {
    if (parent instanceof XmlTag) {
      XmlTag xmlTag = (XmlTag) parent;
      if (xmlTag.getParentTag() == null) {
        // Calls fetchCategories for each typecode only to test emptiness, and typecodes are
        // compared by code, with "" used when the attribute is missing.
        final List<XmlTag> typecodes = Arrays.asList(xmlTag.findSubTags("typecode"));
        return typecodes.stream()
                .filter(e -> !fetchCategories(e).isEmpty())
                .sorted((o1, o2) -> MDUtil.getValue(o1, "code", "").compareTo(MDUtil.getValue(o2, "code", "")))
                .collect(Collectors.toList());
      }
      else {
        return fetchCategories(xmlTag);
      }
    }
    else {
      return Collections.emptyList();
    }
  }

  private List<?> fetchCategories(XmlTag xmlTag) {
    // Any missing piece (code, root tag, typelist name or index result) yields an empty list,
    // which makes the node a leaf.
    final String code = xmlTag.getAttributeValue("code");
    if (code == null) {
      return Collections.emptyList();
    }

    final XmlTag rootTag = getXmlFile().getRootTag();
    if (rootTag == null) {
      return Collections.emptyList();
    }

    final String typelistName = rootTag.getAttributeValue("name");
    if (typelistName == null) {
      return Collections.emptyList();
    }

    final Collection<Pair<TypecodeReference, CategoryReference>> categoryTypecodes =
            CategoryIndex.getCategoryTypecodes(xmlTag.getProject(), typelistName, code);
    if (categoryTypecodes == null) {
      return Collections.emptyList();
    }
    // Each index pair's typecode reference is resolved in this tag's module, and unresolved ones
    // are dropped. The LinkedHashSet merges wrappers of the same tag, so two index entries
    // pointing at one typecode produce a single row. The survivors are then sorted by their code
    // attribute.
    ArrayList<IncomingRef> incomingRefs = Lists.newArrayList(
            Sets.newLinkedHashSet(
                    Iterables.filter(
                            Iterables.transform(categoryTypecodes, typecodeToCategory -> {
                              XmlTag resolvedNode = typecodeToCategory.first.resolveNode(ModuleUtil.findModuleForPsiElement(xmlTag));
                              if (resolvedNode == null) {
                                return null;
                              }
                              return new IncomingRef(resolvedNode);
                            }), Predicates.notNull())));

    Collections.sort(incomingRefs, LOBUtil.attrValComparator("code"));

    return incomingRefs;
  }

  public Object getChild(Object parent, int index) {
    return getChildren(parent).get(index);
  }

  public int getChildCount(Object parent) {
    return getChildren(parent).size();
  }

  public boolean isLeaf(Object node) {
    // A node is a leaf exactly when its cached or freshly computed child list is empty.
    return getChildren(node).size() == 0;
  }

  public int getIndexOfChild(Object parent, Object child) {
    // indexOf compares with equals, so an IncomingRef is found by the tag it wraps, not by wrapper
    // identity.
    return getChildren(parent).indexOf(child);
  }
}
