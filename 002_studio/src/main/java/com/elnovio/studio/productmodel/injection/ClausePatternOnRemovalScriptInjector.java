/*
 * Reuses the clause-pattern initialize-script injector, changing only the field name it reports to
 * OnRemovalScript.
 */
package com.elnovio.studio.productmodel.injection;

public class ClausePatternOnRemovalScriptInjector extends ClausePatternInitializeScriptInjector {

  public ClausePatternOnRemovalScriptInjector( String parentElement ) {
    super( parentElement );
  }

  @Override
  public String getFieldName() {
    return "OnRemovalScript";
  }

}
