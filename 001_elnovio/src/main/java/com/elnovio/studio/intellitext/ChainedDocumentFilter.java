package com.elnovio.studio.intellitext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.DocumentFilter;

/**
 * Document filter that runs a chain of pre-filters before an edit.
 * Any pre-filter can prevent the edit from proceeding.
 */
public class ChainedDocumentFilter
  extends FilteredDocumentFilter
{
  /**
   * Raw list of IDocumentFilterPreFilter. Any other element type fails with ClassCastException in
   * the pre-methods.
   */
  private List _preFilters = new ArrayList();

  public ChainedDocumentFilter()
  {
    super();
  }

  /**
   * Executes the pre-filters; returns false if any of them rejects the remove.
   */
  public boolean preRemove(DocumentFilter.FilterBypass fb, int offset, int length)
  {
    // With no pre-filters the remove proceeds. The first rejection stops the loop, so later
    // pre-filters are not called.
    boolean bStatus = true;

    // Allow pre-filters to inhibit the remove operation.
    Iterator iter = _preFilters.iterator();
    while(iter.hasNext()) {
      IDocumentFilterPreFilter preFilter = (IDocumentFilterPreFilter)iter.next();
      if(!preFilter.preRemove(fb, offset, length)) {
        return false;
      }
    }

    return bStatus;
  }

  /**
   * Executes the pre-filters; returns false if any of them rejects the insert.
   */
  public boolean preInsert(DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr)
  {
    // Same rule as preRemove: no pre-filters means allow, and the first rejection ends the chain.
    boolean bStatus = true;

    // Allow pre-filters to inhibit the insert operation.
    Iterator iter = _preFilters.iterator();
    while(iter.hasNext()) {
      IDocumentFilterPreFilter preFilter = (IDocumentFilterPreFilter)iter.next();
      if(!preFilter.preInsert(fb, offset, string, attr)) {
        return false;
      }
    }

    return bStatus;
  }

  /**
   * Executes the pre-filters; returns false if any of them rejects the replace.
   */
  public boolean preReplace(DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
  {
    // Same rule as preRemove: no pre-filters means allow, and the first rejection ends the chain.
    boolean bStatus = true;

    // Allow pre-filters to inhibit the replace operation.
    Iterator iter = _preFilters.iterator();
    while(iter.hasNext()) {
      IDocumentFilterPreFilter preFilter = (IDocumentFilterPreFilter)iter.next();
      if(!preFilter.preReplace(fb, offset, length, text, attrs)) {
        return false;
      }
    }

    return bStatus;
  }

  /**
   * Use this method to add a pre-filter to the document filter.
   * Note that when more than one pre-filter exists, they are executed in the
   * order in which they were added to the ChainedDocumentFilter.
   *
   * @param preFilter a pre-filter to be executed before an edit
   */
  public void addPreFilter(IDocumentFilterPreFilter preFilter)
  {
    _preFilters.add(preFilter);
  }

  /**
   * Use this method to remove a pre-filter from the filter chain.
   *
   * @param preFilter the specific pre-filter to remove
   * @return true if the pre-filter list had contained the filter
   */
  public boolean removePreFilter(IDocumentFilterPreFilter preFilter)
  {
    // If the same pre-filter was added twice, only its first occurrence is removed.
    return _preFilters.remove(preFilter);
  }
}
