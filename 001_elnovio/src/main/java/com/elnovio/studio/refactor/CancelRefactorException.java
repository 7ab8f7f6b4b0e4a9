package com.elnovio.studio.refactor;

/**
 * Indicates that the refactoring was cancelled.
 *
 */
public class CancelRefactorException extends RuntimeException
{
  /**
   * Unchecked, so a cancel can unwind through callers without being declared.
   */
  public CancelRefactorException()
  {
    super();
  }

  public CancelRefactorException( String s )
  {
    super( s );
  }
}
