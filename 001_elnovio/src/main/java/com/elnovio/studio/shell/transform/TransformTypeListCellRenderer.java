/*
 * Renders a fully qualified type name as a bold simple name followed by its package in grey
 * italics.
 */
package com.elnovio.studio.shell.transform;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class TransformTypeListCellRenderer implements ListCellRenderer
{
  public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
  {
    String qname = value.toString();
    String packageName;
    String relativeName;
    // The split is at the last dot, so "java.util.List" shows as List and java.util; a name with
    // no dot is shown in "default package".
    int idx = qname.lastIndexOf( '.' );
    if( idx < 0 )
    {
      packageName = "default package";
      relativeName = qname;
    }
    else
    {
      packageName = qname.substring( 0, idx );
      relativeName = qname.substring( idx + 1 );
    }
    String html = "<html><b>" + relativeName + "</b> <font color=\"7F7F7F\"><i> - " + packageName + "</i></font></html>";
    // Focus is always passed as false, so cells never draw a focus border.
    return new DefaultListCellRenderer().getListCellRendererComponent( list, html, index, isSelected, false );
  }
}
