package com.elnovio.pl.domain.beanmodel;

import com.elnovio.commons.collections.functors.NotRemovedPredicate;
import com.elnovio.commons.entity.Key;
import com.elnovio.commons.entity.KeyableBean;
import com.elnovio.commons.util.GUIDGenerator;

import gw.entity.IEntityPropertyInfo;
import gw.entity.IEntityType;
import gw.entity.ITypeList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.ObjectUtils;

/**
 * The main singleton class for the beans
 * End users are expected to reference this by call static instance().
 */
public class BeanModel {

  /**
   * Keyed by bean Key, then by field. A bean's inner map is removed with its last partial value,
   * so no empty inner map is kept.
   */
  private Map _stringValues; // Partial String values of fields in beans

  /**
   * FieldChangeListeners add themselves to the model when they are interested
   * in receiving field change notifications.  Listeners are kept alive using
   * weak references so that when they are no longer referenced by anyone other
   * than the model they can be garbage-collected and automatically removed.
   */
  private WeakHashMap _listeners;

  /**
   * This map holds on to registered TypeListPopupListModel instances.
   * The map is keyed with just the type list name, so that a model can be
   * looked up again instead of being regenerated.
   */
  private Map _typeListModels;


  private Map _beanListModels;

  private static Predicate _nonDeletedPredicate = null;

  /**
   * Protected, so a derived class can assign it; instance() then returns that object instead of
   * creating a plain BeanModel.
   */
  protected static BeanModel INSTANCE = null;

  /**
   * @return The singleton instance of the BeanModel
   */
  public static BeanModel instance() {
    // Created on first call; later calls return the same object.
    if (INSTANCE == null) {
      INSTANCE = new BeanModel();
    }
    return INSTANCE;
  }

  protected BeanModel() {
    _stringValues = new HashMap();
    _listeners = new WeakHashMap();
    _typeListModels = new HashMap();
    _beanListModels = new HashMap();
  }

  /**
   * Sets the value of the given field to either the given real value or the given partial value, as appropriate.
   *
   * @param bean         The KeyableBean to set the field value on
   * @param field        The IEntityPropertyInfo of the property to set the value on.
   * @param realValue    If non-null, this value is non-null, and the partial value is null, then this value will replace any existing value for the
   *                     given field in the bean, including clearing the value.  If null, then the field will be cleared.
   * @param partialValue If non-null, and the real value is null, then the bean's field value will be set to this partial, "work-in-progress" value.
   *                     If null, then the bean's field value will be set to the real value.
   */
  public void setFieldValue(KeyableBean bean, IEntityPropertyInfo field, Object realValue, String partialValue) {
    // Remove any partial value that might exist for this field.
    Key beanId = bean.getId();
    // Both the old partial value and the old real value are captured before any change, so
    // listeners fire only if one of them differs afterwards.
    String oldPartialValue = removePartialFieldValue(beanId, field);
    Object oldValue = getFieldValue(bean, field);

    // An empty partial string counts as absent, so the real value is set instead.
    boolean shouldSetPartialValue = (partialValue != null) && partialValue.length() != 0;
    if (shouldSetPartialValue) {
      // Both values non-null is rejected only when the partial is non-empty. A real value with an
      // empty partial is accepted.
      if (realValue != null) {
        throw new IllegalArgumentException("Either realValue or partialValue must be null.");
      }
      // Storing the partial value goes with clearing the field, so the bean never holds both at
      // once.
      setPartialFieldValue(beanId, field, partialValue);
      // Clear the field's value.
      field.getAccessor().setValue(bean, null);
    } else {
      field.getAccessor().setValue(bean, realValue);
      // The field is read back after setting. If a non-empty string was stored differently or not
      // at all, it is kept as the partial value. For example, a field that reads back null after
      // "abc" keeps "abc" as partial.
      if ((realValue != null) && (realValue instanceof String) && (((String) realValue).length() != 0) && !realValue.equals(getFieldValue(bean, field))) {
        // Remember the entered string when the stored value differs from it.
        setPartialFieldValue(beanId, field, realValue);
      }
    }

    // ObjectUtils.equals treats two nulls as equal, so clearing an already empty field fires
    // nothing.
    if (!ObjectUtils.equals(oldPartialValue, getPartialFieldValue(beanId, field)) || !ObjectUtils.equals(oldValue, getFieldValue(bean, field))) {
      fireChangeListeners(bean, field);
    }
  }

  /**
   * Returns the partial value for the given field, or null if no such value exists.
   *
   * @param beanId The Key of the bean for which the partial field value is to be returned
   * @param field  The IEntityPropertyInfo for which the partial field value is to be returned
   */
  public String getPartialFieldValue(Key beanId, IEntityPropertyInfo field) {
    final Map fieldMap = (Map) _stringValues.get(beanId);
    return (String) (fieldMap == null ? null : fieldMap.get(field));
  }

  /**
   * Remembers the given partial value for the given field.
   */
  private void setPartialFieldValue(Key beanId, IEntityPropertyInfo field, Object value) {
    Map fieldMap = (Map) _stringValues.get(beanId);
    if (fieldMap == null) {
      fieldMap = new HashMap(2);
      _stringValues.put(beanId, fieldMap);
    }
    fieldMap.put(field, value);
  }

  /**
   * Removes any partial value for the given field. The existing value, if any, is returned.
   */
  private String removePartialFieldValue(Key beanId, IEntityPropertyInfo field) {
    String res = null;
    Map fieldMap = (Map) _stringValues.get(beanId);
    if (fieldMap != null) {
      res = (String) fieldMap.remove(field);
      // Drops the bean's entry once its last field is gone, so the outer map only holds beans with
      // partial values.
      if (fieldMap.isEmpty()) {
        _stringValues.remove(beanId);
      }
    }
    return res;
  }

  /**
   * Gets the value of the given field as an object, using the field's accessor.
   *
   * @param bean  the KeyableBean
   * @param field the IEntityPropertyInfo for the KeyableBean
   * @return the field value for that KeyableBean
   */
  public static Object getFieldValue(KeyableBean bean, IEntityPropertyInfo field) {
    return field.getAccessor().getValue(bean);
  }

  private void fireChangeListeners(KeyableBean bean, IEntityPropertyInfo field) {
    // Walks only listeners still held by the weak map. Each listener gets its own event object.
    for (Iterator iterator = _listeners.keySet().iterator(); iterator.hasNext();) {
      FieldChangeListener listener = (FieldChangeListener) iterator.next();
      listener.stateChanged(new FieldChangeEvent(bean, field, this));
    }
  }

  /**
   * Adds a FieldChangeListener to this model.  Note that the model does not maintain
   * strong references to the listeners, so they must be kept alive elsewhere.
   * When these listeners are garbage-collected, they will vanish from the model.
   * Otherwise, the caller must make use of the removeFieldChangeListener method to
   * achieve the same effect.
   */
  public void addFieldChangeListener(FieldChangeListener listener) {
    // Only the key matters. Adding the same listener twice keeps one entry.
    _listeners.put(listener, null);
  }

  /**
   * Removes the given FieldChangeListener from this model, so that it will no
   * longer receive FieldChangeEvents.
   */
  public void removeFieldChangeListener(FieldChangeListener listener) {
    _listeners.remove(listener);
  }

  public void arrayBeanAdded(KeyableBean bean) {
  }

  public void arrayBeanRemoved(KeyableBean bean) {
  }

  /**
   * Assigns a new public ID to the bean if it has none.
   *
   * @param bean the KeyableBean
   */
  public static void generatePublicId(KeyableBean bean) {
    // A non-empty ID is kept. Only a null or empty ID is replaced by a new GUID.
    if (bean.getPublicID() == null || bean.getPublicID().length() == 0) {
      bean.setPublicID(GUIDGenerator.newGUID());
    }
  }

  /**
   * Keeps the given model, keyed by the typelist name, so that other objects can access it for filtering purposes.
   *
   * @param type  the ITypeList whose name is the key
   * @param model the actual model
   */
  public void addTypeListModel(ITypeList type, TypeListPopupListModel model) {
    // Keyed by name, so a second model for the same typelist replaces the first, and any ITypeList
    // with that name finds it.
    _typeListModels.put(type.getName(), model);
  }

  /**
   * When traversing a tree with KeyableBeans on the nodes, we
   * need to be able to access Entity popup lists models so that they can be
   * filtered.
   *
   * @param type the typelist to get the popup model for
   * @return a popuplist model for the given typelist
   */
  public TypeListPopupListModel getTypeListModel(ITypeList type) {
    return (TypeListPopupListModel) _typeListModels.get(type.getName());
  }

  /**
   * Keeps the given model, keyed by the entity type name, so that other objects can access it.
   *
   * @param type  the entity type whose name is the key
   * @param model the BeanListModel for that type
   */
  public void addBeanListModel(IEntityType type, BeanListModel model) {
    // Keyed by name, so registering another model for the same type name replaces the earlier one.
    _beanListModels.put(type.getName(), model);
  }

  /**
   * When traversing a tree with KeyableBeans on the nodes, we
   * need to be able to access Entity list models so that they can be
   * filtered.
   *
   * @param type the entity type to get the model for
   * @return the BeanListModel for the specified type
   */
  public BeanListModel getBeanListModel(IEntityType type) {
    return (BeanListModel) _beanListModels.get(type.getName());
  }

  /**
   * Adds the known mappings from IEntityPropertyInfo instances to BeanPath instances, which BeanListModel uses to
   * obtain the beans for a field.
   *
   * @param propInfoToBeanPath a Map where new mappings from IEntityPropertyInfo instances to BeanPath instances are added as part of this
   *                           method.
   */
  public void addKnownBeanFilters(Map propInfoToBeanPath) {
    // derived classes should implement; this class no-ops.
  }

  public static Predicate getNonDeletedPredicate() {
    // One NotRemovedPredicate is created on first use and shared by all callers.
    if (_nonDeletedPredicate == null) {
      _nonDeletedPredicate = new NotRemovedPredicate();
    }
    return _nonDeletedPredicate;
  }

}
