/*
 * Column for an attribute that holds Gosu code text. Cells are edited with a GosuTableCellEditor
 * tied to the given PSI context and entity-names editor, and drawn by a plain
 * DefaultTableCellRenderer rather than an annotation-driven one. Text is XML-escaped through
 * PCFPsiUtil before storing and unescaped on read, so the table shows and edits the raw code.
 */
package com.elnovio.studio.xml.ui;

import com.elnovio.studio.entitynames.dom.Column;
import com.elnovio.studio.entitynames.ui.EntityNamesEditor;
import com.elnovio.studio.entitynames.ui.GosuTableCellEditor;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.xml.reflect.DomAttributeChildDescription;

import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.lang.StringEscapeUtils;
import org.jetbrains.annotations.Nullable;

public class GosuAttributeColumnInfo extends LocalizableAttributeColumnInfo<String>
{
  public GosuAttributeColumnInfo( DomAttributeChildDescription desc, PsiElement context, EntityNamesEditor parent, String displayName )
  {
    super( desc.getName(), desc.getGetterMethod(), new GosuTableCellEditor( context, parent ), new DefaultTableCellRenderer(), String.class, displayName, parent );
  }

  @Override
  public @Nullable String valueOf( Column column )
  {
    // Reverses the escaping done in setValue, so stored "&lt;" displays as "<"; a null value stays
    // null.
    return StringEscapeUtils.unescapeXml( super.valueOf( column ) );
  }

  @Override
  public void setValue( Column column, String value )
  {
    // Escaping happens before delegation, so the value handed to the DOM is the escaped form.
    value = PCFPsiUtil.escapeXml( value );
    super.setValue( column, value );
  }
}
