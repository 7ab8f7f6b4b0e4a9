/*
 * Holds two predicates that subclasses combine on one KeyableBean: IntersectFilter with AND,
 * UnionFilter with OR, both through evaluateFirst and evaluateSecond.
 */
package com.elnovio.pl.domain.beanmodel;

import com.elnovio.commons.entity.KeyableBean;

import org.apache.commons.collections.Predicate;

/**
 * Abstract Predicate which is used to logically combine two Predicates.
 */
public abstract class BinaryFilter implements Predicate {

  private Predicate _filter1;
  private Predicate _filter2;

  public BinaryFilter(Predicate filter1, Predicate filter2) {
    _filter1 = filter1;
    _filter2 = filter2;
  }

  /**
   * Both subclasses call this first and short-circuit, so the second predicate may never run.
   */
  protected boolean evaluateFirst(KeyableBean bean) {
    return _filter1.evaluate(bean);
  }

  protected boolean evaluateSecond(KeyableBean bean) {
    return _filter2.evaluate(bean);
  }

}
