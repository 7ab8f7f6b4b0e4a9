/*
 * Gathers the iterator names an expression at the selected PCF node may reference, mapping each
 * name to its value type and flags. collectIterators takes a boundary ancestor from
 * getBoundaryNode, visits the selected node's subtree, then climbs toward the boundary visiting
 * each right-hand sibling subtree. addIteratorsToWidgetsList records matching tags in _widgets and
 * follows panel, row set and list view references to their Def's exposed iterators through
 * PCFFileIndex. The getters only read _widgets, so collectIterators must run before them. A later
 * entry under the same name replaces an earlier one, and no code here removes entries.
 */
package com.elnovio.studio.pcf.property.editors;

import com.elnovio.pcf.schema.pl.elements.AbstractToolbarButtonNode;
import com.elnovio.pcf.schema.pl.elements.AddMenuItemNode;
import com.elnovio.pcf.schema.pl.elements.CardNode;
import com.elnovio.pcf.schema.pl.elements.CellIteratorNode;
import com.elnovio.pcf.schema.pl.elements.CheckedValuesToolbarButtonNode;
import com.elnovio.pcf.schema.pl.elements.ExposeAttributes;
import com.elnovio.pcf.schema.pl.elements.ExposeIteratorNode;
import com.elnovio.pcf.schema.pl.elements.ListViewInputNode;
import com.elnovio.pcf.schema.pl.elements.ListViewPanelNode;
import com.elnovio.pcf.schema.pl.elements.PanelRefNode;
import com.elnovio.pcf.schema.pl.elements.ReferencedIteratorNode;
import com.elnovio.pcf.schema.pl.elements.ReferencedRowTreeNode;
import com.elnovio.pcf.schema.pl.elements.RowIteratorNode;
import com.elnovio.pcf.schema.pl.elements.RowSetRefNode;
import com.elnovio.pcf.schema.pl.elements.RowTreeNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarButtonSetNode;
import com.elnovio.pcf.schema.pl.elements.TreeButtonsNode;
import com.elnovio.studio.pcf.PCFFileIndex;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.IPropertyEditorContainer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.XmlRecursiveElementVisitor;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class IteratorModel {

  private IPropertyEditorContainer propertyEditorContainer;
  /**
   * Keyed by the name usable in expressions, such as an iterator id, a list view id or
   * "refId.exposeName".
   */
  private HashMap<String, IteratorRef> _widgets = new HashMap<String, IteratorRef>();

  public IteratorModel(IPropertyEditorContainer propertyEditorContainer) {
    this.propertyEditorContainer = propertyEditorContainer;
  }

  public void collectIterators() {
    XmlTag selectedNode = getSelectedNode();
    // When an AddMenuItem is selected, the boundary tag itself and everything under it are left
    // out of the walk.
    final boolean excludeBoundaryElement = PCFPsiUtil.instanceOf(selectedNode, AddMenuItemNode.class);
    // With no selected node there is no boundary, so nothing is collected.
    final XmlTag rootNode = selectedNode != null ? getBoundaryNode(selectedNode) : null;
    XmlRecursiveElementVisitor visitor = new XmlRecursiveElementVisitor() {
      @Override
      public void visitXmlTag(XmlTag tag) {
        // Returning without calling super skips the boundary tag's whole subtree, not just the
        // tag.
        if (excludeBoundaryElement && tag == rootNode) {
          return;
        }
        addIteratorsToWidgetsList(tag, selectedNode);
        super.visitXmlTag(tag);
      }
    };

    // From the ExposeIterator node walk UP the tree in
    // order and visit children on the *right* side of each node.  Don't walk up beyond
    // a) the root PCF node,
    // b) the root CardNode
    // c) the root ListViewInput
    // d) the root RowIteratorNode when dealing with AddMenuItemNodes (children of RowTree, RowIterator, etc)

    if ( rootNode != null ) {
      findAfter(visitor, selectedNode, rootNode);
    }
  }

  private void addIteratorsToWidgetsList(XmlTag node, XmlTag selectedNode) {
    String id = PCFPsiUtil.getAttributeValue(node, "id");
    // Row iterators, row trees and cell iterators register themselves, and may also register under
    // their enclosing list view panel's id.
    if (PCFPsiUtil.instanceOf(node, RowIteratorNode.class) || PCFPsiUtil.instanceOf(node, RowTreeNode.class) || PCFPsiUtil.instanceOf(node, CellIteratorNode.class)) {
      String valueType = PCFPsiUtil.getIteratorValueType(node);
      XmlTag lvContainer = PCFPsiUtil.getAncestor(node, ListViewPanelNode.class);
      String lvId = null;
      if (lvContainer != null) {
        lvId = PCFPsiUtil.getAttributeValue(lvContainer, "id");
      }

      if (lvId != null) {
        // The panel id is used only when the panel has exactly one child of one of these three
        // kinds, so the name points at a single iterator. For example, panel "lv" with one
        // RowIterator "it" gives both "lv" and "it".
        if ((PCFPsiUtil.getChildList(lvContainer, RowIteratorNode.class).size() == 1) ||
          (PCFPsiUtil.getChildList(lvContainer, RowTreeNode.class).size() == 1) ||
          (PCFPsiUtil.getChildList(lvContainer, CellIteratorNode.class).size() == 1)
          ) {
          createAndAddIteratorRef(node, id, valueType, lvId);
        }
      }

      if (id != null) {
        createAndAddIteratorRef(node, id, valueType, id);
      }
    }
    else {
      String def = null;
      // RowSetRef and ListViewInput nodes are considered as well: if a RowSet or ListView has a Def with iterators
      // exposed, then those exposed iterators are available with the name e.g. "someRowSetId.someExposedIteratorId", the same as
      // for a PanelRef
      if (PCFPsiUtil.instanceOf(node, PanelRefNode.class) || PCFPsiUtil.instanceOf(node, RowSetRefNode.class) || PCFPsiUtil.instanceOf(node, ListViewInputNode.class)) {
        // All three kinds read the attribute named by PanelRefNode.DEF.
        def = PCFPsiUtil.getAttributeValue(node, PanelRefNode.DEF.getAttributeName());
      }

      if (def != null) {
        // Keeps the name before the first "(", if there is one, so
        // "MyPanel(a, b)" becomes "MyPanel".
        int parenIndex = def.indexOf("(");
        if (parenIndex >= 0) {
          // Drops the argument list so the index lookup gets the bare Def name.
          def = def.substring(0, parenIndex);
        }
        addExposedIteratorNodesFromDef(id, def, node.getProject());
      }
    }

    if (PCFPsiUtil.instanceOf(node, ToolbarButtonSetNode.class)) {
      // Referenced iterators on a toolbar button set are skipped when a TreeButtons node is
      // selected.
      if (!PCFPsiUtil.instanceOf(selectedNode, TreeButtonsNode.class)) {
        for (XmlTag iteratorButton : PCFPsiUtil.getChildList(node, ToolbarButtonSetNode.REFERENCED_ITERATORS)) {
          String widget = PCFPsiUtil.getAttributeValue(iteratorButton, ReferencedIteratorNode.WIDGET.getAttributeName());
          if (widget != null) {
            addIteratorRef(widget, new IteratorRef(widget, PCFPsiUtil.getAttributeValue(iteratorButton, ReferencedIteratorNode.VALUE_TYPE.getAttributeName()), PCFPsiUtil.getFlags(iteratorButton)));
          }
        }
      }

      // Referenced row trees are skipped when the selected node is any toolbar button. They are
      // stored with no value type and no flags.
      if (!PCFPsiUtil.instanceOf(selectedNode, AbstractToolbarButtonNode.class)) {
        for (XmlTag rowTreeButton : PCFPsiUtil.getChildList(node, ToolbarButtonSetNode.REFERENCED_ROWTREES)) {
          String widget = PCFPsiUtil.getAttributeValue(rowTreeButton, ReferencedRowTreeNode.WIDGET.getAttributeName());
          if (widget != null) {
            addIteratorRef(widget, new IteratorRef(widget, null, null));
          }
        }
      }
    }
  }

  private void createAndAddIteratorRef(XmlTag node, String id, String valueType, String lvId) {
    IteratorRef iteratorRef = new IteratorRef(id, valueType, PCFPsiUtil.getFlags(node));
    addIteratorRef(lvId, iteratorRef);
  }

  private void addIteratorRef(String lvId, IteratorRef iteratorRef) {
    // put replaces any earlier entry with the same key.
    _widgets.put(lvId, iteratorRef);
  }

  private void findAfter(XmlRecursiveElementVisitor visitor, XmlTag selectedNode, XmlTag rootNode) {
    // The selected node's own subtree is visited first, then the upward walk starts from the same
    // node.
    selectedNode.accept(visitor);
    findAfterRecursive(visitor, selectedNode, selectedNode, rootNode);
  }

  /**
   * Climbs one parent per call, adding the current tag and then every sibling to its right with
   * that sibling's subtree. For example, a node that is the 3rd of 5 children causes children 4
   * and 5 to be visited before the walk moves to the parent.
   */
  private void findAfterRecursive(XmlRecursiveElementVisitor visitor, XmlTag node, XmlTag selectedNode, XmlTag rootNode) {
    // Recomputed here with the same test collectIterators uses, so an AddMenuItem selection stops
    // at the boundary without adding it.
    boolean excludeBoundaryElement = PCFPsiUtil.instanceOf(selectedNode, AddMenuItemNode.class);
    if (excludeBoundaryElement && node == rootNode) {
      return;
    }

    addIteratorsToWidgetsList(node, selectedNode);

    // The boundary tag is added but the climb stops there, so tags to its right and above it are
    // never seen.
    if ( rootNode == node ) {
      return;
    }

    XmlTag parent = node.getParentTag();

    // Stop once the top of the tag tree is reached.
    if ( parent == null ) {
      return;
    }

    XmlTag[] subTags = parent.getSubTags();
    int numParentChildren = subTags.length;

    // The starting index comes from PCFPsiUtil.getIndexOfChild plus one, so only later siblings
    // are visited.
    for (int i = PCFPsiUtil.getIndexOfChild(parent, node) + 1; i < numParentChildren; i++)
    {
      XmlTag rightSibling = subTags[i];

      addIteratorsToWidgetsList(rightSibling, selectedNode);
      rightSibling.accept(visitor);
    }

    findAfterRecursive(visitor, parent, selectedNode, rootNode);

  }

  private XmlTag getSelectedNode() {
    XMLNodePanel panel = propertyEditorContainer.getPropertyOwner().getPCFBuilder().getSelectedNodePanel();
    // Null when the builder has no selected panel, which makes collectIterators do nothing.
    return panel != null ? panel.resolveXmlNode() : null ;
  }

  /**
   * Walks up from node and returns the first CardNode or ListViewInput found. It also stops at a
   * RowIterator, but only when node itself is an AddMenuItem. The loop stops before the topmost
   * tag, so that tag is never type-checked and is returned when nothing else matches.
   */
  public static XmlTag getBoundaryNode(XmlTag node) {
    XmlTag curNode = node;
    while (curNode.getParentTag() != null) {
      if (PCFPsiUtil.instanceOf(curNode, CardNode.class)) {
        return curNode;
      }
      else if ((PCFPsiUtil.instanceOf(node, AddMenuItemNode.class) && PCFPsiUtil.instanceOf(curNode, RowIteratorNode.class)) ||
        PCFPsiUtil.instanceOf(curNode, ListViewInputNode.class)) {
        return curNode;
      }
      curNode = curNode.getParentTag();
    }
    return curNode;
  }

  private void addExposedIteratorNodesFromDef(String refId, String def, Project project) {
    // Only the first indexed node for the Def name is used; an unknown name adds nothing.
    List<XmlTag> nodes = PCFFileIndex.getInstance().getPCFNodes(def, project);
    if (nodes == null || nodes.isEmpty()) {
      return;
    }

    XmlTag defNode = nodes.get(0);

    // Without an id on the referencing tag, the Def name becomes the prefix, e.g. def "MyPanel"
    // exposing "rows" gives "MyPanel.rows".
    if (refId == null) {
      refId = def;
    }

    XmlTag selectedNode = getSelectedNode();

    // consider exposed iterators - also exclude them from expressions on left (child) side of TreeButtons
    if (!PCFPsiUtil.instanceOf(selectedNode, TreeButtonsNode.class)) {
      for (XmlTag expose : PCFPsiUtil.getChildList(defNode, ExposeAttributes.EXPOSE_ITERATORS)) {
        String id = refId + "." + PCFPsiUtil.getExposeName(expose);
        String valueType = PCFPsiUtil.getAttributeValue(expose, ExposeIteratorNode.VALUE_TYPE.getAttributeName());
        // Exposed iterators without a value type are not registered.
        if (valueType != null) {
          addIteratorRef(id, new IteratorRef(id, valueType, PCFPsiUtil.getFlags(expose)));
        }
      }
    }

    // consider exposed rowTrees, but disallow these in expressions on left (child) side of ToolbarButtons, with exception for CheckedValuesToolbarButton
    if (!PCFPsiUtil.instanceOf(selectedNode, AbstractToolbarButtonNode.class) || PCFPsiUtil.instanceOf(selectedNode, CheckedValuesToolbarButtonNode.class)) {
      // Exposed row trees are registered even without a value type, using the one-argument
      // IteratorRef with null type and flags.
      for (XmlTag expose : PCFPsiUtil.getChildList(defNode, ExposeAttributes.EXPOSE_ROWTREES)) {
        String id = refId + "." + PCFPsiUtil.getExposeName(expose);
        String valueType = PCFPsiUtil.getAttributeValue(expose, ExposeIteratorNode.VALUE_TYPE.getAttributeName());
        if (valueType != null) {
          addIteratorRef(id, new IteratorRef(id, valueType, PCFPsiUtil.getFlags(expose)));
        } else {
          addIteratorRef(id, new IteratorRef(id));
        }
      }
    }
  }

  /**
   * Names are sorted alphabetically on each call; the map itself is unordered.
   */
  public List<String> getIterators() {
    ArrayList<String> iterators = new ArrayList<String>(_widgets.keySet());
    Collections.sort(iterators);
    return iterators;
  }

  /**
   * Looks up the current tag's widget attribute in _widgets and returns a copy of that entry's
   * flags. It returns an empty list when there is no tag, no widget, no entry or no flags.
   */
  public List<String> getIteratorFlags() {
    List<String> flags = Collections.emptyList();
    XmlTag exposeNode = getCurrentNode();
    if (exposeNode != null) {
      String widget = PCFPsiUtil.getAttributeValue(exposeNode, ExposeIteratorNode.WIDGET.getAttributeName());
      if (widget != null) {
        IteratorRef ref = _widgets.get(widget);
        if (ref != null) {
          HashSet<String> f = ref.getFlags();
          if (f != null) {
            flags = new ArrayList<String>(ref.getFlags());
          }
        }
        if (flags == null) {
          flags = Collections.emptyList();
        }
      }
    }
    return flags;
  }

  public List<String> getIteratorIds() {
    ArrayList<String> widgetIds = new ArrayList<String>(_widgets.keySet());
    Collections.sort(widgetIds);
    return widgetIds;
  }

  /**
   * Returns null both for an unknown name and for an entry stored without a type.
   */
  public String getIteratorValueType(String iterator) {
    IteratorRef ref = _widgets.get(iterator);
    if (ref != null) {
      return ref.getValueType();
    }
    return null;
  }

  public XmlTag getCurrentNode() {
    return propertyEditorContainer.getXmlTag();
  }

  /**
   * Holds one name's value type and flags; both are null when built with the one-argument
   * constructor.
   */
  public static class IteratorRef {
    String _valueType;
    HashSet<String> _flags;
    private String _refId;

    public IteratorRef(String refId) {
      _refId = refId;
    }

    public IteratorRef(String refId, String valueType, HashSet<String> flags) {
      this(refId);
      _valueType = valueType;
      _flags = flags;
    }

    public HashSet<String> getFlags() {
      return _flags;
    }

    public String getValueType() {
      return _valueType;
    }

  }
}
