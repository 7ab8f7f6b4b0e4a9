/*
 * A read-only table column whose rows are CategoryNode objects, while the displayed value is a
 * property of the TypecodeNode that each category references by typelist name and code. The
 * referenced typelist comes from TypelistResourceController for the stored module. The last
 * typelist and typecode found are cached, so consecutive rows that point at the same typelist or
 * code reuse them. Editing is disabled, setFieldValue ignores input, and every value is reported
 * valid.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.shell.typelists.TypelistResource;
import com.elnovio.studio.shell.typelists.TypelistResourceController;
import com.elnovio.studio.table.ITableColumnInfo;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeIntrinsicTypeFactory;

public class ParentRelationshipColumnInfo implements ITableColumnInfo {

  private final IType _owningType;
  private final IPropertyInfo _property;
  private final String _displayName;
  /**
   * Lookup cache shared across getFieldValue calls, holding the typelist and typecode resolved for
   * the most recent row.
   */
  private TypelistNodeBase _typelistModel;
  private TypecodeNode _typecodeModel;
  private String _module;

  // Rows are category nodes; the shown property is read from the typecode the category refers to
  public ParentRelationshipColumnInfo(String module, XMLAttributeDeclaration<?> attr, String displayName) {
    _module = module;
    _owningType = XMLNodeIntrinsicTypeFactory.getType(CategoryNode.class);
    IType realType = XMLNodeIntrinsicTypeFactory.getType(TypecodeNode.class);
    // The property is resolved on the TypecodeNode type by attribute name, while getOwningType
    // reports CategoryNode.
    _property = realType.getTypeInfo().getProperty(attr.getAttributeName());
    _displayName = displayName;
  }

  public IPropertyInfo getProperty() {
    return _property;
  }

  public String getDisplayName() {
    return _displayName;
  }

  public boolean isRequired() {
    return false;
  }

  public boolean isEditable(Object bean) {
    return false;
  }

  public int getLength() {
    return -1;
  }

  public IType getOwningType() {
    return _owningType;
  }

  public Object getFieldValue(Object bean) {
    TypecodeNode typecodeModel = getTypecodeModel(bean);
    if (typecodeModel != null) {
      return _property.getAccessor().getValue(typecodeModel);
    }
    return null;
  }

  public String getPartialFieldValue(Object bean) {
    return null;
  }

  public void setFieldValue(Object bean, Object realValue, String partialValue) {
  }

  public boolean isValid(Object bean, Object value) {
    return true;
  }

  protected TypecodeNode getTypecodeModel(Object bean) {
    CategoryNode categoryModel = (CategoryNode) bean;
    String typelist = categoryModel.getTypelist();

    boolean typelistModelChanged = false;
    // The typelist is reloaded when nothing is cached or the name differs, ignoring case. A
    // missing resource caches null, so the next row retries the load.
    if (_typelistModel == null || !(_typelistModel.getName().equalsIgnoreCase(typelist))) {
      TypelistResource data = TypelistResourceController.getInstance().getResource(_module, typelist);
      _typelistModel = data == null ? null : data.getData();
      typelistModelChanged = true;
    }

    String code = categoryModel.getCode();
    // For example, rows (LossType, AUTO) then (LossType, PR) load LossType once but look up the
    // typecode twice. A typelist reload always forces a new typecode lookup.
    if (typelistModelChanged || _typecodeModel == null || !(_typecodeModel.getCode().equalsIgnoreCase(code))) {
      _typecodeModel = _typelistModel == null ? null : _typelistModel.getTypecode(code);
    }

    TypecodeNode typecodeModel = _typecodeModel;

    return typecodeModel;
  }
}
