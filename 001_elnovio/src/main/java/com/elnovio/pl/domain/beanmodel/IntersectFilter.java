package com.elnovio.pl.domain.beanmodel;

import com.elnovio.commons.entity.KeyableBean;

import org.apache.commons.collections.Predicate;

/**
 * A filter that performs a logical <b>AND</b> between two predicates.
 * <p/>
 */
public class IntersectFilter extends BinaryFilter {

  public IntersectFilter(Predicate filter1, Predicate filter2) {
    super(filter1, filter2);
  }

  public boolean evaluate(Object object) {
    KeyableBean bean = (KeyableBean) object;
    // Short-circuits: the second predicate runs only when the first accepts the bean.
    return evaluateFirst(bean) && evaluateSecond(bean);
  }
}
