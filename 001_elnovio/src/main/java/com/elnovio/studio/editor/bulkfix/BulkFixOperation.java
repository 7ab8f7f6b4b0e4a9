/*
 * Abstract bulk fix step with a fixed category that runs against a shared BulkFixContext;
 * compareTo is left to concrete subclasses.
 */
package com.elnovio.studio.editor.bulkfix;

public abstract class BulkFixOperation implements Comparable
{
  private String _category;

  public BulkFixOperation( String category )
  {
    _category = category;
  }

  public String getCategory()
  {
    return _category;
  }

  public abstract String getDisplayName();

  public abstract void execute( BulkFixContext ctx );

}
