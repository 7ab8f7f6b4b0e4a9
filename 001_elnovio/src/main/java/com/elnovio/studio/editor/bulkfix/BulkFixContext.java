/*
 * Collects Runnable finalizers in the order they are added, and holds a raw Map that operations
 * can share as a cache during one bulk fix run.
 */
package com.elnovio.studio.editor.bulkfix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BulkFixContext
{
  private List<Runnable> _finalizers;
  private Map _ctx;

  public BulkFixContext()
  {
    _finalizers = new ArrayList<Runnable>();
    _ctx = new HashMap();
  }

  public void addFinalizer( Runnable finalizer )
  {
    _finalizers.add( finalizer );
  }

  public Map getContextCache()
  {
    return _ctx;
  }

  public int getFinalizerCount()
  {
    return _finalizers.size();
  }

  /**
   * Returns the live list rather than a copy, so changes made through it affect this context.
   */
  public List<Runnable> getFinalizers()
  {
    return _finalizers;
  }
}
