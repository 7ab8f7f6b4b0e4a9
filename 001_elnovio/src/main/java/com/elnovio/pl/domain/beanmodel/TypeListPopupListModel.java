package com.elnovio.pl.domain.beanmodel;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.typelist.SubtypeKey;
import com.elnovio.studio.intellitext.IIntelliTextModel;
import com.elnovio.studio.intellitext.PopupListModel;
import com.elnovio.studio.project.ProjectProperties;

import gw.config.CommonServices;
import gw.entity.ITypeList;
import gw.entity.TypeKey;
import gw.lang.reflect.IType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Predicate;

/**
 * PopupListModel wraps fixed-models (typelists, in other words).
 */
public class TypeListPopupListModel extends PopupListModel {

  private List _model; // Holds list of elements in model
  private IType _classTypeKey; // Typelist type of the elements
  private String _strCustomTypeName; // Custom list name to find this typecode list
  /**
   * Also selects display text: the code when true, the localized display name otherwise. Changing
   * it does not re-sort the current _model.
   */
  private boolean _bSortByCode = true; // If true, sort by code, else, sort by name

  public TypeListPopupListModel(IType classTypeKey) {
    init(classTypeKey, null);
  }

  public TypeListPopupListModel(IType classTypeKey, Predicate typekeyFilter) {
    super(typekeyFilter);
    init(classTypeKey, null);
  }

  public TypeListPopupListModel(IType classTypeKey, String strCustomTypeName) {
    init(classTypeKey, strCustomTypeName);
  }

  /**
   * init sorts by code here because _bSortByCode still holds its default. The source's list then
   * replaces that result and is shared, not copied.
   */
  private TypeListPopupListModel(TypeListPopupListModel source) {
    init(source._classTypeKey, source._strCustomTypeName);
    _bSortByCode = source._bSortByCode;
    _model = source._model;
  }

  private void init(IType classTypeKey, String strCustomTypeName) {
    // Now get the list of classTypeKey
    _classTypeKey = classTypeKey;
    _strCustomTypeName = strCustomTypeName;
    _model = getTypeCodes();
  }

  /**
   * The code is wrapped in double quotes, so code abc is inserted as "abc".
   */
  @Override
  public String getInsertionTextFrom(Object element) {
    // In controlled model, element is always TypeCode
    return "\"" + ((TypeKey) element).getCode() + "\"";
  }

  @Override
  public String getDisplayText(Object element) {
    // In controlled model, element is always TypeCode
    return isSortByCode() ? ((TypeKey) element).getCode() : ((TypeKey) element).getDisplayName(ProjectProperties.getInstance().getLocale());
  }
  /**
   * @return true if the code name is displayed in pop-up.
   */
  public boolean isSortByCode() {
    return _bSortByCode;
  }

  /**
   * Sets whether to display the code name or other name in list.
   *
   * @param bSortByCode true if sort by code, false if sort by name.
   */
  public void setSortByCode(boolean bSortByCode) {
    _bSortByCode = bSortByCode;
  }

  @Override
  public PopupListModel createSubset(List subset) {
    // The copy keeps type, custom name and sort setting. Its list is the given subset as passed,
    // neither sorted nor checked against this model.
    TypeListPopupListModel copy = new TypeListPopupListModel(this);
    copy._model = subset;
    return copy;
  }

  @Override
  public List getModel() {
    return _model;
  }

  /**
   * Reloads from the typelist on each call, so it reflects the current retired flags and sort
   * setting.
   */
  public List getUnfilteredModel() {
    // There's no filter so just return the model
    return getTypeCodes();
  }

  @Override
  public String getTypeName() {
    return getTypeListType().getRelativeName();
  }

  @SuppressWarnings({"UnnecessaryLocalVariable"})
  private ITypeList getTypeListType() {
    // Get the name of the type list
    ITypeList typeListType;
    // A custom name takes precedence. Otherwise the class type key itself must be an ITypeList.
    if (_strCustomTypeName != null) {
      typeListType = MetadataDependencies.getTypelistTypeFactory().getTypeListIntrinsicType(_strCustomTypeName);
    } else {
      typeListType = (ITypeList) _classTypeKey;
    }
    return typeListType;
  }

  @Override
  public Object parseElement(String strValue) {
    return getTypeListType().getTypeKey(strValue);
  }

  public IIntelliTextModel getFilteredModel(String strPrefix) {
    PopupListModel filteredModel = (PopupListModel) super.getFilteredModel(strPrefix);
    // Sorts the filtered model's list in place, using this model's current sort setting.
    Collections.sort(filteredModel.getModelUpdatedOrFilteredByPredicate(), isSortByCode() ? (Comparator) new TypeCodeComparator() : (Comparator) new TypeNameComparator());
    return filteredModel;
  }

  private List getTypeCodes() {
    List typecodes;
    try {
      typecodes = getFilteredTypeCodes(getTypeListType());
      if (typecodes != null) {
        for (Iterator iterator = typecodes.iterator(); iterator.hasNext();) {
          TypeKey key = (TypeKey) iterator.next();
          // Subtype keys whose entity type is abstract are removed. In-place removal works because
          // removeRetiredKeys returns a new ArrayList.
          if (key instanceof SubtypeKey) {
            if (((SubtypeKey) key).getEntityIntrinsicType().isAbstract()) {
              iterator.remove();
            }
          }
        }
      }
    } catch (Exception e) {
      // Any failure is rethrown unchecked, naming the custom list when set, else the class type.
      if (_strCustomTypeName != null) {
        throw new RuntimeException("Could not get type codes for list name: " + _strCustomTypeName, e);
      } else {
        throw new RuntimeException("Could not get type codes for class, " + _classTypeKey.getName(), e);
      }
    }
    // The list is maintained in sorted order so that when the model is filtered, the list will already be in order for display.
    Collections.sort(typecodes, isSortByCode() ? (Comparator) new TypeCodeComparator() : (Comparator) new TypeNameComparator());
    return typecodes;
  }

  private List getFilteredTypeCodes(ITypeList tl) {
    return getFilteredTypeCodes(tl.getTypeKeys());
  }

  private List getFilteredTypeCodes(List typecodes) {
    // remove retired typecodes
    typecodes = removeRetiredKeys(typecodes);
    if (!CommonServices.getEntityAccess().isTypekey(_classTypeKey)) {
      return typecodes;
    }
    return typecodes;
  }

  private List removeRetiredKeys(List typecodes) {
    List nonRetired = new ArrayList();
    for (int i = 0; i < typecodes.size(); i++) {
      TypeKey typeKey = (TypeKey) typecodes.get(i);
      if (!typeKey.isRetired())
        nonRetired.add(typeKey);
    }
    return nonRetired;
  }

  private static class TypeCodeComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      String code1 = ((TypeKey) o1).getCode();
      String code2 = ((TypeKey) o2).getCode();
      try {
        // Numeric codes compare as integers, so "9" sorts before "10". If either code fails to
        // parse, the pair compares as case-insensitive strings.
        int iCode1 = Integer.parseInt(code1);
        int iCode2 = Integer.parseInt(code2);
        return iCode1 > iCode2 ? 1 : iCode1 < iCode2 ? -1 : 0;
      } catch (NumberFormatException nfe) {
        return code1.compareToIgnoreCase(code2);
      }
    }
  }

  private static class TypeNameComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      // Compares display names in the project locale, ignoring case.
      String name1 = ((TypeKey) o1).getDisplayName(ProjectProperties.getInstance().getLocale());
      String name2 = ((TypeKey) o2).getDisplayName(ProjectProperties.getInstance().getLocale());
      return name1.compareToIgnoreCase(name2);
    }
  }
}
