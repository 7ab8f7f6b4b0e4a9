/*
 * Hooks consulted before a document change is applied; as ChainedDocumentFilter uses them,
 * returning false from any method stops that change from going further.
 */
package com.elnovio.studio.intellitext;

import javax.swing.text.AttributeSet;
import javax.swing.text.DocumentFilter;

public interface IDocumentFilterPreFilter
{
  boolean preRemove( DocumentFilter.FilterBypass fb, int offset, int length );
  boolean preInsert( DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr );
  boolean preReplace( DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs );
}
