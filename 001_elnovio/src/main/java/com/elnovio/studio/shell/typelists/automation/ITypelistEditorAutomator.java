/*
 * Declares the calls used to drive a typelist editor programmatically: opening it for edit and
 * saving, the description field, and the typecode, category and filter tables. Rows are reached by
 * typecode or filter name, or by row index. Each table has add, remove, duplicate and select
 * operations, plus assert-style checks that an action is unavailable or that a cell has the
 * expected editability. No behaviour lives here; implementations decide how each call reaches the
 * editor's widgets.
 */
package com.elnovio.studio.shell.typelists.automation;

import com.elnovio.studio.api.automation.IAutomator;

import gw.api.scm.ScmAdapterException;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

@SuppressWarnings({"UnusedDeclaration"})
public interface ITypelistEditorAutomator extends IAutomator
{
  public void openForEdit() throws ScmAdapterException;
  public void saveIfDirty() throws IOException;
  public File getExtensionsDir();

///////////////////////////////// Description Field ///////////////////////////////////////////////////////

  String getTypelistDescription();
  public void setTypelistDescription( String value );
  public Component getTypelistDescriptionWidget();

/////////////////////////////////////// Typecode ///////////////////////////////////////////////////////

  public boolean hasTypecode( String code );
  public boolean hasTypecodeField( String code, String column, Object value );
  // Takes the column before the typecode, unlike hasTypecodeField and setTypecodeField, which take
  // the typecode first; swapping the two still compiles because both are strings.
  public void assertTypecodeFieldEditability( String column, String typecode, boolean expectedEditable );
  public void setTypecodeField( String typecode, String column, Object value );
  public Component getTypecodeFieldWidget( int index, String column );
  public void selectTypecode( String typecode );
  public void addTypecode();
  public int getTypecodeCount();
  public void removeTypecode();
  public void assertCannotRemoveTypecode();
  public void assertCannotAddTypecode();
  public void assertCannotDuplicateTypecode();
  public void duplicateTypecode();
  // Overload that picks the row by index instead of by typecode; getTypecodeCount gives the number
  // of rows.
  public void setTypecodeField( int index, String column, Object value );

//////////////////////////////////////// Category ///////////////////////////////////////////////////////

  public boolean hasCategory( String categoryName, String category );
  // Categories are addressed only by row index, unlike typecodes and filters.
  public void assertCategoryFieldEditability( int index, String field, boolean expectedEditable );
  public void setCategoryField( int index, String field, String value );
  public void addCategory();
  public void removeCategory();
  public void assertCannotRemoveCategory();
  public void selectCategory( int index );
  public void duplicateCategory();
  public boolean hasCategoryList( String categoryName );

  ////////////////////////////////////// Filter /////////////////////////////////////////////////////////

  public void showFilters();
  public boolean hasTypefilter( String typefilter );
  public boolean hasTypefilterField( String typefilter, String column, Object value );
  public void assertTypefilterFieldEditability( String typefilter, String column, boolean expectedEditable );
  public void setTypefilterField( String typefilter, String column, Object value );
  public void selectTypefilter( String typefilter );
  public void addTypefilter();
  public void removeTypefilter();
  public void assertCannotRemoveTypefilter();
  public void duplicateTypefilter();
  public void setTypefilterField( int index, String columnName, Object value );
}
