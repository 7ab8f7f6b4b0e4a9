/*
 * Typecode suggestion model that draws codes from the typelist named by the current category
 * instead of the fixed one it was built with. It looks that typelist up by module and name.
 * Subsets copy the category and the module, so filtered lists keep resolving the same typelist.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;

import java.util.List;

class CategoryTypecodeIntelliTextModel extends TypecodeIntelliTextModel {
  private CategoryNode _category = null;
  private final String _module;

  public CategoryTypecodeIntelliTextModel(String module, TypelistNodeBase typelist) {
    super(typelist);
    _module = module;
  }

  protected CategoryTypecodeIntelliTextModel(CategoryTypecodeIntelliTextModel src, List<String> model) {
    super(src, model);
    _category = src._category;
    _module = src._module;
  }

  @Override
  public CategoryTypecodeIntelliTextModel createSubset(List subset) {
    return new CategoryTypecodeIntelliTextModel(this, subset);
  }

  @Override
  protected TypelistNodeBase getTypelist() {
    TypelistNodeBase categoryTypelist = null;
    if (_category != null) {
      String typelist = _category.getTypelist();
      if (typelist != null) {
        TypelistResource data = TypelistResourceController.getInstance().getResource(_module, typelist);
        categoryTypelist = data == null ? null : data.getData();
      } else {
        categoryTypelist = null;
      }
    }
    // The constructor's typelist is used in several cases: no category is set, the category's
    // typelist name is null, or no resource or data is found for that module and name.
    return categoryTypelist == null ? super.getTypelist() : categoryTypelist;
  }

  public void setCategory(CategoryNode category) {
    _category = category;
  }
}
