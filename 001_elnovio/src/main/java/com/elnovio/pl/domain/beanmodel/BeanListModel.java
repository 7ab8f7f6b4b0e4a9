package com.elnovio.pl.domain.beanmodel;

import com.elnovio.commons.entity.Bean;
import com.elnovio.commons.entity.KeyableBean;
import com.elnovio.commons.metadata.beanpath.BeanPath;
import com.elnovio.studio.intellitext.IIntelliTextModel;
import com.elnovio.studio.intellitext.PopupListModel;
import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.exim.KeyableBeanComparator;
import com.elnovio.util.ComparableUtil;

import gw.entity.IArrayPropertyInfo;
import gw.entity.IEntityType;
import gw.entity.ILinkPropertyInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Predicate;

/**
 * This class is a PopupListModel for KeyableBeans.
 */
public class BeanListModel extends PopupListModel {

  private IEntityType _type;
  private List _beans; // Holds beans in this model
  /**
   * Becomes true once getModel has sorted _beans. From then on _beans is a fixed-size list backed
   * by an array.
   */
  private boolean _sorted;

  /**
   * Constructor requires that a KeyableBean be passed so that a bundle can be obtained in which to query.
   *
   * @param bean  the KeyableBean to get a query in
   * @param field the field of the bean to search
   */
  public BeanListModel(KeyableBean bean, ILinkPropertyInfo field) {
    _type = null;
    _beans = null;
    _sorted = false;

    // See if this field is associated with one of the known bean paths
    BeanPath beanPath = BeanFilters.getBeanPath(field);
    // A mapped field takes its beans from the array at the end of its path. Any other field offers
    // every bean of the link's target type held in the bean's bundle.
    if (beanPath != null) {
      // If so, then perform the initialization specifically for that bean path
      initialize(bean, beanPath);
    } else {
      // Otherwise, do a more generic initialization
      IEntityType type = (IEntityType) field.asLink().getFeatureType();
      EntityBundleImpl bundle = (EntityBundleImpl) bean.getBundle();
      // Copied into a new list so filtering never walks the collection the bundle returned.
      initialize(type, new ArrayList(bundle.getBeansByRootType(type)));
    }
  }

  /**
   * Constructor takes an Entity type.  This case is useful for when the list must consist of all Beans of a certain type.
   *
   * @param type  the Entity type.
   * @param beans the List of beans that this model contains
   */
  BeanListModel(IEntityType type, List beans) {
    _type = null;
    _beans = null;
    _sorted = false;
    initialize(type, beans);
  }

  /**
   * Initialize this model from the array of beans at the end of the given bean path.
   *
   * @param bean     The containing bean for the array of contained beans managed by this model; must not be null
   * @param beanPath BeanPath instance associated with the given field, leading to an array property.
   */
  private void initialize(KeyableBean bean, BeanPath beanPath) {
    // The path must end in an array property, because its value is cast to KeyableBean[] and its
    // component type becomes the model type.
    if ((beanPath.getLeafProperty() == null) || !(beanPath.getLeafProperty() instanceof IArrayPropertyInfo)) {
      throw new IllegalArgumentException("Illegal path passed to initialize().");
    }
    if (bean == null) {
      throw new IllegalArgumentException("Null bean passed to initialize().");
    }
    // Arrays.asList only wraps the array, but initialize copies the surviving beans into a new
    // list.
    initialize(((IArrayPropertyInfo) beanPath.getLeafProperty()).getComponentEntityType(), Arrays.asList((KeyableBean[]) beanPath.getLeafFieldValue(bean)));
  }

  /**
   * Initialize this model
   *
   * @param intrinsicType The intrinsic type of the containing bean
   * @param beansToUse    A list of entity beans to initialize this model
   */
  private void initialize(IEntityType intrinsicType, List beansToUse) {
    _type = intrinsicType;
    _beans = new ArrayList();

    // OK, filter out all of the deleted beans
    Predicate nonDeletedPredicate = BeanModel.getNonDeletedPredicate();
    for (Iterator itr = beansToUse.iterator(); itr.hasNext(); ) {
      final Bean bean = (Bean) itr.next();
      if (nonDeletedPredicate.evaluate(bean)) {
        _beans.add(bean);
      }
    }
  }

  /**
   * Gets a filtered model, i.e. a new model that is a filtered version of this model.
   *
   * @return the filtered model
   */
  public IIntelliTextModel getFilteredModel() {
    // The new model starts unsorted and drops deleted beans again. The filter is carried over so
    // the result can be narrowed further.
    BeanListModel beanListModel = new BeanListModel(_type, getModelUpdatedOrFilteredByPredicate());
    beanListModel.setFilter(getFilter());
    return beanListModel;
  }

  /**
   * Case-sensitive toString() prefix match over _beans in its current order. An empty prefix keeps
   * every bean.
   */
  public IIntelliTextModel getFilteredModel(String strPrefix) {
    // REVISIT?  This could also be a reference to getModel() instead of _beans.
    ArrayList beansToReturn = new ArrayList();
    for (Iterator iterator = _beans.iterator(); iterator.hasNext(); ) {
      KeyableBean bean = (KeyableBean) iterator.next();
      if (bean.toString().startsWith(strPrefix)) {
        beansToReturn.add(bean);
      }
    }
    BeanListModel beanListModel = new BeanListModel(_type, beansToReturn);
    beanListModel.setFilter(getFilter());
    return beanListModel;
  }

  /**
   * Keeps only beans this model already holds, in the subset's order. Duplicates in the subset
   * stay duplicated.
   */
  public PopupListModel createSubset(List subset) {
    List properSubset = new ArrayList(subset.size());
    for (Iterator iterator = subset.iterator(); iterator.hasNext(); ) {
      KeyableBean keyableBean = (KeyableBean) iterator.next();
      if (_beans.contains(keyableBean)) {
        properSubset.add(keyableBean);
      }
    }
    return new BeanListModel(_type, properSubset);
  }

  /**
   * Returns the beans contained in this model, sorted by display name on first access.
   *
   * @return the model list of KeyableBeans
   */
  public List getModel() {
    // Sorts once, on first access. Beans with equal display names fall back to
    // KeyableBeanComparator order.
    if (!_sorted && _beans != null) {
      final KeyableBean[] beanArray = (KeyableBean[]) _beans.toArray(new KeyableBean[_beans.size()]);
      Arrays.sort(beanArray, new DisplayNameComparator());
      _beans = Arrays.asList(beanArray);
      _sorted = true;
    }
    return _beans;
  }

  /**
   * @return the unfiltered model
   */
  public List getUnfilteredModel() {
    // no filtering so just send the model
    return getModel();
  }

  public String getInsertionTextFrom(Object element) {
    // May need to be more or less than toString().
    return element.toString();
  }

  public String getDisplayText(Object element) {
    // May need to be more or less than toString().
    return element.toString();
  }

  public String getTypeName() {
    return _type.getRelativeName();
  }

  /**
   * Returns the first bean whose toString() equals the text exactly, or null. With duplicate
   * texts, which one wins depends on whether getModel has sorted _beans yet.
   */
  public Object parseElement(String strValue) {
    for (Iterator iterator = _beans.iterator(); iterator.hasNext(); ) {
      KeyableBean bean = (KeyableBean) iterator.next();
      if (bean.toString().equals(strValue)) {
        return bean;
      }
    }
    return null;
  }

  public IEntityType getTargetIntrinsicType() {
    return _type;
  }

  /**
   * Orders by display name, then by the base comparator, so beans sharing a name still get a fixed
   * order.
   */
  private static class DisplayNameComparator extends KeyableBeanComparator {
    protected int compareBeans(KeyableBean bean1, KeyableBean bean2) {
      int result = ComparableUtil.compare(bean1.getDisplayName(), bean2.getDisplayName());
      if (result != 0) {
        return result;
      }
      return super.compareBeans(bean1, bean2);
    }
  }
}
