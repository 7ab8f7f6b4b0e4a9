/*
 * Table controller over one child list of a typecode. It hides rows whose typelist is the parent
 * or child typelist of the typecode's own typelist, and for exposure typelists also the incident
 * typelist. getRows applies that filter, while getAllRows gives the unfiltered rows from the
 * superclass.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNodeBase;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.studio.table.XMLNodeTableEntityController;

import gw.xml.parser2.XMLChildListDeclaration;

import java.util.ArrayList;
import java.util.List;

public class LOBCategoryTableEntityController extends XMLNodeTableEntityController
{
  TypecodeNode _typecode;
  
  @SuppressWarnings({"rawtypes"})
  public LOBCategoryTableEntityController(TypecodeNode typecode, XMLChildListDeclaration<? extends CategoryNodeBase> list)
  {
    //noinspection unchecked
    super( typecode, (XMLChildListDeclaration) list );
    _typecode = typecode;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public List getRows()
  {
    // filter duplicates with parent and children code
    List allCategories = getAllRows();
    List<CategoryNodeBase> filteredCategories = new ArrayList<CategoryNodeBase>();
    String typelistName = _typecode.getParent().getName();

    String parentListName = LOBMetadata.getParentTypelistName( typelistName );
    String childListName = LOBMetadata.getChildTypelistName( typelistName );
    // filter incidents on ...Exposures typelist
    String otherListName = LOBMetadata.isExposureType( typelistName ) ? LOBMetadata.getIncidentName() : null;
    for(Object allCategory : allCategories)
    {
      CategoryNodeBase category = (CategoryNodeBase) allCategory;
      String typelist = category.getTypelist();

      // A null name turns its test off, and names match case-insensitively; with parent list "A"
      // and no child or incident list, rows with typelist "a" are dropped and all others kept.
      if( ( parentListName == null || !parentListName.equalsIgnoreCase( typelist ) ) &&
          ( childListName == null || !childListName.equalsIgnoreCase( typelist ) ) &&
          ( otherListName == null || !otherListName.equalsIgnoreCase( typelist ) ))
      {
        filteredCategories.add( category );
      }
    }

    return filteredCategories;
  }

  public TypecodeNode getTypecode()
  {
    return _typecode;
  }

  protected List getAllRows()
  {
    return super.getRows();
  }

}
