package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.intellitext.PopupListModel;
import com.elnovio.studio.cc.lob.model.LOBRelationshipModel;
import com.elnovio.studio.shell.typelists.TypelistResource;
import com.elnovio.studio.shell.typelists.TypelistResourceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Popup list model offering the candidate child typecodes of a typecode, as resolved
 * through the relationship controller, for the current LOB relationship category.
 */

class LOBChildCategoryIntelliTextModel extends PopupListModel
{
  /**
   * Constant model reference
   */
  private final List<String> _model;

  /**
   * Current relationship category whose 'typelist' attribute is resolved
   */
  private LOBRelationshipModel _category;
  /**
   * Owning TypecodeNode instance whose children candidates are offered
   */
  private TypecodeNode _typecode;

  /**
   * Created once by the public constructor and shared by every subset.
   */
  private RelationshipController _relationshipController;
  private String _module;

  /**
   * Standard Constructor
   */
  @SuppressWarnings({"unchecked"})
  public LOBChildCategoryIntelliTextModel( String module, TypecodeNode typecode )
  {
    //noinspection unchecked
    _model = Collections.emptyList();
    // The root model's list stays empty; candidates come from getUnfilteredModel, and each subset
    // carries its own list.
    _typecode = typecode;
    _category = null;
    _module = module;
    // The module is needed to resolve typelists through the shared resource controller.
    _relationshipController = new RelationshipController( module, TypelistResourceController.getInstance() );
  }

  /**
   * Copy constructor sharing the source's state with the given model
   */
  protected LOBChildCategoryIntelliTextModel( LOBChildCategoryIntelliTextModel src, List<String> model)
  {
    // The category reference is copied when the subset is made, so a later setCategory on the
    // source does not reach the subset.
    _model = model;
    _typecode = src._typecode;
    _category = src._category;
    _module = src._module;
    _relationshipController = src._relationshipController;
  }

  /**
   * @param subset Model subset
   * @return A new model instance containing a subset of this model
   */
  @Override
  @SuppressWarnings({"unchecked"})
  public LOBChildCategoryIntelliTextModel createSubset(List subset)
  {
    return new LOBChildCategoryIntelliTextModel(this, subset);
  }

  public List<String> getModel()
  {
    return _model;
  }

  /**
   * @param element element
   * @return the element wrapped in double quotes.
   */
  public String getInsertionTextFrom(Object element)
  {
    // For example, abc is inserted as "abc".
    return "\"" + element + "\"";
  }

  /**
   * @param element List element.
   * @return string currently being displayed in the list.
   */
  public String getDisplayText(Object element)
  {
    return (String) element;
  }

  /**
   * @return the name of the current category's typelist, or null if it can't be resolved.
   */
  public String getTypeName()
  {
    TypelistNodeBase typelist = getTypelist();
    return typelist == null ? null : typelist.getName();
  }

  /**
   * @return the sorted codes of the children candidates of the owning typecode.
   */
  public List<String> getUnfilteredModel()
  {
    // Candidates are fetched again on every call, with no caching; null codes are skipped.
    List<? extends TypecodeNode> typecodes = _relationshipController.getChildrenCandidates(_typecode);
    List<String> result = new ArrayList<String>(typecodes.size());
    for(TypecodeNode typecode : typecodes)
    {
      String code = typecode.getCode();
      if(code != null)
      {
        result.add(code);
      }
    }

    Collections.sort(result);

    return result;
  }

  /**
   * Accepts the value only if it names a typecode of the current typelist that is either the
   * current category's code or one of the children candidates.
   *
   * @param strValue Element in string form
   * @return the value, or null if it is not accepted
   */
  public String parseElement(String strValue)
  {
    // Null comes back when no category is set, its typelist can't be found, or strValue is not a
    // code in that typelist.
    TypelistNodeBase typelist = getTypelist();
    String element;
    if(typelist != null)
    {
      TypecodeNode typecodeModel = typelist.getTypecode(strValue);
      if(typecodeModel != null)
      {
        String currentCode = _category != null ? _category.getCode() : null;

        // The category's own code is accepted, ignoring case, even when it is not a child
        // candidate.
        boolean isCurrentCode = currentCode != null &&
                                strValue.equalsIgnoreCase(currentCode);

        // Candidates are fetched again here; membership compares the looked-up node with the
        // candidate nodes, not strings.
        element = isCurrentCode || _relationshipController.getChildrenCandidates(_typecode).contains(typecodeModel) ? strValue : null;
      }
      else
      {
        element = null;
      }
    }
    else
    {
      element = null;
    }

    return element;
  }

  /**
   * Resolves the current LOBRelationshipModel's 'typelist' attribute to an initial children actual TypelistNodeBase
   * @return The TypelistNodeBase for the current LOBRelationship's 'typelist' attribute.
   */
  protected TypelistNodeBase getTypelist()
  {
    String typelist = _category != null ? _category.getTypelist() : null;
    TypelistNodeBase categoryTypelist;
    if(typelist != null)
    {
      // Resolved in this model's module on every call, so the current resource is used.
      TypelistResource data = TypelistResourceController.getInstance().getResource(_module, typelist);
      categoryTypelist = data == null ? null : data.getData();
    }
    else
    {
      categoryTypelist = null;
    }

    return categoryTypelist;
  }

  /**
   * @param category the relationship category to resolve against
   */
  public void setCategory(LOBRelationshipModel category)
  {
    // This changes only this instance; subsets already created keep their old category.
    _category = category;
  }
}
