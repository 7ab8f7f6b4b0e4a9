/*
 * Offers every typelist known to the metadata loader as a completion choice, sorted by name
 * without regard to case. Each choice is inserted as a quoted name and displayed as the bare name.
 * The list is built once in init and kept, because shouldResetModel returns false.
 */
package com.elnovio.studio.intellitext;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.pl.domain.beanmodel.RangeModel;
import com.elnovio.studio.StudioDisplayKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TypelistRangeModel extends RangeModel {

  @Override
  protected void init() {
    List<TypelistNode> allItemsInList = new ArrayList<TypelistNode>();
    try {
      for (String typeListName : MetadataLoader.getInstance().getTypelistNames()) {
        allItemsInList.add(MetadataLoader.getInstance().getTypelist(typeListName));
      }
    } catch(Exception e) {
      // Any failure while loading is rethrown unchecked, and the cause appears only as text in the
      // message.
      throw new RuntimeException("Could not get all typelists: " + e);
    }

    Collections.sort(allItemsInList, new TypeNameComparator());
    _model = allItemsInList;
  }

  @Override
  public String getInsertionTextFrom(Object element) {
    if (element instanceof TypelistNode) {
      return "\"" + ((TypelistNode)element).getName() + "\"";
    } else {
      return element.toString();
    }
  }

  @Override
  public String getDisplayText(Object element) {
    return ((TypelistNode)element).getName();
  }

  public String getTypeName() {
    return StudioDisplayKeys.instance().resolve("TypelistRangeModel.All_Typelists", new String[0]);
  }

  @Override
  public boolean shouldResetModel() {
    return false;
  }

  /**
   * Orders typelists by name ignoring case, so "apple" sorts before "Banana"; both elements must
   * be TypelistNode.
   */
  protected static class TypeNameComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      String name1 = ((TypelistNode) o1).getName();
      String name2 = ((TypelistNode) o2).getName();

      int iResult = name1.compareToIgnoreCase(name2);
      return iResult;
    }
  }

}
