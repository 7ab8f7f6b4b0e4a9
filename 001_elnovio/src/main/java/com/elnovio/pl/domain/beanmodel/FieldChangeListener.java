package com.elnovio.pl.domain.beanmodel;

import java.util.EventListener;

/**
 * A FieldChangeEvent is fired anytime a bean field is changed.
 *
 */
public interface FieldChangeListener extends EventListener {

  /**
   * Called by BeanModel only when a field's real or partial value differs after setFieldValue.
   */
  void stateChanged(FieldChangeEvent event);

}
