/*
 * Presents the children of one parent XML node that belong to a single element class as the rows
 * of an editable table. Adding, duplicating and removing change the parent's child list directly,
 * and then notify the registered listeners that are TableControllerListeners. The undo factories
 * return StateEditable objects that repeat these insertions and removals on the parent and keep
 * the GWSTableModel in step. Each undo or redo does nothing when the PromptPreFilter rejects the
 * edit.
 */
package com.elnovio.studio.table;

import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.AbstractStateEditable;

import gw.xml.IXMLNode;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildListDeclaration;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.StateEditable;

public class XMLNodeTableEntityController implements IUndoableTableEntityController<Class> {
  
  public XMLNodeTableEntityController(PLXMLNode parent, Class<? extends IXMLNode> childClass) {
    _childClass = childClass;
    _parent = parent;
    _listeners = new ArrayList<FieldChangeListener>();
  }

  public XMLNodeTableEntityController(PLXMLNode parent, XMLChildListDeclaration<?> childList) {
    this(parent, childList.getElementClass());
  }

  /**
   * A null element type falls back to the child class. The class needs an accessible no-argument
   * constructor, and reflection failures are rethrown unchecked.
   */
  public Object addEntity(Class elementType) {
    if (elementType == null) {
      elementType = _childClass;
    }
    PLXMLNode child;
    try {
      child = (PLXMLNode)elementType.newInstance();
    } catch (InstantiationException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
    // Listeners hear about the child only after it is attached, so a listener that reads getRows
    // already sees it.
    _parent.addChild(child);
    fireRowAdded(child);
    return child;
  }

  public void addFieldChangeListener(FieldChangeListener changeListener) {
    _listeners.add(changeListener);
  }

  public boolean canAddEntity() {
    return true;
  }

  public boolean canDuplicateEntity(Object sourceEntity) {
    return true;
  }

  public boolean canRemoveEntity(Object entity) {
    return true;
  }

  public Object duplicateEntity(Object sourceEntity) {
    // A clone is added, so the source entity stays where it is.
    PLXMLNode child = (PLXMLNode) ((PLXMLNode)sourceEntity).clone();
    _parent.addChild(child);
    fireRowAdded(child);
    return child;
  }

  /**
   * Rows are rebuilt from the parent on each call. Row indices therefore count only children of
   * _childClass, while parent indices count all children.
   */
  public List getRows() {
    return _parent.getChildList(_childClass);
  }

  public Object removeEntity(Object entity) {
    PLXMLNode child = (PLXMLNode) entity;
    _parent.removeChildElement(child);
    fireRowRemoved(child);
    return child;
  }

  public void removeFieldChangeListener(FieldChangeListener changeListener) {
    _listeners.remove(changeListener);
  }

  private final PLXMLNode _parent;
  private final Class<? extends IXMLNode> _childClass;
  private final ArrayList<FieldChangeListener> _listeners;
  
  /**
   * Listeners that are only FieldChangeListeners are skipped; only TableControllerListeners
   * receive row events.
   */
  private void fireRowAdded(PLXMLNode child) {
    for (FieldChangeListener listener : _listeners) {
      if (listener instanceof TableControllerListener) {
        ((TableControllerListener)listener).rowAdded(child);
      }
    }
  }

  private void fireRowRemoved(PLXMLNode child) {
    for (FieldChangeListener listener : _listeners) {
      if (listener instanceof TableControllerListener) {
        ((TableControllerListener)listener).rowRemoved(child);
      }
    }
  }

  public StateEditable createAddUndoItem(final Object addedItem, final GWSTableModel model, final PromptPreFilter filter) {
    return new AbstractStateEditable() {
      protected void undo() {
        if (!filter.acceptEdit()) {
          return;
        }
        // Both positions are recorded before removal because redo needs them: _index counts all of
        // the parent's children, _row counts only rows. Example: with children [A, x, B] and rows
        // [A, B], undoing the add of B records _index 2 and _row 1.
        _index = _parent.getIndexOfChild((PLXMLNode)addedItem);
        _row = getRows().indexOf(addedItem);
        removeEntity(addedItem);
        model.beanRemoved(_row);
      }
      
      protected void redo() {
        if (!filter.acceptEdit()) {
          return;
        }
        _parent.addChild((PLXMLNode) addedItem, _index);
        model.beanAppended(_row, addedItem);
      }
      private int _index;
      private int _row;
    };
  }

  public StateEditable createRemoveUndoItem(final Object removedItem, final int index, final GWSTableModel model, final PromptPreFilter filter) {
    return new AbstractStateEditable() {
      protected void undo() {
        if (!filter.acceptEdit()) {
          return;
        }
        // At this point the rows list no longer contains removedItem, so index refers to where it
        // used to sit among the remaining rows.
        List rows = getRows();
        // When no rows remain, there is no neighbouring row to place the item against, so it is
        // simply added to the parent.
        if (rows.isEmpty()) {
          _parent.addChild((PLXMLNode) removedItem);
          model.beanAppended(index, removedItem);
          return;
        }
        int insertIndex;
        // If the item was the last row, it is inserted just after the current last row's child
        // position. Example: rows [A, B] at child indices 0 and 2 with index 2 give insertIndex 3.
        if (index == rows.size()) {
          insertIndex = _parent.getIndexOfChild((PLXMLNode) rows.get(rows.size() - 1)) + 1;
        } else {
          assert index < rows.size() : "Unexpected index " + index + " (num rows = " + rows.size() + ")";
          // Otherwise the item takes the child position of the row that now holds its old index,
          // which moves that row down one place.
          insertIndex = _parent.getIndexOfChild((PLXMLNode) rows.get(index));
        }
        _parent.addChild((PLXMLNode) removedItem, insertIndex);
        model.beanAppended(index, removedItem);
      }

      protected void redo() {
        if (!filter.acceptEdit()) {
          return;
        }
        removeEntity(removedItem);
        model.beanRemoved(index);
      }
    };
  }
}
