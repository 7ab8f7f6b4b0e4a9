/*
 * Shows a typelist XML file as a three-column tree table. The root tag comes first, then its
 * typecode entries sorted by name, then the grouping folders that LOBUtil.categorize builds under
 * each typecode. getChildrenImpl works out the children of a node on first request and stores them
 * per parent in state. getChild, getChildCount, isLeaf and getIndexOfChild all read through that
 * cache, so they see the same list instances. structureChanged empties the cache and refreshes
 * from the root, and setFilterMode goes through it so the folders are rebuilt under the new
 * filter.
 */
package com.elnovio.studio.metadata.lob;

import com.google.common.base.Supplier;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.ui.EditorTableModel;
import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

public class LOBModel extends EditorTableModel {
  /**
   * Each mode pairs a menu label with two flags read by getChildrenImpl. hidesParents drops the
   * Parents folder, and hidesCategories drops both the Other Categories and the Category Lists
   * folders. No mode hides the Children folder.
   */
  public enum FilterMode {
    SHOW_ALL("Show All", false, false),
    HIDE_PARENTS("Hide Parents", true, false),
    HIDE_CATEGORIES("Hide Categories", false, true),
    HIDE_PARENTS_CATEGORIES("Hide Categories and Parents", true, true);

    public final String label;
    public final boolean hidesParents;
    public final boolean hidesCategories;
    FilterMode(String label, boolean hidesParents, boolean hidesCategories) {
      this.label = label;
      this.hidesParents = hidesParents;
      this.hidesCategories = hidesCategories;
    }
  }

  /**
   * Map from TreeNode to its children list
   */
  private final Map<Object, List<? extends Object>> state = new HashMap<>();
  /**
   * Supplies the project for readable typecode text and is passed into every TypecodeRef built
   * here.
   */
  private final Module module;

  /**
   * Starts at SHOW_ALL and changes only through setFilterMode, which also clears the cache.
   */
  private FilterMode filterMode = FilterMode.SHOW_ALL;

  public LOBModel(Supplier<XmlFile> xmlFileSupplier, Module module) {
    super(xmlFileSupplier);
    this.module = module;
  }

  @Override
  public void structureChanged(XmlTag tag) {
    // The cache must be cleared before the event fires, because listeners query getChildren again
    // and would otherwise get lists built under the old filter or from deleted tags. The tag
    // argument is ignored and the whole tree refreshes from the root.
    state.clear();
    structureChanged(new TreePath(getRoot()));
  }

  @Override
  public int getColumnCount() {
    return 3;
  }

  @Override
  public String getColumnName(int column) {
    switch (column) {
      case 0: return "LOB";
      case 1: return "Typecode";
      case 2: return "Typelist";
      default: return "";
    }
  }

  @Override
  public Class getColumnClass(int index) {
    switch (index) {
      // Column 0 reports TreeTableModel.class so the tree table draws the tree in that column.
      case 0: return TreeTableModel.class;
      case 1:
      case 2: return String.class;
      default: return String.class;
    }
  }

  @Override
  protected Object getValueOfXmlTag(Object node) {
    // An invalid tag gives "", the root tag gives the typelist name, and any other tag gives its
    // name attribute or "<unnamed>". A node that can't be adapted to a tag gives "<empty>".
    XmlTag xmlTag = MDUtil.adaptToXmlTag(node);
    if (xmlTag != null) {
      if (!xmlTag.isValid()) {
        return "";
      }
      if (xmlTag.getParentTag() == null) {
        return MDUtil.getTypelistName(getXmlFile());
      } else {
        return MDUtil.getValue(xmlTag, "name", "<unnamed>");
      }
    }
    return "<empty>";
  }

  @Override
  public Object getValueAt(Object node, int column) {
    if (node == null) {
      return "";
    }
    // The root fills only column 0, and its other columns fall through to the final null.
    if (getRoot().equals(node)) {
      if (column == 0) {
        return MDUtil.getTypelistName((XmlFile) ((XmlTag) node).getContainingFile());
      }
    } else if (node instanceof XmlTag) {
      XmlTag tag = (XmlTag) node;

      if ("categorylist".equals(tag.getName())) {
        switch (column) {
          case 0: return MDUtil.getValue(tag, "typelist", null);
          case 1: return "";
          case 2: return "";
          default: return "";
        }
      } else if ("category".equals(tag.getName())) {
        // The typelist is read before code is checked, so a category with no code still shows its
        // typelist in column 2. Without a code, column 0 is null and column 1 is "". Otherwise
        // columns 0 and 1 both show the same readable code from MDUtil.
        String typelist = tag.getAttributeValue("typelist");
        if (column == 2) {
          return typelist == null ? "" : typelist;
        }
        String code = tag.getAttributeValue("code");
        if (code == null) {
          return column == 0 ? null : "";
        }
        return MDUtil.getReadableTypeCode(module.getProject(), typelist, code);
      }
    } else if (node instanceof TypecodeRef) {
      TypecodeRef ref = (TypecodeRef) node;
      switch (column) {
        case 0: return ref.name;
        case 1: return ref.readableCode();
        case 2: return ref.typelist;
      }
    } else if (node instanceof LOBNode) {
      switch (column) {
        case 0:
          if (node instanceof LOBNode.ChildrenNode) {
            return "Children";
          } else if (node instanceof LOBNode.ParentsNode) {
            return "Parents";
          } else if (node instanceof LOBNode.CategoryListNode) {
            return "Category Lists";
          } else if (node instanceof LOBNode.OthersCategoriesNode) {
            return "Other Categories";
          }
          break;
        case 2:
          // Children and Parents folders show the related typelist, found in LOB_RELATIONS by the
          // owning typecode's typelist. Other folders, and typelists that have no relation, fall
          // through to null.
          LOBUtil.LOBRelation relation = LOBUtil.LOB_RELATIONS.get(((LOBNode) node).parent.typelist);
          if (relation != null) {
            if (node instanceof LOBNode.ChildrenNode) {
              return relation.child;
            } else if (node instanceof LOBNode.ParentsNode) {
              return relation.parent;
            }
          }
          break;
        case 1:
        case 3:
          return null;
      }
    }
    return null;
  }

  public Object getRoot() {
    // The root is read from the supplier on every call, so it tracks the current file's root tag.
    return xmlFileSupplier.get().getRootTag();
  }

  @Override
  public List<? extends Object> getChildren(Object parent) {
    // A list is always stored after the first call, because getChildrenImpl returns a list on
    // every path and never null.
    List<? extends Object> children = state.get(parent);
    if (children == null) {
      children = getChildrenImpl(parent);
      state.put(parent, children);
    }
    return children;
  }

  public List<? extends Object> getChildrenImpl(Object parent) {
    // Any XmlTag parent lists its typecode subtags. A category tag under Other Categories has
    // none, so it becomes a leaf.
    if (parent instanceof XmlTag) {
      List<TypecodeRef> rootTypecodes = new ArrayList<>();
      XmlTag[] typecodes = ((XmlTag) parent).findSubTags("typecode");
      String typelistName = MDUtil.getTypelistName(getXmlFile());
      for (XmlTag typecode : typecodes) {
        String code = typecode.getAttributeValue("code");
        // A missing code becomes "", and a missing name falls back to the code. For example, a
        // typecode with code="x" and no name is listed as "x".
        if (code == null) {
          code = "";
        }
        String name = typecode.getAttributeValue("name");
        if (name == null) {
          name = code;
        }
        rootTypecodes.add(new TypecodeRef(module, typelistName, code, name, typecode, null));
      }
      // The display order follows LOBUtil.NAME_COMPARATOR, not the order of tags in the file.
      Collections.sort(rootTypecodes, LOBUtil.NAME_COMPARATOR);
      return rootTypecodes;
    } else if (parent instanceof TypecodeRef) {
      TypecodeRef ref = (TypecodeRef) parent;
      XmlTag typecode = ref.getXmlTag();
      // A TypecodeRef whose tag can't be resolved shows no folders.
      if (typecode == null) {
        return Collections.emptyList();
      }
      LOBNode.ChildrenNode childrenNode = new LOBNode.ChildrenNode(ref);
      LOBNode.ParentsNode parentsNode = new LOBNode.ParentsNode(ref);
      LOBNode.OthersCategoriesNode othersNode = new LOBNode.OthersCategoriesNode(ref);
      LOBNode.CategoryListNode categoryListNode = new LOBNode.CategoryListNode(ref);

      // categorize fills all four folder lists at once. Folders are then added in the fixed order
      // Children, Parents, Other Categories, Category Lists, each only if it is non-empty and not
      // hidden. For example, under HIDE_CATEGORIES a typecode with both children and parents gets
      // [Children, Parents].
      LOBUtil.categorize(typecode, childrenNode.typecodes, parentsNode.typecodes, othersNode.categories, categoryListNode.categoryLists);
      ArrayList<Object> result = new ArrayList<>();
      if (!childrenNode.typecodes.isEmpty()) {
        result.add(childrenNode);
      }
      if (!parentsNode.typecodes.isEmpty() && !filterMode.hidesParents) {
        result.add(parentsNode);
      }
      if (!othersNode.categories.isEmpty() && !filterMode.hidesCategories) {
        result.add(othersNode);
      }
      if (!categoryListNode.categoryLists.isEmpty() && !filterMode.hidesCategories) {
        result.add(categoryListNode);
      }
      return result;
    } else if (parent instanceof LOBNode.ChildrenNode) {
      // A folder returns the very list categorize filled, so the folder object and its cached
      // children share one list.
      return ((LOBNode.ChildrenNode) parent).typecodes;
    } else if (parent instanceof LOBNode.ParentsNode) {
      return ((LOBNode.ParentsNode) parent).typecodes;
    } else if (parent instanceof LOBNode.OthersCategoriesNode) {
      return ((LOBNode.OthersCategoriesNode) parent).categories;
    } else if (parent instanceof LOBNode.CategoryListNode) {
      return ((LOBNode.CategoryListNode) parent).categoryLists;
    }
    // Every other node type is treated as a leaf.
    return Collections.emptyList();
  }

  public void setFilterMode(FilterMode filterMode) {
    // Only a real change clears the cache and refreshes; setting the current mode again does
    // nothing. The cast selects the XmlTag overload, which ignores its argument.
    if (!this.filterMode.equals(filterMode)) {
      this.filterMode = filterMode;
      structureChanged((XmlTag) null);
    }
  }

  public FilterMode getFilterMode() {
    return filterMode;
  }

  @Override
  public Object getChild(Object parent, int index) {
    // The index must be below getChildCount, or List.get throws IndexOutOfBoundsException.
    return getChildren(parent).get(index);
  }

  @Override
  public int getChildCount(Object parent) {
    return getChildren(parent).size();
  }

  @Override
  public boolean isLeaf(Object node) {
    // The children are computed and cached here as well, so a typecode whose folders are all empty
    // or filtered out shows as a leaf.
    return getChildren(node).size() == 0;
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    // Gives -1 when the child is not in the cached list, following List.indexOf.
    return getChildren(parent).indexOf(child);
  }

}
