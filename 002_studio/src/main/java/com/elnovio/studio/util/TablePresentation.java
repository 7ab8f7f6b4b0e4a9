package com.elnovio.studio.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.swing.DefaultCellEditor;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Specifies the cell editor and cell renderer used to present
 * the value of the annotated method in a table.
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.METHOD )
public @interface TablePresentation
{
  // the cell editor used to edit the value
  Class<? extends TableCellEditor> editor() default DefaultCellEditor.class;
  
  // the cell renderer used to display the value
  Class<? extends TableCellRenderer> renderer() default DefaultTableCellRenderer.class;

}
