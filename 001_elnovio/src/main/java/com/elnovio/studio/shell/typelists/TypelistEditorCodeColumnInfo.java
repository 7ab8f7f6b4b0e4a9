/*
 * Code column for typelist nodes. It keeps the id-column editing rules and also locks internal
 * nodes. Any value that is empty or longer than 50 characters is rejected, and the reason is shown
 * in the shell's temporary status text.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.schema.typelists2.InternallyDefinedNodeBase;
import com.elnovio.studio.api.shell.IShell;

import gw.xml.parser2.XMLAttributeDeclaration;

import org.apache.commons.lang.StringUtils;

public class TypelistEditorCodeColumnInfo extends TypelistEditorIdColumnInfo
{
  public TypelistEditorCodeColumnInfo( Class<? extends InternallyDefinedNodeBase> xmlClass,
                                       XMLAttributeDeclaration<?> attr, String displayName)
  {
    super( xmlClass, attr, displayName);
  }

  @Override
  public boolean isEditable(Object bean)
  {
    // The cast assumes every bean is an InternallyDefinedNodeBase.
    return super.isEditable(bean) && !((InternallyDefinedNodeBase )bean).isInternal();
  }

  @Override
  public boolean isValid(Object bean, Object value)
  {
    // For example, a 51-character code fails the length check and its message goes to the status
    // bar. A valid value sets the status to "" and so clears any earlier message.
    String valStr = (String)value;
    String validationIssue = null;
    if (StringUtils.isEmpty(valStr)) {
      validationIssue = "Code cannot be empty.";
    } else if (valStr.length() > 50) {
      validationIssue = "Typelist code value " + valStr + " is more than " + 50 + " characters long.";
    }
    IShell.GET.instance().setTemporaryStatusText( validationIssue == null ? "" : validationIssue );
    return validationIssue == null;
  }
}
