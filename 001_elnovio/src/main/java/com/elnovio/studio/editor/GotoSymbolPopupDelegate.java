/*
 * Turns a typed name prefix into a wildcard pattern, looks it up with
 * FeatureInfoRecordFinder.findByName and returns the matches sorted case-insensitively by feature
 * name.
 */
package com.elnovio.studio.editor;

import com.elnovio.util.ArgCheck;

import gw.lang.tidb.FeatureInfoRecordFinder;
import gw.lang.tidb.IFeatureInfoRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

class GotoSymbolPopupDelegate
{
  /*******************************************************
   *                  STATIC METHODS                     *
   *******************************************************/
  public static List<IFeatureInfoRecord> filter(FeatureInfoRecordFinder finder, String prefix)
  {
    // The prefix must not be null; an empty prefix or a null finder yields the shared empty list.
    ArgCheck.nonNull(prefix, "prefix");
    List<IFeatureInfoRecord> symbolsFound;
    if (finder != null && prefix.length() > 0)
    {
      // A trailing "*" or space keeps the pattern as typed; otherwise "*" is appended, so "get"
      // becomes "get*".
      if (!prefix.endsWith("*") && !prefix.endsWith(" "))
      {
        prefix = prefix + "*";
      }
      // Every "*" becomes "%", so "get*" becomes "get%" and "a*b " becomes "a%b ".
      prefix = prefix.replaceAll("\\*", "%");
      Set<IFeatureInfoRecord> features = finder.findByName(prefix);
      symbolsFound = new ArrayList<IFeatureInfoRecord>(features);
      Collections.sort(symbolsFound, new Comparator<IFeatureInfoRecord>()
      {
        public int compare(IFeatureInfoRecord o1, IFeatureInfoRecord o2)
        {
          return o1.getFeatureInfoID().getFeatureName().toLowerCase().compareTo(o2.getFeatureInfoID().getFeatureName().toLowerCase());
        }
      });
    }
    else
    {
      symbolsFound = TypeInfoDatabasePopupUtil.EMPTY_LIST;
    }
    return symbolsFound;
  }
}
