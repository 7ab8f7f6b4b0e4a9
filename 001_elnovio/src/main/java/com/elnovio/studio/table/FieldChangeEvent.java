/*
 * Carries the bean and column whose value changed, with the table entity controller as the event
 * source; getSource narrows the inherited source back to that controller type.
 */
package com.elnovio.studio.table;

import javax.swing.event.ChangeEvent;

public class FieldChangeEvent extends ChangeEvent
{
  private Object _bean;
  private ITableColumnInfo _field;

  public FieldChangeEvent(Object bean, ITableColumnInfo field, ITableEntityController source)
  {
    super(source);
    _bean = bean;
    _field = field;
  }

  public Object getBean()
  {
    return _bean;
  }

  public ITableColumnInfo getField()
  {
    return _field;
  }

  public ITableEntityController getSource()
  {
    return (ITableEntityController) super.getSource();
  }
}
