/*
 * Reports a validator error against a named LOB typelist, passing the error text, null and the
 * typelist name to the base node.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.internal.validator.ValidatorError;
import com.elnovio.studio.shell.typelists.TypelistErrorInfoNodeBase;

public class LOBErrorInfoNode extends TypelistErrorInfoNodeBase {
  public LOBErrorInfoNode(String typelistName, ValidatorError error)
  {
    super(error.getError(), null,typelistName);
  }
}
