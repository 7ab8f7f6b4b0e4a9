// Stand-in for the application platform's query predicate (not the real platform).
package com.elnovio.pl.system.gosu.entity;

import gw.lang.reflect.IType;
import java.io.Serializable;

public class BeanMemberPredicate implements Serializable {
  public enum Operator {
    UNCONSTRAINED, EQUALS, NOT_EQUALS, LESS_THAN, GREATER_THAN, STARTS_WITH, CONTAINS, ISNULL, ISNOTNULL
  }

  private final String _strBeanMemberPath;
  private final Operator _operator;
  private final Object _value;

  public BeanMemberPredicate(String strBeanMemberPath, Operator operator, Object value) {
    _strBeanMemberPath = strBeanMemberPath;
    _operator = operator;
    _value = value;
  }

  public static Operator[] getOperators() {
    return Operator.values();
  }

  public static Operator[] getOperators(IType type) {
    return Operator.values();
  }

  public String getStrBeanMemberPath() {
    return _strBeanMemberPath;
  }

  public Object getValue() {
    return _value;
  }
}
