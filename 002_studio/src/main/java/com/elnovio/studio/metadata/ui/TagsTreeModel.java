/*
 * Serves an XML file's tags as a tree-table model in which each tag is a row and its attribute
 * values fill the other columns. At the root, when showAll is on, the children are this file's
 * root sub-tags merged with the root sub-tags of source files chosen by subclasses; override-type
 * tags then hide the tags they override, and the list is sorted. getChild, getChildCount, isLeaf
 * and getIndexOfChild all go through getSubTags, so the merging, filtering and sorting run again
 * on each call. The showAll, order and sort-key setters fire structureChanged so that views
 * rebuild.
 */
package com.elnovio.studio.metadata.ui;

import com.google.common.base.Supplier;
import com.google.common.collect.ComparisonChain;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.model.Schema;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;

import gw.gosu.ij.util.ExceptionHandling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.tree.TreePath;

public abstract class TagsTreeModel extends EditorTableModel {

  /**
   * Shared empty result that getSubTags returns when the file has no root tag.
   */
  public static final XmlTag[] EMPTY_TAGS = {};

  protected final Schema schema;
  /**
   * Maps a schema type name to attribute names in display-column order; getAttrValue consults it
   * before falling back to the schema's own attribute order.
   */
  protected final Map<String, List<String>> attrOrder;

  /**
   * When true, and the file has a virtual file, the root's children are merged from other source
   * files.
   */
  protected boolean showAll = true;
  /**
   * Any order other than PERSIST sorts merged tags with its comparator; PERSIST keeps collection
   * order unless columnsToSort is set.
   */
  protected Order order = Order.PERSIST;
  protected List<? extends RowSorter.SortKey> columnsToSort;


  public TagsTreeModel(Supplier<XmlFile> xmlFileSupplier, Schema schema, Map<String, List<String>> attrOrder) {
    super(xmlFileSupplier);
    this.schema = schema;
    this.attrOrder = attrOrder;
  }


  public Object getRoot() {
    return getXmlFile().getRootTag();
  }

  public Object getChild(Object parent, int index) {
    if (parent instanceof XmlTag) {
      XmlTag xmlTag = (XmlTag) parent;
      // An invalid tag yields a placeholder string; getChildCount reports 0 for such a tag, so
      // views should not ask for its children.
      if (!xmlTag.isValid()) {
        return "Node";
      }
      XmlTag[] subTags = getSubTags(xmlTag);
      // The index must lie below the length getChildCount reported, since both recompute the same
      // sub-tag array.
      return subTags[index];
    }
    return "Node";
  }

  public int getChildCount(Object parent) {
    if (parent instanceof XmlTag) {
      XmlTag xmlTag = (XmlTag) parent;
      if(!xmlTag.isValid()) {
        return 0;
      }
      return getSubTags(xmlTag).length;
    }
    return 0;
  }

  public boolean isLeaf(Object node) {
    if (node instanceof XmlTag) {
      XmlTag xmlTag = (XmlTag) node;
      return !xmlTag.isValid() || getSubTags(xmlTag).length == 0;
    }
    return true;
  }

  public int getIndexOfChild(Object parent, Object child) {
    // The root tag is the only child of the file, so its index is 0.
    if (parent instanceof XmlFile) {
      return 0;
    }
    if (parent instanceof XmlTag) {
      XmlTag xmlTag = (XmlTag) parent;
      if (!xmlTag.isValid()) {
        return -1;
      }
      // Returns -1 when the child is not in the current sub-tag list, for example when it was
      // filtered out or overridden; isValid relies on this.
      return Arrays.asList(getSubTags(xmlTag)).indexOf(child);
    }
    return -1;
  }

  public Class getColumnClass(int index) {
    switch (index) {
      case 0:
        // Column 0 is the tree column; the TreeTable component recognises it by the TreeTableModel
        // class.
        return TreeTableModel.class;
      default:
        return String.class;
    }
  }

  public XmlTag[] getSubTags(XmlTag parent) {
    XmlFile xmlFile = getXmlFile();
    XmlTag rootTag = xmlFile.getRootTag();
    if (rootTag == null) {
      return EMPTY_TAGS;
    }
    // Merging applies only to the root's children; at deeper levels each tag shows only its own
    // sub-tags.
    if ((parent.equals(rootTag)) && showAll && xmlFile.getVirtualFile() != null) {
      return getMergedTags(rootTag);
    } else {
      return parent.getSubTags();
    }
  }

  private XmlTag[] getMergedTags(XmlTag parent) {
    // The order of steps matters: own tags come first, then tags from source files, then
    // overridden tags are dropped, then the subclass filter runs, and sorting comes last.
    Collection<XmlTag> xmlTags = collectTags(parent);
    removeOverridden(xmlTags);
    filterTags(parent, xmlTags);
    XmlTag[] tagArr = tagArr(xmlTags);

    // An explicit order takes priority, so column sort keys apply only under PERSIST.
    if(!Order.PERSIST.equals(order)) {
      Arrays.sort(tagArr, order.comparator);
    } else if(columnsToSort != null) {
      // Compares the cell texts key by key, with null becoming "". A descending key swaps the
      // arguments. With the keys [column 1 ascending, column 2 descending], tags whose column 1
      // values are equal end up in reverse column 2 order.
      Comparator<XmlTag> comparator = (o1, o2) -> {
          ComparisonChain chain = ComparisonChain.start();
          for (RowSorter.SortKey key : columnsToSort) {
            int column = key.getColumn();
            String v1 = Objects.toString(getValueAt(o1, column), "");
            String v2 = Objects.toString(getValueAt(o2, column), "");
            if (SortOrder.ASCENDING.equals(key.getSortOrder())) {
              chain = chain.compare(v1, v2);
            } else {
              chain = chain.compare(v2, v1);
            }
          }
          return chain.result();
        };
      Arrays.sort(tagArr, comparator);
    }

    return tagArr;
  }

  /**
   * Makes a run of checks on invalidated nodes fire structureChanged only once; the flag resets as
   * soon as a check sees a valid tag or file.
   */
  private boolean invalidationEventSent = false;

  /**
   * This method ensures that, in case of invalidated PSI, we trigger an event to that effect once.
   */
  protected void checkForInvalidatedPsi(Object node) {
    if(node instanceof XmlTag) {
      XmlTag t = (XmlTag)node;
      boolean containingFileIsValid;
      // Reaching the containing file may throw for stale PSI. Such an exception goes through the
      // handling helper and otherwise counts as an invalid file.
      try {
        containingFileIsValid = t.getContainingFile().isValid();
      } catch(Exception ignore) {
        ExceptionHandling.rethrowUnignorableExceptions(ignore);
        containingFileIsValid = false;
      }
      // The event is sent only when both the tag and its file are invalid.
      if(!t.isValid() && !containingFileIsValid) {
        if(!invalidationEventSent) {
          structureChanged();
          invalidationEventSent = true;
        }
      } else {
        invalidationEventSent = false;
      }
    }
  }

  /**
   * Hook that lets a subclass remove entries from the merged collection in place; by default every
   * tag is kept.
   */
  protected void filterTags(XmlTag parent, Collection<XmlTag> xmlTags) {
  }

  private void removeOverridden(Collection<XmlTag> xmlTags) {
    // Keys each tag by the pair [tag name, name attribute]. When several tags share a key, the
    // last one seen replaces the others, so only that tag can be removed for the key.
    Map<List<String>, XmlTag> index = new HashMap<List<String>, XmlTag>();
    for (XmlTag xmlTag : xmlTags) {
      index.put(key(xmlTag), xmlTag);
    }
    ArrayList<XmlTag> overriddenItems = new ArrayList<XmlTag>();
    for (XmlTag xmlTag : xmlTags) {
      String name = xmlTag.getName();
      // For an override-type tag, the tag with the origin type name and the same name attribute is
      // the one it hides.
      if (MDUtil.isOverrideType(name)) {
        String overriddenName = MDUtil.getOriginNameOfOverriddenType(name);
        XmlTag overridden = index.get(Arrays.asList(overriddenName, xmlTag.getAttributeValue("name")));
        overriddenItems.add(overridden);
      }
    }
    xmlTags.removeAll(overriddenItems);
  }

  private List<String> key(XmlTag xmlTag) {
    return Arrays.asList(xmlTag.getName(), xmlTag.getAttributeValue("name"));
  }

  private Collection<XmlTag> collectTags(XmlTag parent) {
    XmlFile xmlFile = getXmlFile();
    Project project = xmlFile.getProject();
    VirtualFile myFile = xmlFile.getVirtualFile();

    // mine
    Set<XmlTag> tags = new LinkedHashSet<XmlTag>(Arrays.asList(parent.getSubTags()));

    // theirs
    List<VirtualFile> sourceFiles = getSourceFiles(project, myFile);
    // The filter removes entries from the list in place, so getSourceFiles must return a
    // modifiable list.
    filterIrrelevantFiles(sourceFiles);
    for (VirtualFile superEntity : sourceFiles) {
      // Files that do not resolve to an XML PSI file, or that have no root tag, add nothing.
      PsiFile superXml = PsiManager.getInstance(project).findFile(superEntity);
      if (superXml instanceof XmlFile) {
        XmlTag superRootTag = ((XmlFile) superXml).getRootTag();
        if (superRootTag != null) {
          tags.addAll(Arrays.asList(superRootTag.getSubTags()));
        }
      }
    }
    return tags;
  }

  private void filterIrrelevantFiles(List<VirtualFile> sourceFiles) {
    XmlFile xmlFile = getXmlFile();
    VirtualFile virtualFile = xmlFile.getVirtualFile();
    if (virtualFile == null) {
      return;
    }
    // The subclass receives this file's extension and returns the extensions to skip. Extensions
    // are lowercased before the lookup, so the set must hold lowercase values.
    Set<String> ignoreExtension = getIrrelevantExtensions(virtualFile.getExtension());
    for (Iterator<VirtualFile> it = sourceFiles.iterator(); it.hasNext(); ) {
      VirtualFile file = it.next();
      String ext = file.getExtension();
       if (ext != null) {
        ext = ext.toLowerCase();
      }
      // A file is dropped when it is not visible from this file or its extension is ignored; a
      // file with no extension is dropped only when it is not visible.
      if (!MDUtil.isFileVisibleFromFile(file, virtualFile, xmlFile.getProject()) || (ext != null && ignoreExtension.contains(ext))) {
        it.remove();
      }
    }
  }

  protected abstract Set<String> getIrrelevantExtensions(String extension);

  public void structureChanged() {
    // Notifies from the root, so the whole tree reloads.
    XmlTag rootTag = getXmlFile().getRootTag();
    if (rootTag != null) {
      structureChanged(new TreePath(rootTag));
    }
  }

  protected abstract List<VirtualFile> getSourceFiles(Project project, VirtualFile file);

  /**
   * Merging depends on this flag, so any change triggers a full structure refresh.
   */
  public void setShowAll(boolean showAll) {
    this.showAll = showAll;
    structureChanged();
  }

  public boolean isShowAll() {
    return showAll;
  }

  public XmlTag[] tagArr(Collection<XmlTag> tags) {
    return tags.toArray(new XmlTag[tags.size()]);
  }

  /**
   * Builds the path from this model's root down to the tag, putting this model's root in place of
   * the tag file's own root, so tags from a source file map onto this tree. For C under B under
   * the file root A, the result is [myRoot, B, C]. Returns null when either root is missing.
   */
  private List<XmlTag> toTreePath(XmlTag tag) {
    XmlFile file = (XmlFile) tag.getContainingFile();
    XmlTag rootTag = file.getRootTag();
    XmlTag myRootTag = getXmlFile().getRootTag();

    if (rootTag == null || myRootTag == null) {
      return null;
    }

    List<XmlTag> path = new ArrayList<XmlTag>();
    while (tag != null && !tag.equals(rootTag)) {
      path.add(tag);
      tag = tag.getParentTag();
    }
    path.add(myRootTag);
    Collections.reverse(path);
    return path;
  }

  @Override
  public void structureChanged(XmlTag tag) {
    XmlTag rootTag = getXmlFile().getRootTag();
    if (rootTag == null) {
      return;
    }
    List<XmlTag> treePath = toTreePath(tag);
    // Falls back to refreshing from the root whenever the computed path cannot be reached through
    // the current children, such as a tag that was filtered or overridden.
    if (treePath == null || !isValid(treePath)) {
      structureChanged(new TreePath(rootTag));
    } else {
      structureChanged(new TreePath(tagArr(treePath)));
    }
  }

  /**
   * Walks the path from getRoot, checking through getIndexOfChild that each element is a current
   * child of the one before it.
   */
  private boolean isValid(List<XmlTag> path) {
    Object curr = getRoot();
    // With no root, only an empty path counts as valid.
    if (curr == null) {
      return path.isEmpty();
    }
    if (path.isEmpty()) {
      return false;
    }
    if (!curr.equals(path.get(0))) {
      return false;
    }
    for (int i = 1; i < path.size(); i++) {
      XmlTag xmlTag = path.get(i);
      if (getIndexOfChild(curr, xmlTag) == -1) {
        return false;
      }
      curr = xmlTag;
    }
    return true;
  }

  public Order getOrder() {
    return order;
  }

  public void setOrder(Order order) {
    this.order = order;
    structureChanged();
  }

  public void setColumnsToSort(List<? extends RowSorter.SortKey> columnsToSort) {
    this.columnsToSort = columnsToSort;
    structureChanged();
  }

  public static enum Order {
    /**
     * Compares tag names only, ignoring case; the sort is stable, so tags with the same name keep
     * their collected order.
     */
    ALPHABETICAL((o1, o2) -> String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName())),
    /**
     * Has no comparator; getMergedTags never sorts with PERSIST.
     */
    PERSIST(null)
    ;

    private final Comparator<XmlTag> comparator;

    Order(Comparator<XmlTag> comparator) {
      this.comparator = comparator;
    }
  }


  /**
   * Maps a column index to an attribute value. For a schema type, the attribute named at that
   * index in attrOrder is used if it resolves, otherwise the schema attribute at that index. The
   * index must be below the schema attribute count. Tags with no schema type use their raw
   * attribute order. Every other case returns "".
   */
  protected Object getAttrValue(Object node, int index) {
    if (node instanceof XmlTag) {
      XmlTag xmlTag = (XmlTag) node;
      if(!xmlTag.isValid()) {
        return "";
      }
      Schema.TagType type = schema.types.get(xmlTag.getName());
      if (type != null) {
        if (index < type.attributes.size()) {
          String attrName = null;
          List<String> order = attrOrder.get(type.name);
          if (order != null && index < order.size()) {
            Schema.Attribute attr = type.attributes.get(order.get(index));
            if (attr != null) {
              attrName = attr.name;
            }
          }
          if (attrName == null) {
            attrName = type.attributes.get(index).name;
          }
          return xmlTag.getAttributeValue(attrName);
        }
      } else {
        XmlAttribute[] attrs = xmlTag.getAttributes();
        if (index < attrs.length) {
          return attrs[index].getValue();
        }
      }
    }
    return "";
  }

}
