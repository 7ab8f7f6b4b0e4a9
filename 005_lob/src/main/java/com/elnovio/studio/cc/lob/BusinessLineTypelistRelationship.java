/*
 * Models a pairing of two typelists whose keys refer to each other through their categories, and
 * answers lookups and consistency checks over it. A lookup takes a key from either list, treats
 * the list whose relative name differs from the key's own as the other side, and keeps only the
 * key's categories that belong to that side. Each subclass chooses, through canGetForeignKey and
 * canGetArray, which side yields a single key and which yields a list. validate runs the
 * subclass's two directional checks, each built on validateTypelists with its own flags, and
 * validateAndThrow folds all errors into one exception.
 */
package com.elnovio.studio.cc.lob;

import com.google.common.collect.Sets;
import com.elnovio.commons.metadata.internal.validator.ValidatorError;

import gw.entity.ITypeList;
import gw.entity.TypeKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BusinessLineTypelistRelationship {
  /**
   * The side a key belongs to is decided by comparing relative names with _typeList1, so if both
   * lists share a relative name every key is treated as belonging to list 1 and list 2 is always
   * the other side.
   */
  protected ITypeList _typeList1;
  protected ITypeList _typeList2;

  protected BusinessLineTypelistRelationship(ITypeList typeList1, ITypeList typeList2) {
    _typeList1 = typeList1;
    _typeList2 = typeList2;
  }

  /**
   * Returns the first category of typeKey that belongs to the other list, returns null for a null
   * key, and throws if the subclass forbids the lookup or no category matches; with categories [a
   * retired, b] from the other list, evenIfRetired false gives b and true gives a.
   */
  public TypeKey getForeignKey(TypeKey typeKey, boolean evenIfRetired) {
    if (typeKey == null) {
      return null;
    }

    if (!canGetForeignKey(typeKey)) {
      throw new IllegalArgumentException("Cannot get foreign key");
    }

    // the typelist on the other side of the relationship
    String listName = typeKey.getIntrinsicType().getRelativeName().equals(_typeList1.getRelativeName()) ? _typeList2.getRelativeName() : _typeList1.getRelativeName();
    // The order of getCategories decides which category wins when several qualify.
    for (TypeKey category : typeKey.getCategories()) {
      if (isInTypelist(category, listName, evenIfRetired)) {
        return category;
      }
    }

    throw new IllegalArgumentException("Typekey [" + typeKey.getUnlocalizedName() + "] from list [" + typeKey.getIntrinsicType().getRelativeName() + "] does not have a category from list [" + listName + "]");
  }

  /**
   * Collects every qualifying category in category order into a new ArrayList, but a null key
   * yields the immutable Collections.emptyList, so callers must not add to that result.
   */
  public List getList(TypeKey typeKey, boolean includeRetired) {
    if (typeKey == null) {
      return Collections.emptyList();
    }

    if (!canGetArray(typeKey)) {
      throw new IllegalArgumentException("Cannot get array");
    }

    List list = new ArrayList();
    String listName = typeKey.getIntrinsicType().getRelativeName().equals(_typeList1.getRelativeName()) ? _typeList2.getRelativeName() : _typeList1.getRelativeName();
    for (TypeKey category : typeKey.getCategories()) {
      if (isInTypelist(category, listName, includeRetired)) {
        list.add(category);
      }
    }
    return list;
  }

  /**
   * Drops duplicates and order; the element type T is not checked, so a wrong T only fails when
   * elements are read.
   */
  public <T extends TypeKey> Set<T> getSet(TypeKey typeKey, boolean includeRetired) {
    return new HashSet<T>(getList(typeKey, includeRetired));
  }

  /**
   * The null check keeps a null key on the empty-array path without calling getList.
   */
  public TypeKey[] getArray(TypeKey typeKey, boolean includeRetired) {
    if (typeKey == null) {
      return new TypeKey[]{};
    }

    List<TypeKey> result = getList(typeKey, includeRetired);
    return result.toArray(new TypeKey[result.size()]);
  }

  /**
   * Each error's text is followed by the platform line separator; nothing is thrown when the list
   * is empty or every error text is empty.
   */
  public void validateAndThrow() throws IllegalArgumentException {
    List<ValidatorError> errors = validate();
    StringBuilder message = new StringBuilder();
    for (ValidatorError error : errors) {
      message.append(error.getError());
      message.append(System.getProperty("line.separator"));
    }
    if (message.length() > 0) {
      throw new IllegalArgumentException(message.toString());
    }
  }

  /**
   * For every non-retired key tk1 of typeList1, counts its categories from typeList2, requires
   * each of them to list tk1 back, and applies the empty and multiplicity rules; for tk1 with
   * categories x and y from typeList2, where y lacks tk1 and multiple categories are disallowed,
   * two errors are added.
   */
  protected List<ValidatorError> validateTypelists(ITypeList typeList1, ITypeList typeList2, boolean multipleCategoriesAllowed, boolean zeroLengthCategoryListAllowed) {
    List<ValidatorError> errors = new ArrayList<ValidatorError>();
    for (int i = 0; i < typeList1.getTypeKeys(true).size(); i++) {
      TypeKey tk1 = typeList1.getTypeKeys(true).get(i);
      if (!tk1.isRetired()) {
        TypeKey[] categories = tk1.getCategories();
        int numCategoriesOfList2 = 0;
        boolean errorFound = false;
        for (TypeKey tk2 : categories) {
          if (tk2.getIntrinsicType().getRelativeName().equals(typeList2.getRelativeName())) {
            numCategoriesOfList2++;
            if (!tk2.hasCategory(tk1)) {
              errors.add(new ValidatorError(LOBBundle.message("Validation.NonSymmetricCategory",
                tk1.getUnlocalizedName(), typeList1.getRelativeName(), tk2.getUnlocalizedName(), typeList2.getRelativeName())));
              errorFound = true;
            }
          }
        }
        if (!zeroLengthCategoryListAllowed && numCategoriesOfList2 == 0) {
          errors.add(new ValidatorError(LOBBundle.message("Validation.HasNoCategory",
            tk1.getUnlocalizedName(), typeList1.getRelativeName(), typeList2.getRelativeName())));
          errorFound = true;
        }
        if (numCategoriesOfList2 > 1 && !multipleCategoriesAllowed) {
          errors.add(new ValidatorError(LOBBundle.message("Validation.MultipleCategoies",
            typeList2.getRelativeName(), tk1.getUnlocalizedName(), typeList1.getRelativeName())));
          errorFound = true;
        }
        // A key that failed a check gets one more error when its unlocalized name occurs more than
        // once in typeList1.
        if (errorFound && checkForDuplicateNames(tk1.getUnlocalizedName(), typeList1)) {
          errors.add(new ValidatorError(LOBBundle.message("Validation.ErrorName", tk1.getUnlocalizedName(), typeList1.getRelativeName(), typeList1.getRelativeName())));
        }
      }
    }
    return errors;
  }

  // true if typeName occurs more than once among the typelist's keys
  private boolean checkForDuplicateNames(String typeName, ITypeList typeList) {
    Set<String> names = Sets.newHashSet();
    for (int i = 0; i < typeList.getTypeKeys(true).size(); i++) {
      TypeKey type = typeList.getTypeKeys(true).get(i);
      // add returns false only for a name already seen, so the result is true only once a repeat
      // of typeName itself appears; for names [A, B, A], typeName A gives true and B gives false.
      if (!names.add(type.getUnlocalizedName()) && type.getUnlocalizedName().equals(typeName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Membership is decided by relative name alone; retired categories count only when
   * includeRetired is set.
   */
  private boolean isInTypelist(TypeKey category, String listName, boolean includeRetired) {
    return category.getIntrinsicType().getRelativeName().equals(listName)
      && (includeRetired || !category.isRetired());
  }

  /**
   * Parent-to-child errors come first; addAll needs the first list to be mutable, which holds
   * while both checks come from validateTypelists.
   */
  public List<ValidatorError> validate() {
    List<ValidatorError> result = validateParentToChild();
    result.addAll(validateChildToParent());
    return result;
  }

  abstract public List<ValidatorError> validateParentToChild();

  abstract public List<ValidatorError> validateChildToParent();

  abstract protected boolean canGetArray(TypeKey typeKey);

  abstract protected boolean canGetForeignKey(TypeKey typeKey);

  /**
   * Each key on either side may have at most one category from the other side, foreign-key lookups
   * work from both lists, and getList throws for every non-null key.
   */
  public static class OneToOne extends BusinessLineTypelistRelationship {
    private boolean _typeList1CanHaveNullFK;
    private boolean _typeList2CanHaveNullFK;

    /**
     * The flags are stored before validateAndThrow runs because the directional checks read them.
     */
    public OneToOne(ITypeList typeList1, ITypeList typeList2, boolean typeList1CanHaveNullFK, boolean typeList2CanHaveNullFK, boolean validate) {
      super(typeList1, typeList2);
      _typeList1CanHaveNullFK = typeList1CanHaveNullFK;
      _typeList2CanHaveNullFK = typeList2CanHaveNullFK;

      if (validate) {
        validateAndThrow();
      }
    }

    @Override
    public List<ValidatorError> validateParentToChild() {
      return validateTypelists(_typeList1, _typeList2, false, _typeList1CanHaveNullFK);
    }

    @Override
    public List<ValidatorError> validateChildToParent() {
      return validateTypelists(_typeList2, _typeList1, false, _typeList2CanHaveNullFK);
    }

    @Override
    protected boolean canGetForeignKey(TypeKey typeKey) {
      return true;
    }

    @Override
    protected boolean canGetArray(TypeKey typeKey) {
      return false;
    }
  }

  /**
   * Keys of list 1 may hold several list 2 categories, read through getList; keys of list 2 hold
   * at most one list 1 category, read through getForeignKey.
   */
  public static class OneToMany extends BusinessLineTypelistRelationship {
    private boolean _nullArraysAllowed;
    private boolean _nullFKsAllowed;

    public OneToMany(ITypeList typeList1, ITypeList typeList2, boolean nullArraysAllowed, boolean nullFKsAllowed, boolean validate) {
      super(typeList1, typeList2);
      _nullArraysAllowed = nullArraysAllowed;
      _nullFKsAllowed = nullFKsAllowed;

      if (validate) {
        validateAndThrow();
      }
    }

    @Override
    public List<ValidatorError> validateParentToChild() {
      return validateTypelists(_typeList1, _typeList2, true, _nullArraysAllowed);
    }

    @Override
    public List<ValidatorError> validateChildToParent() {
      return validateTypelists(_typeList2, _typeList1, false, _nullFKsAllowed);
    }

    @Override
    protected boolean canGetForeignKey(TypeKey typeKey) {
      return typeKey.getIntrinsicType().getRelativeName().equals(_typeList2.getRelativeName());
    }

    @Override
    protected boolean canGetArray(TypeKey typeKey) {
      return typeKey.getIntrinsicType().getRelativeName().equals(_typeList1.getRelativeName());
    }
  }

  /**
   * Mirror of OneToMany: keys of list 1 hold one list 2 category and keys of list 2 hold several;
   * _nullFKsAllowed governs list 1's empty check.
   */
  public static class ManyToOne extends BusinessLineTypelistRelationship {
    private boolean _nullFKsAllowed;
    private boolean _nullArraysAllowed;

    public ManyToOne(ITypeList typeList1, ITypeList typeList2, boolean nullArraysAllowed, boolean nullFKsAllowed, boolean validate) {
      super(typeList1, typeList2);
      _nullFKsAllowed = nullFKsAllowed;
      _nullArraysAllowed = nullArraysAllowed;

      if (validate) {
        validateAndThrow();
      }
    }

    @Override
    public List<ValidatorError> validateParentToChild() {
      return validateTypelists(_typeList1, _typeList2, false, _nullFKsAllowed);
    }

    @Override
    public List<ValidatorError> validateChildToParent() {
      return validateTypelists(_typeList2, _typeList1, true, _nullArraysAllowed);
    }

    @Override
    protected boolean canGetForeignKey(TypeKey typeKey) {
      return typeKey.getIntrinsicType().getRelativeName().equals(_typeList1.getRelativeName());
    }

    @Override
    protected boolean canGetArray(TypeKey typeKey) {
      return typeKey.getIntrinsicType().getRelativeName().equals(_typeList2.getRelativeName());
    }
  }

  /**
   * Both sides may hold several categories, so getForeignKey throws for every non-null key while
   * getList works from either list.
   */
  public static class ManyToMany extends BusinessLineTypelistRelationship {
    private boolean _typeList1CanHaveNullArray;
    private boolean _typeList2CanHaveNullArray;

    public ManyToMany(ITypeList typeList1, ITypeList typeList2, boolean typeList1CanHaveNullArray, boolean typeList2CanHaveNullArray, boolean validate) {
      super(typeList1, typeList2);
      _typeList1CanHaveNullArray = typeList1CanHaveNullArray;
      _typeList2CanHaveNullArray = typeList2CanHaveNullArray;

      if (validate) {
        validateAndThrow();
      }
    }

    @Override
    public List<ValidatorError> validateParentToChild() {
      return validateTypelists(_typeList1, _typeList2, true, _typeList1CanHaveNullArray);
    }

    @Override
    public List<ValidatorError> validateChildToParent() {
      return validateTypelists(_typeList2, _typeList1, true, _typeList2CanHaveNullArray);
    }

    @Override
    protected boolean canGetForeignKey(TypeKey typeKey) {
      return false;
    }

    @Override
    protected boolean canGetArray(TypeKey typeKey) {
      return true;
    }
  }
}
