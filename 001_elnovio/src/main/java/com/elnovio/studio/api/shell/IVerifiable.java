package com.elnovio.studio.api.shell;

import com.elnovio.studio.SourceInfoTree;

/**
 * Interface for something that supports verify
 */
public interface IVerifiable
{
  /**
   * Verify a portion of a view or a region of a call stack. Incremental versions
   * are used to refresh the display during debugging.
   *
   *
   * @param bIncremental if the verify is incremental (no scrubbing against the
   *                     resource tree is required for resource trees) - ignored for views
   *
   * @param bPersist a flag that indicates that items should persist in the display
   *                 (red squigglies, etc.)
   *
   * @param iLineRange a range of lines in which to verify. The caller can modify
   *                   this range to reflect actual changes. - ignored for resource trees
   *
   * @param iColumnRange a range of columns in which to verify. The caller can modify
   *                     this range to reflect actual changes. - ignored for resource trees
   *
   * @return a SourceInfoTree of verify results
   */
  SourceInfoTree verify(boolean bIncremental, boolean bPersist, int[] iLineRange, int[] iColumnRange);

  /**
   * If a view returns true from this method, then step verify calls verify() after every widespread
   * change.
   */
  boolean alwaysVerifyInIncrementalMode();
}
