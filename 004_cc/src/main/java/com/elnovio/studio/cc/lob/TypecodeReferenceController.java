package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.studio.shell.typelists.TypelistDataProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class extends the base relationship controller with capabilities related to
 * deleting and recoding typecodes.
 */
public class TypecodeReferenceController extends RelationshipController {

  public TypecodeReferenceController(String module, TypelistDataProvider modelProvider) {
    super(module, modelProvider);
  }

  /**
   * References are removed while the code is still in its typelist, because getParents and
   * getChildren read code.getParent(). Detaching comes last.
   */
  public void deleteTypecode(TypecodeNode code) {
    // Delete references to this code from related types
    List<? extends TypecodeNode> parentTypecodes = getParents(code);
    for (TypecodeNode parentCode : parentTypecodes) {
      removeCodeFromCategories(parentCode, code);
    }

    List<? extends TypecodeNode> childTypecodes = getChildren(code);
    for (TypecodeNode childCode : childTypecodes) {
      // Each related code loses its entry pointing back to the deleted code. The code's own
      // entries go with it when it is detached.
      removeCodeFromCategories(childCode, code);
    }

    code.getParent().removeChildElement(code);
  }

  public void recodeTypecode(TypecodeNode code, String newCode) {
    // Change references to this code (if any)
    String oldCode = code.getCode();
    String codeType = code.getParent().getName();
    code.setCode(newCode);

    // Update references from related types
    List<? extends TypecodeNode> parentTypecodes = getParents(code);
    for (TypecodeNode parentCode : parentTypecodes) {
      renameCodeInCategories(parentCode, codeType, oldCode, newCode);
    }

    List<? extends TypecodeNode> childTypecodes = getChildren(code);
    for (TypecodeNode childCode : childTypecodes) {
      renameCodeInCategories(childCode, codeType, oldCode, newCode);
    }
  }

  /**
   * Renames every matching entry, not just one. Code and typelist compare case-insensitively.
   */
  private void renameCodeInCategories(TypecodeNode targetCode, String categoryType, String oldCategoryCode, String newCategoryCode) {
    List<? extends CategoryNode> targetCategories = targetCode.getCategories();

    for (CategoryNode category : targetCategories) {
      if (category.getCode() != null &&
          category.getCode().equalsIgnoreCase(oldCategoryCode) &&
          category.getTypelist() != null &&
          category.getTypelist().equalsIgnoreCase(categoryType)) {
        category.setCode(newCategoryCode);
      }
    }
  }


  /**
   * Mirror of getChildren: only entries naming the parent typelist count, and unresolved
   * references are skipped.
   */
  private List<? extends TypecodeNode> getParents(TypecodeNode child)
  {
    String parentTypelistName = LOBMetadata.getParentTypelistName(child.getParent().getName());
    if (parentTypelistName == null) {
      return Collections.emptyList();
    }

    // Find all parent codes related to this code
    List<? extends CategoryNode> parentCategories = filterForType(parentTypelistName, child.getCategories());

    // Now we have to lookup each reference to make sure it exists.
    List<TypecodeNode> result = new ArrayList<TypecodeNode>(parentCategories.size());
    for (CategoryNode category : parentCategories) {
      TypecodeNode typecode = getTargetTypecode(category);

      if (typecode != null ) {  // add to the list unless the reference is broken
        result.add(typecode);
      }
    }

    return result;
  }
}
