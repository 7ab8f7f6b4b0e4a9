package com.elnovio.pl.domain.beanmodel;

import com.elnovio.commons.entity.KeyableBean;

import gw.entity.IEntityPropertyInfo;

import javax.swing.event.ChangeEvent;

/**
 * Event that is fired when a field of an bean is changed.
 *
 */
public class FieldChangeEvent extends ChangeEvent {

  private KeyableBean _bean;
  private IEntityPropertyInfo _field;

  /**
   * Create new FieldChangeEvent
   *
   * @param bean        the KeyableBean
   * @param field       the IEntityPropertyInfo for the KeyableBean
   * @param beanModel the model that fired this event
   */
  public FieldChangeEvent(KeyableBean bean, IEntityPropertyInfo field, BeanModel beanModel) {
    // The model is the event source, so getSource() returns the firing BeanModel. The event
    // carries no value; listeners read the current one from the bean.
    super(beanModel);
    _bean = bean;
    _field = field;
  }

  /**
   * @return the KeyableBean
   */
  public KeyableBean getBean() {
    return _bean;
  }

  /**
   * @return the field
   */
  public IEntityPropertyInfo getField() {
    return _field;
  }

}
