/*
 * Validates that typecodes in two related typelists link to each other through category tags. Each
 * subclass fixes, for each direction, whether a typecode may carry several categories from the
 * other list and whether it may carry none. It then calls validateTypelists with the lists in
 * parent-to-child or child-to-parent order. validateTypelists walks the first list's typecodes,
 * counts the categories that name the second list, checks each one against a table of the second
 * list built by TypeCodesWithCategories, and appends ValidationError entries. Errors never stop
 * the walk; every one is collected in the caller's list.
 */
package com.elnovio.studio.metadata.lob;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.model.AggregateReader;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationError;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public abstract class BusinessLineTypelistRelationship
{
  // Base class for each of the four diff typelist relationships.

  protected final String _typeList1;
  protected final String _typeList2;

  protected BusinessLineTypelistRelationship(String typeList1, String typeList2)
  {
    _typeList1 = typeList1;
    _typeList2 = typeList2;
  }

  /**
   * Skips a typecode that is retired or has no code, and compares the category's typelist name
   * ignoring case. For example, with multipleCategoriesAllowed false, a typecode holding two
   * categories from typeList2 gets one error for the count, plus one for each category that lacks
   * its symmetric link.
   */
  protected void validateTypelists(List<ValidationError> errors, Module module,
                                   String typeList1, String typeList2,
                                   boolean multipleCategoriesAllowed,
                                   boolean zeroLengthCategoryListAllowed)
  {
    AggregateReader reader = AggregateReader.forTypelistName(module, typeList1);

    // Built fresh on each call through the private constructor, so the static cache is neither
    // read nor filled here.
    TypeCodesWithCategories typeCodesWithCategories = new TypeCodesWithCategories(module, typeList2);

    // parse the XML inspecting the contents of typekeys and categories among the files
    for (XmlTag tk1 : reader.subTags("typecode")) {
      if (TypeCodesWithCategories.isRetired(tk1)) {
        continue;
      }
      String tk1Name = tk1.getAttributeValue("name");
      String tk1Code = tk1.getAttributeValue("code");
      String catCode;

      if(tk1Code == null)
      {
        // typecodes without a code cannot be validated
        continue;
      }

      XmlTag[] categories = tk1.findSubTags("category");
      int numCategoriesOfList2 = 0;
      boolean errorFound = false;
      for(XmlTag cat : categories)
      {
        String catTypelist = cat.getAttributeValue("typelist");
        if(typeList2.equalsIgnoreCase(catTypelist))
        {
          numCategoriesOfList2++;

          catCode = cat.getAttributeValue("code");
          // A category without a code still counts toward the totals below but is not checked for
          // symmetry.
          if(catCode == null)
          {
            continue;
          }
          // Symmetric means that typeList2's typecode catCode has a category whose code is tk1Code
          // and whose typelist is typeList1, all compared in lower case. For example, code auto on
          // list A with category pa from B passes only if B's typecode pa holds category auto with
          // typelist A.
          if (!typeCodesWithCategories.hasCategory(catCode, typeList1, tk1Code))
          {
            addError("Typekey code [" + tk1Code + "] on typelist [" + typeList1 + "] has category code [" + catCode + "] from typelist [" + typeList2 + "]" +
                     " which does not have the symmetric category", errors, tk1);
            errorFound = true;
          }
        }
      }

      if(!zeroLengthCategoryListAllowed && numCategoriesOfList2 == 0)
      {
        addError("Typekey code [" + tk1Code + "] on typelist [" + typeList1 + "] does not have any categories from typelist [" + typeList2 + "], but is required to have at least one", errors, tk1);
        errorFound = true;
      }

      if(numCategoriesOfList2 > 1 && !multipleCategoriesAllowed)
      {
        addError("Multiple categories from typelist [" + typeList2 + "] found on typekey code [" + tk1Code + "] on typelist [" + typeList1 + "]", errors, tk1);
        errorFound = true;
      }

      // at this point, if an error has been detected
      // let's just check for a common scenario that could throw the user off if they're not already familiar with it
      if(errorFound)
      {
        // Only after an error has been found for this typecode does it check whether one source
        // file repeats the code, and if so it adds a hint.
        if(checkForDuplicateNames(module, tk1Code, typeList1))
        {
          addError("Typekey code [" + tk1Code + "] on typelist [" + typeList1 + "] shares the name [" + tk1Name + "] with at least one other typekey on [" + typeList1 + "]" +
              " - this may be the cause of errors", errors, tk1);
        }
      }
    }
  }

  /**
   * Lookup table for one typelist: it maps each lower-cased typecode code to a map from
   * lower-cased category code to the set of lower-cased typelist names those categories give.
   */
  static class TypeCodesWithCategories {
    // Large tables, we want to compute at most once
    static final Map<String, TypeCodesWithCategories> cache= new HashMap<>();
    final Map<String, Map<String, Set<String>>> table;

    public static void clearCache() {
      cache.clear();
    }

    /**
     * Builds the table on the first request for a name and returns the stored one afterwards.
     */
    public static TypeCodesWithCategories get(Module module, String typelistName) {
      TypeCodesWithCategories result = cache.get(typelistName);
      if (result == null) {
        result = new TypeCodesWithCategories(module, typelistName);
        cache.put(typelistName, result);
      }
      return result;
    }

    private TypeCodesWithCategories(Module module, String typelistName) {
      AggregateReader typecodes = AggregateReader.forTypelistName(module, typelistName).subTags("typecode");
      // The merge functions keep toMap from throwing on duplicate keys. A typecode code seen
      // several times merges its category maps, and a category code repeated under one typecode
      // unions its typelist sets.
      table = typecodes.stream()
              .collect(Collectors.toMap(
                      typecode -> val(typecode, "code"),
                      typecode -> Arrays.stream(typecode.findSubTags("category"))
                              .collect(Collectors.toMap(
                                      category -> val(category, "code"),
                                      category -> Collections.singleton(val(category, "typelist")),
                                      TypeCodesWithCategories::merge
                              )),
                      TypeCodesWithCategories::mergeCategories
              ));
    }

    /**
     * Copies m1, then merges each key of m2 into the copy, joining the sets of any shared category
     * code.
     */
    private static Map<String, Set<String>> mergeCategories(Map<String, Set<String>> m1, Map<String, Set<String>> m2) {
      Map<String, Set<String>> result = new HashMap<>(m1);
      m2.forEach((k, v) -> result.merge(k, v, TypeCodesWithCategories::merge));
      return result;
    }

    static String val(@NotNull XmlTag tag, @NotNull String attrName) {
      String attributeValue = tag.getAttributeValue(attrName);
      return attributeValue == null ? null : attributeValue.toLowerCase();
    }

    /**
     * Returns a new set, because the singleton sets built in the constructor cannot be modified.
     */
    static Set<String> merge(Set<String> o1, Set<String> o2) {
      Set<String> result = new HashSet<>(o1);
      result.addAll(o2);
      return result;
    }

    /**
     * Only a retired value of true, in any letter case, counts; a missing attribute gives false.
     */
    static boolean isRetired(@NotNull XmlTag tag) {
      return Boolean.parseBoolean(val(tag, "retired"));
    }

    /**
     * A missing typecode or category falls back to an empty map or set, so the answer is false
     * rather than an exception. All three arguments are lower-cased to match the table's keys.
     */
    boolean hasCategory(String catCode, String otherTypeList, String otherTypeCode) {
      Map<String, Set<String>> category = table.getOrDefault(catCode.toLowerCase(), Collections.EMPTY_MAP);
      return category.getOrDefault(otherTypeCode.toLowerCase(), Collections.EMPTY_SET).contains(otherTypeList.toLowerCase());
    }
  }

  /**
   * Check whether a single source file of this typelist holds more than one typekey with the given code
   * @return Returns <code>true</code> if the code is used more than once within one source file of the typelist, <code>false</code> otherwise
   */
  private boolean checkForDuplicateNames(Module module, String code, String typeList)
  {
    Collection<VirtualFile> files = MDUtil.getTypelistSourceFiles(module, typeList);
    for(VirtualFile file : files)
    {
      XmlFile xmlFile = (XmlFile) PsiManager.getInstance(module.getProject()).findFile(file);
      // Files that do not resolve to an XML file with a root tag are skipped.
      if(xmlFile != null && xmlFile.getRootTag() != null)
      {
        XmlTag rootTag = xmlFile.getRootTag();
        // The hit count restarts for each file, so the same code in two different files does not
        // count. Only direct typecode children of the root are searched, and the loop returns as
        // soon as a second hit appears.
        int hits = 0;
        for(XmlTag typecode : rootTag.findSubTags("typecode"))
        {
          if(code.equals(typecode.getAttributeValue("code")))
          {
            ++hits;
          }
          if(hits > 1)
            return true;
        }
      }
    }
    return false;
  }

  /**
   * Neither direction allows several categories, and each side's flag decides whether it may have
   * none.
   */
  public static class OneToOne extends BusinessLineTypelistRelationship
  {
    private boolean _typeList1CanHaveNullFK;
    private boolean _typeList2CanHaveNullFK;

    public OneToOne(String typeList1, String typeList2, boolean typeList1CanHaveNullFK, boolean typeList2CanHaveNullFK)
    {
      super(typeList1, typeList2);

      _typeList1CanHaveNullFK = typeList1CanHaveNullFK;
      _typeList2CanHaveNullFK = typeList2CanHaveNullFK;
    }

    public void validateParentToChild(Module module, List<ValidationError> errors) {
      validateTypelists(errors, module,
        _typeList1, _typeList2,
        false, _typeList1CanHaveNullFK);
    }

    public void validateChildToParent(Module module, List<ValidationError> errors) {
      validateTypelists(errors, module,
        _typeList2, _typeList1,
        false, _typeList2CanHaveNullFK);
    }
  } //end OneToOne

  /**
   * A typeList1 typecode may carry several categories from typeList2, and none only if
   * nullArraysAllowed. A typeList2 typecode may carry at most one from typeList1, and none only if
   * nullFKsAllowed.
   */
  public static class OneToMany extends BusinessLineTypelistRelationship {
    private boolean _nullArraysAllowed;
    private boolean _nullFKsAllowed;

    public OneToMany(String typeList1, String typeList2,
                     boolean nullArraysAllowed /*used for typelist1 */, boolean nullFKsAllowed /*used for typelist2 */) {
      super(typeList1, typeList2);
      _nullArraysAllowed = nullArraysAllowed;
      _nullFKsAllowed = nullFKsAllowed;

    }

    public void validateParentToChild(Module module, List<ValidationError> errors) {
      validateTypelists(errors, module,
        _typeList1, _typeList2,
        true, _nullArraysAllowed);
    }

    public void validateChildToParent(Module module, List<ValidationError> errors) {
      validateTypelists(errors, module,
        _typeList2, _typeList1,
        false, _nullFKsAllowed);
    }
  }

  /**
   * The mirror of OneToMany: a typeList1 typecode holds at most one category from typeList2, while
   * typeList2 typecodes may hold several from typeList1.
   */
  public static class ManyToOne extends BusinessLineTypelistRelationship {
    private boolean _nullFKsAllowed;
    private boolean _nullArraysAllowed;

    public ManyToOne(String typeList1, String typeList2, boolean nullArraysAllowed /* used for typelist2 */, boolean nullFKsAllowed /*used for typelist1 */) {
      super(typeList1, typeList2);
      _nullFKsAllowed = nullFKsAllowed;
      _nullArraysAllowed = nullArraysAllowed;
    }

    public void validateParentToChild(Module module, List<ValidationError> errors) {
      validateTypelists(errors, module,
        _typeList1, _typeList2,
        false, _nullFKsAllowed);
    }

    public void validateChildToParent(Module module, List<ValidationError> errors) {
      validateTypelists(errors, module,
        _typeList2, _typeList1,
        true, _nullArraysAllowed);
    }
  }

  /**
   * Both directions allow several categories, and each side's flag decides whether it may have
   * none.
   */
  public static class ManyToMany extends BusinessLineTypelistRelationship {

    private boolean _typeList1CanHaveNullArray;
    private boolean _typeList2CanHaveNullArray;

    public ManyToMany(String typeList1, String typeList2, boolean typeList1CanHaveNullArray, boolean typeList2CanHaveNullArray) {
      super(typeList1, typeList2);
      _typeList1CanHaveNullArray = typeList1CanHaveNullArray;
      _typeList2CanHaveNullArray = typeList2CanHaveNullArray;
    }

    public void validateParentToChild(Module module, List<ValidationError> errors) {
      validateTypelists(errors, module,
        _typeList1, _typeList2,
        true, _typeList1CanHaveNullArray);
    }

    public void validateChildToParent(Module module, List<ValidationError> errors) {
      validateTypelists(errors, module,
        _typeList2, _typeList1,
        true, _typeList2CanHaveNullArray);
    }
  } // end ManyToMany

  /**
   * The same text fills both message arguments of ValidationError, which is anchored on the
   * offending typecode tag.
   */
  private void addError(String message, List<ValidationError> errors, XmlTag location) {
    errors.add(new ValidationError(message, message, location));
  }
}
