package com.elnovio.pl.domain.beanmodel;

import com.elnovio.commons.entity.KeyableBean;

import org.apache.commons.collections.Predicate;

/**
 * A filter that performs a logical <b>OR</b> between two predicates.
 * <p/>
 */
public class UnionFilter extends BinaryFilter {

  public UnionFilter(Predicate filter1, Predicate filter2) {
    super(filter1, filter2);
  }

  public boolean evaluate(Object object) {
    KeyableBean bean = (KeyableBean) object;
    // Short-circuits: the second predicate runs only when the first rejects the bean.
    return evaluateFirst(bean) || evaluateSecond(bean);
  }
}
