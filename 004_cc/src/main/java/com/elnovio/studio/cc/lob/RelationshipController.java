package com.elnovio.studio.cc.lob;

import com.elnovio.studio.cc.lob.BusinessLineTypelistRelationship;
import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.typelists.TypelistDataProvider;
import com.elnovio.studio.shell.typelists.TypelistResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This base class is the data model for the LOB relationship editor: it manages the
 * parent/child links between typecodes, which are stored as category entries on both codes.
 */

public class RelationshipController {

  private String _module;
  private TypelistDataProvider _typelistProvider;

  public RelationshipController(String module, TypelistDataProvider typelistProvider) {
    _module = module;
    _typelistProvider = typelistProvider;
  }

  /**
   * Checks if the given parent can accept another child.
   *
   * @param parent The parent to check.
   * @return True is another child can be associated with the parent, false otherwise.
   */
  public boolean canAddAChild(TypecodeNode parent) {
    // Parents come in three kinds: leaf (no children), multi-child, and single-child, where the
    // answer depends on whether a child already exists.
    String typelistName = parent.getParent().getName();
    if (LOBMetadata.canHaveNoChildren(typelistName)) {
      // This kind of parent is a leaf and can not have any children.
      return false;
    }
    if (LOBMetadata.canHaveMultipleChildren(typelistName)) {
      // This kind of parent can have multiple children.
      return true;
    }
    // Otherwise, there can be at most one child.
    return getChildren(parent).size() == 0;
  }

  /**
   * Checks if the given child can accept another parent.
   *
   * @param child The child to check.
   * @return True is another parent code can be associated with the child, false otherwise.
   */
  private boolean canAddAParent(TypecodeNode child) {
    String parentTypelistName = LOBMetadata.getParentTypelistName(child.getParent().getName());
    if (parentTypelistName == null) {
      // There is no parent for this kind of child, ie it's the back end of the relationship.
      return false;
    }
    BusinessLineTypelistRelationship relationship = LOBMetadata.getChildRelationship(parentTypelistName);
    // ManyToMany and ManyToOne allow several parents. Any other relationship allows a child only
    // one parent of the parent typelist.
    if (relationship instanceof BusinessLineTypelistRelationship.ManyToMany ||
        relationship instanceof BusinessLineTypelistRelationship.ManyToOne) {
      // This kind of child can have multiple parents.
      return true;
    }

    // Otherwise, there can be at most one parent.
    List<? extends CategoryNode> categories = child.getCategories();
    return filterForType(parentTypelistName, categories).size() == 0;
  }


  /**
   * Creates a relationship between the parent and the child.
   *
   * @param parent The parent to set.
   * @param child  The child to set.
   */
  public void addChild(TypecodeNode parent, TypecodeNode child) throws IllegalArgumentException {

    // All checks run before any category is written, so a rejected link leaves both codes
    // unchanged.
    checkCanAddAsChild(parent, child);

    // Create parent and child category entries, as appropriate
    CategoryNode parentCategory = new CategoryNode();
    parentCategory.setTypelist(child.getParent().getName());
    parentCategory.setCode(child.getCode());
    parent.addChild(parentCategory);

    CategoryNode childCategory = new CategoryNode();
    childCategory.setTypelist(parent.getParent().getName());
    childCategory.setCode(parent.getCode());
    child.addChild(childCategory);
  }

  /**
   * Removes the relationship between the parent and the child.
   *
   * @param parent the parent of the relationship.
   * @param child  the child of the relationship.
   */
  public void removeChild(TypecodeNode parent, TypecodeNode child) {
    // Both directions are removed, matching the two entries written by addChild.
    removeCodeFromCategories(parent, child);
    removeCodeFromCategories(child, parent);
  }

  /**
   * Retrieves a list of candidate children for the specified parent.
   *
   * @param parent The parent which places restraints over candidate children.
   * @return A list of candidate children, or empty list when there are no children.
   */
  public List<? extends TypecodeNode> getChildrenCandidates(TypecodeNode parent) {

    String parentTypelistName = parent.getParent().getName();
    String childListName = LOBMetadata.getChildTypelistName(parentTypelistName);
    if (childListName == null) {
      // This type of child has no children!
      return Collections.emptyList();
    }

    TypelistNodeBase childListModel = _typelistProvider.getResource(_module, childListName).getData();

    // What sort of relationship do we have here?
    BusinessLineTypelistRelationship relationship = LOBMetadata.getChildRelationship(parentTypelistName);
    if (relationship == null) { // this should not happen, but just in case...
      return Collections.emptyList();
    }

    List<? extends TypecodeNode> allCandidates = childListModel.getTypecodes();
    List<TypecodeNode> filteredCandidates = new ArrayList<TypecodeNode>();

    // With checkCode, a candidate is excluded only if it is already linked to this very parent.
    // Without it, any link to a code in the parent's typelist excludes it, because such a child
    // may have only one parent.
    boolean checkCode = relationship instanceof BusinessLineTypelistRelationship.ManyToMany ||
        relationship instanceof BusinessLineTypelistRelationship.ManyToOne;


    for (TypecodeNode candidate : allCandidates) {
      // Get rid of all candidates that already have a category named for the parent's typelist.

      List<? extends CategoryNode> categories = candidate.getCategories();

      boolean skip = false;
      for (CategoryNode category : categories) {
        // Typelist and code names compare case-insensitively throughout this class.
        if (parentTypelistName.equalsIgnoreCase(category.getTypelist()) &&
            (!checkCode || parent.getCode().equalsIgnoreCase(category.getCode()))) {
          skip = true;
          break;
        }
      }

      if (!skip) {
        // This is a candidate! Add it to the list...
        filteredCandidates.add(candidate);
      }
    }

    return filteredCandidates;
  }

  /**
   * Retrieves the children for the specified parent.
   *
   * @param parent The parent for whom children will be retrieved.
   * @return A list of children for the specified parent, or empty list when there are no children.
   */
  public List<? extends TypecodeNode> getChildren(TypecodeNode parent) {
    // Only category entries naming the child typelist count as children. Entries whose target
    // typecode cannot be resolved are dropped from the result.
    String childTypelistName = LOBMetadata.getChildTypelistName(parent.getParent().getName());
    if (childTypelistName == null) {
      // This type of child has no children!
      return Collections.emptyList();
    }

    // Find all child codes related to this code
    List<? extends CategoryNode> childCategories = filterForType(childTypelistName, parent.getCategories());

    // Now we have to lookup each reference to make sure it exists.
    List<TypecodeNode> result = new ArrayList<TypecodeNode>(childCategories.size());
    for (CategoryNode category : childCategories) {
      TypecodeNode typecode = getTargetTypecode(category);

      // Add to the list unless it's broken
      if (typecode != null) {
        result.add(typecode);
      }
    }

    return result;
  }

  /**
   * Retrieves a list of categories for the specified type.
   *
   * @param typelistName The type to look for
   * @param categories   The list of categories to filter
   * @return The categories that match. Zero length if none found.
   */
  public List<? extends CategoryNode> filterForType(String typelistName, List<? extends CategoryNode> categories) {
    // Returns a new list in the original order. Categories with a null typelist never match.
    List<CategoryNode> result = new ArrayList<CategoryNode>();

    for (CategoryNode category : categories) {
      String typelist = category.getTypelist();
      if (typelist != null && typelist.equalsIgnoreCase(typelistName)) {
        result.add(category);
      }
    }

    return result;
  }

  /**
   * Returns the typecode related to the specified category.
   *
   * @param category The category node that makes the reference
   * @return The typecode, or null if none exists
   */
  protected TypecodeNode getTargetTypecode(CategoryNode category) {
    // Returns null for a missing typelist resource or a null code, so callers can skip dangling
    // references.
    TypelistResource data = _typelistProvider.getResource(_module, category.getTypelist());
    if (data == null) {
      return null;
    }
    TypelistNodeBase typelist = data.getData();
    if (category.getCode() == null) {
      return null;
    }

    return typelist.getTypecode(category.getCode());
  }

  protected TypelistDataProvider getTypelistModelProvider() {
    return _typelistProvider;
  }

  protected void removeCodeFromCategories(TypecodeNode source, TypecodeNode codeToRemove) {
    List<? extends CategoryNode> sourceCategories = source.getCategories();

    // Removal happens after the loop, not while iterating. At most one entry is removed; with
    // several matches, the last one is removed.
    CategoryNode toRemove = null;
    for (CategoryNode category : sourceCategories) {
      if (category.getCode() != null &&
          category.getCode().equalsIgnoreCase(codeToRemove.getCode()) &&
          category.getTypelist() != null &&
          category.getTypelist().equalsIgnoreCase(codeToRemove.getParent().getName())) {
        toRemove = category;
      }
    }

    // Now remove from the master collection
    if (toRemove != null) {
      source.removeChildElement(toRemove);
    }
  }


  /**
   * Checks if the specified parent and child code can be linked together.
   *
   * @param parent the parent code to check.
   * @param child  the child code to check.
   */
  private void checkCanAddAsChild(TypecodeNode parent, TypecodeNode child) throws IllegalArgumentException {
    // Check order: parent capacity, then child capacity, then child typelist type, then an
    // existing link. The first failure determines the message.
    if (!canAddAChild(parent)) {
      throw new IllegalArgumentException(StudioDisplayKeys.instance().resolve("LOB.Error.NoChildAllowed",
                                                                              getErrorDisplayString(parent)));
    }

    if (!canAddAParent(child)) {
      throw new IllegalArgumentException(StudioDisplayKeys.instance().resolve("LOB.Error.NoParentAllowed",
                                                                              getErrorDisplayString(child)));
    }

    String candidateTypelist = child.getParent().getName();
    String childTypelist = LOBMetadata.getChildTypelistName(parent.getParent().getName());
    if (!(childTypelist.equalsIgnoreCase(candidateTypelist))) {
      // invalid child type
      throw new IllegalArgumentException(StudioDisplayKeys.instance().resolve("LOB.Error.BadChildType",
                                                                              getErrorDisplayString(child),
                                                                              childTypelist,
                                                                              getErrorDisplayString(parent)));
    }

    if (isChild(parent, child)) {
      throw new IllegalArgumentException(StudioDisplayKeys.instance().resolve("LOB.Error.ChildAlreadyExists", getErrorDisplayString(child), getErrorDisplayString(parent)));
    }


  }

  private String getErrorDisplayString(TypecodeNode code) {
    // Example: typelist "LOBCode" and code "abc" give "LOBCode.abc".
    return code.getParent().getName() + "." + code.getCode();
  }

  /**
   * Compares against resolved children only, so a category entry whose target no longer resolves
   * does not count as a link.
   */
  boolean isChild(TypecodeNode parent, TypecodeNode child) {
    List<? extends TypecodeNode> children = getChildren(parent);

    for (TypecodeNode actualChild : children) {
      if (actualChild.equals(child)) {
        return true;
      }
    }

    return false;
  }
}
