package com.elnovio.studio.util.swing;

public interface ActionPredicate
{
  /**
   * Shared predicate that always accepts, for callers that need no guard.
   */
  public static ActionPredicate TRUE = new ActionPredicate()
  {
    public boolean accept()
    {
      return true;
    }
  };

  /**
   * Return true if the action should be allowed to proceed; return false
   * if the action should not proceed.
   * @return true to allow the action, false to refuse the action
   */
  public boolean accept();
}
