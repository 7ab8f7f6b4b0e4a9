/*
 * Lets an edit proceed only when the wrapped action predicate accepts it, so each call simply
 * returns that predicate's answer.
 */
package com.elnovio.studio.intellitext;

import com.elnovio.studio.util.swing.ActionPredicate;

public class ActionPredicatePromptPreFilter
  extends PromptPreFilter
{
  private final ActionPredicate _actionPredicate;

  public ActionPredicatePromptPreFilter( ActionPredicate actionPredicate )
  {
    _actionPredicate = actionPredicate;
  }

  public boolean acceptEdit()
  {
    return _actionPredicate.accept();
  }
}
