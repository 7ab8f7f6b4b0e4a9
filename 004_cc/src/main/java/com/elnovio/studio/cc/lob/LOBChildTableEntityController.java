/*
 * Supplies the rows of the child category table: one LOBRelationshipModel for each child of a
 * parent typecode, as reported by RelationshipController. getRows builds the rows lazily and
 * caches them. The cache is dropped whenever the child typelist gains or loses a node, or when
 * invalidateTable is called, and it is rebuilt on the next read. Adds and removes notify the
 * registered TableControllerListeners, including one installed by the constructor that keeps the
 * cache in step. dispose detaches the typelist listener.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.cc.lob.model.LOBRelationshipModel;
import com.elnovio.studio.shell.typelists.TypelistDataProvider;
import com.elnovio.studio.shell.typelists.TypelistResource;
import com.elnovio.studio.shell.typelists.TypelistResourceController;
import com.elnovio.studio.table.FieldChangeEvent;
import com.elnovio.studio.table.FieldChangeListener;
import com.elnovio.studio.table.ITableEntityController;
import com.elnovio.studio.table.TableControllerListener;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLNodeStructureListener;

import java.util.ArrayList;
import java.util.List;

public class LOBChildTableEntityController implements ITableEntityController<Class> {
  /**
   * Only listeners that are TableControllerListeners receive row events.
   */
  private final ArrayList<FieldChangeListener> _listeners = new ArrayList<FieldChangeListener>();
  private TypecodeNode _parentTypecode;
  private RelationshipController _relationshipController;
  /**
   * Null means the cache must be rebuilt on the next getRows call.
   */
  private List<LOBRelationshipModel> _rows;
  private String _module;
  private final XMLNodeStructureListener<PLXMLNode> _typelistListener;

  public LOBChildTableEntityController(String module, TypecodeNode typecode) {
    _parentTypecode = typecode;
    _module = module;
    TypelistDataProvider provider = TypelistResourceController.getInstance();
    _relationshipController = new RelationshipController(module, provider);
    // rowAdded calls getRows first because the cache may have just been cleared; the added row is
    // then appended to the rebuilt list. rowRemoved leaves a null cache alone, because the next
    // rebuild reads the current relationships anyway.
    addFieldChangeListener(new TableControllerListener() {

      public void rowAdded(Object row) {
        LOBChildTableEntityController.this.getRows();
        _rows.add((LOBRelationshipModel) row);
      }

      public void rowRemoved(Object row) {
        if (_rows != null) {
          _rows.remove(row);
        }
      }

      public void stateChanged(FieldChangeEvent e) {
      }
    });
      // The parent typecode's typelist must be one of the LOB typelists; otherwise
      // getChildTypelistName throws.
      String childTypelistName = LOBMetadata.getChildTypelistName(_parentTypecode.getParent().getName());
      TypelistNodeBase childTypelist = provider.getResource(module, childTypelistName).getData();
      _typelistListener = new XMLNodeStructureListener<PLXMLNode>(){
          public void childAdded(PLXMLNode child)
          {
              invalidateTable();
          }
          public void childRemoved(PLXMLNode child)
          {
              invalidateTable();
          }
      };
      childTypelist.addNodeStructureListener(_typelistListener);
  }

public void invalidateTable()
  {
    _rows = null;
  }

  /**
   * For example, a parent with three child typecodes yields three models, each holding the module,
   * the parent and one child.
   */
  public List getRows() {
    if (_rows == null) {
      _rows = new ArrayList<LOBRelationshipModel>();
      List<? extends TypecodeNode> children = _relationshipController.getChildren(_parentTypecode);
      for (TypecodeNode child : children) {
        LOBRelationshipModel model = new LOBRelationshipModel(_module, _parentTypecode, child);
        _rows.add(model);
      }
    }
    return _rows;
  }

  public void addFieldChangeListener(FieldChangeListener changeListener) {
    _listeners.add(changeListener);
  }

  public void removeFieldChangeListener(FieldChangeListener changeListener) {
    _listeners.remove(changeListener);
  }

  /**
   * The new relationship has no child yet. The caller sets one, or the user picks one in the Code
   * cell. entityClass is ignored.
   */
  public Object addEntity(Class entityClass) {
    LOBRelationshipModel entity = new LOBRelationshipModel(_module, _parentTypecode);
    fireRowAdded(entity);
    return entity;
  }

  /**
   * Looked up on every call from the parent's typelist name, so it resolves to the same typelist
   * the constructor listened to.
   */
  public TypelistResource getChildTypelistModel() {
    return TypelistResourceController.getInstance().getResource(_module, LOBMetadata.getChildTypelistName(_parentTypecode.getParent().getName()));
  }

  /**
   * Adding an existing child also requires at least one candidate. canAddNewEntity drops that
   * condition because the user creates the child.
   */
  public boolean canAddEntity() {
    return _relationshipController.canAddAChild(_parentTypecode) && _relationshipController.getChildrenCandidates(_parentTypecode).size() > 0;
  }

  public boolean canAddNewEntity() {
    return _relationshipController.canAddAChild(_parentTypecode);
  }

  public boolean canDuplicateEntity(Object sourceEntity) {
    return false;
  }

  public Object duplicateEntity(Object sourceEntity) {
    throw new UnsupportedOperationException();
  }

  /**
   * Every row may be removed. Removal first drops the child link on the model, then notifies the
   * listeners.
   */
  public boolean canRemoveEntity(Object entity) {
    return true;
  }

  public Object removeEntity(Object entity) {
    ((LOBRelationshipModel) entity).removeChild();
    fireRowRemoved(entity);
    return entity;
  }

  public void dispose() {
      getChildTypelistModel().getData().removeNodeStructureListener(_typelistListener);
  }

  private void fireRowAdded(Object row) {
    for (FieldChangeListener listener : _listeners) {
      if (listener instanceof TableControllerListener) {
        ((TableControllerListener) listener).rowAdded(row);
      }
    }
  }

  private void fireRowRemoved(Object row) {
    for (FieldChangeListener listener : _listeners) {
      if (listener instanceof TableControllerListener) {
        ((TableControllerListener) listener).rowRemoved(row);
      }
    }
  }
}
