/*
 * Offers the typefilters of the typelist named in a linked field as completion choices. Each
 * choice is inserted as a quoted name and displayed as the bare name. Because shouldResetModel
 * returns true, the list is rebuilt from the field's current value whenever the model is reset.
 */
package com.elnovio.studio.intellitext;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.typelists2.TypefilterNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.pl.domain.beanmodel.RangeModel;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.editor.RangeIntelliTextField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TypefilterRangeModel extends RangeModel {
  private RangeIntelliTextField _typelistField;

  public TypefilterRangeModel(RangeIntelliTextField typelistField) {
    _typelistField = typelistField;
  }

  protected void init() {
    _model = getTypefiltersFromUpdatedTypeList();
  }

  @Override
  public String getInsertionTextFrom(Object element) {
    if (element instanceof TypefilterNode) {
      // Wraps the name in double quotes, so a typefilter named Open is inserted as "Open" with the
      // quotes.
      return "\""+((TypefilterNode) element).getName() + "\"";
    } else {
      return element.toString();
    }
  }

  @Override
  public String getDisplayText(Object element) {
    // Assumes every element is a TypefilterNode; any other element fails the cast.
    return ((TypefilterNode) element).getName();
  }

  public String getTypeName() {
    return StudioDisplayKeys.instance().resolve("TypefilterRangeModel.All_Typefilters", new String[0]);
  }

  @Override
  public boolean shouldResetModel() {
    return true;
  }

  @Override
  public void resetModel() {
    _model = getTypefiltersFromUpdatedTypeList();
  }

  /**
   * Walks every typelist name from the loader and returns the typefilters of the first typelist
   * whose name equals the field's current value. It returns an empty list when there is no field
   * or when no name matches.
   */
  private List getTypefiltersFromUpdatedTypeList() {
    List typefiltersList = new ArrayList();
    if (_typelistField != null) {
      Object typelistInField = _typelistField.getValue();
      TypelistNode typelist;
      MetadataLoader loader = MetadataLoader.getInstance();
      for (Iterator iterator = loader.getTypelistNames().iterator(); iterator.hasNext();) {
        String name = (String) iterator.next();
        typelist = loader.getTypelist(name);
        // The field value is compared as an Object, so a value that is not a String never matches.
        if (typelist.getName().equals(typelistInField)) {//only consider typelist matching the name
          typefiltersList = typelist.getTypefilters();
          break;
        }
      }
    }
    return typefiltersList;
  }
}
