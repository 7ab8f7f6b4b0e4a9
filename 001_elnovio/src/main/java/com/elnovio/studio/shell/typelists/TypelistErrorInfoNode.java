/*
 * Error node showing one validator error's text for a typelist, with no search location.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.internal.validator.ValidatorError;

class TypelistErrorInfoNode extends TypelistErrorInfoNodeBase {     
  public TypelistErrorInfoNode(String typelistName, ValidatorError error) {
    super(error.getError(), null, typelistName);
  }
}
