/*
 * Supplies the rows for the parent-category grid. It takes the typecode's CATEGORYS children and
 * keeps only the CategoryNodes whose typelist is the parent typelist of the typecode's own
 * typelist.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller used to provide rows for the data grid of category rows that identify parent categories in the
 * parent typelist.
 */
public class LOBParentCategoryTableEntityController extends LOBCategoryTableEntityController {

  public LOBParentCategoryTableEntityController(TypecodeNode typecode) {
    super(typecode, TypecodeNode.CATEGORYS);
  }

  @Override
  public List getRows() {
    List allCategories = getAllRows();
    List<Object> filteredCategories = new ArrayList<Object>();
    // When the typecode's typelist has no parent typelist, the loop is skipped and an empty list
    // is returned.
    String parentTypelistName = getParentTypelistName();
    if( parentTypelistName != null ) {
      for( Object allCategory : allCategories ) {
        if( isValidRow( allCategory, parentTypelistName ) ) {
          filteredCategories.add( allCategory );
        }
      }
    }
    return filteredCategories;
  }

  public boolean isValidRow(Object obj) {
    String parentTypelistName = getParentTypelistName();
    // Gives false whenever there is no parent typelist, so callers need no null check of their
    // own.
    return parentTypelistName != null && isValidRow( obj, parentTypelistName );
  }

  private String getParentTypelistName() {
    // The typecode's parent node is its typelist, and that typelist's name is the key into the LOB
    // parent mapping.
    return LOBMetadata.getParentTypelistName(_typecode.getParent().getName());
  }

  private static boolean isValidRow(Object obj, String parentTypelistName) {
    // The match ignores case, so a category naming "BusinessLine" matches a parent typelist named
    // "businessline". Objects that are not CategoryNodes never match.
    return obj instanceof CategoryNode && parentTypelistName.equalsIgnoreCase( ((CategoryNode) obj).getTypelist() );
  }
}
