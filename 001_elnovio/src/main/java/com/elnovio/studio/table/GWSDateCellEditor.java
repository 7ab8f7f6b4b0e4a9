/*
 * Cell editor for date columns backed by a calendar text field. Unlike the boolean editor, it
 * builds a fresh calendar model for each cell it opens.
 */
package com.elnovio.studio.table;

import com.elnovio.studio.intellitext.IIntelliTextModel;
import com.elnovio.studio.intellitext.CalendarModel;
import com.elnovio.studio.intellitext.IntelliTextCalendar;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;

import gw.lang.reflect.java.IJavaType;

import java.util.Date;

public class GWSDateCellEditor extends GWSCellEditor
{

  public GWSDateCellEditor(PromptPreFilter promptFilter, CellChangeHandler cellChangeHandler, ITableEntityController beanModel)
  {
    this(new IntelliTextCalendar(null, null, new CalendarModel(null), true), cellChangeHandler, promptFilter, beanModel);
  }

  public GWSDateCellEditor(IntelliTextCalendar intelliTextField, CellChangeHandler cellChangeHandler, PromptPreFilter promptFilter, ITableEntityController beanModel)
  {
    super(intelliTextField, cellChangeHandler, promptFilter, beanModel);
  }

  /**
   * Columns that fail the date type check are rejected. A new CalendarModel is then seeded with
   * the cell's current value, which may be null; a non-Date value would fail the cast.
   */
  public IIntelliTextModel getIntelliTextModel(Object bean, ITableColumnInfo field)
  {
    if (!(field.getProperty().getFeatureType().isAssignableFrom(IJavaType.DATE)))
    {
      throw new IllegalArgumentException("DateCellEditors only work with Date fields.");
    }

    return new CalendarModel((Date) field.getFieldValue(bean));
  }
}
