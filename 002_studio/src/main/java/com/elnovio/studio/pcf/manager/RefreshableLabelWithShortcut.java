/*
 * Extends the attribute-driven label to mark a keyboard shortcut taken from the tag's shortcut
 * attribute. refresh builds the evaluated text as the parent does, then either underlines the
 * shortcut character inside it with HTML or appends the shortcut in parentheses when
 * StudioPCFConfigManager.findDisplayedMnemonicIndex reports no match.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ActionBaseNode;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.intellij.psi.xml.XmlTag;

public class RefreshableLabelWithShortcut extends RefreshableLabel
{
  public RefreshableLabelWithShortcut( XmlTag node, String defaultValue )
  {
    super( node, defaultValue );
  }

  @Override
  public void refresh()
  {
    String value = getValue( getNode() );
    String shortcutStr = getShortcut( getNode() );
    // A missing or empty attribute means no shortcut, and only the first character of a longer
    // value is used.
    Character shortcut = shortcutStr == null || shortcutStr.length() == 0 ? null : shortcutStr.charAt( 0 );
    if( shortcut != null )
    {
      int index = StudioPCFConfigManager.findDisplayedMnemonicIndex( value, shortcut );
      if( index != -1 )
      {
        // For example, value "Delete" with a returned index of 0 becomes
        // "<html><u>D</u>elete</html>".
        setText( "<html>" + value.substring( 0, index ) + "<u>" + value.charAt( index ) + "</u>" +
                 value.substring( index + 1 ) + "</html>" );
      }
      else
      {
        // With no index found, value "Delete" and shortcut 'X' give "Delete(X)".
        setText( value + "(" + shortcut + ")" );
      }
    }
    else
    {
      setText( value );
    }
  }

  public String getShortcut( XmlTag node )
  {
    return PCFPsiUtil.getAttributeValue( node, ActionBaseNode.SHORTCUT.getAttributeName() );
  }
}
