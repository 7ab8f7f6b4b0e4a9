/*
 * Popup completion model listing the typelist names of one module. The full list is loaded once at
 * construction and sorted alphabetically, and subsets created for filtering keep the same module.
 * A chosen name is inserted as a quoted string, and typed text parses only if it names an existing
 * typelist in the module.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.studio.intellitext.PopupListModel;
import com.elnovio.studio.StudioDisplayKeys;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class TypelistIntelliTextModel extends PopupListModel {
  private final List<String> _model;
  private final String _module;

  public TypelistIntelliTextModel(String module) {
    _module = module;
    _model = getUnfilteredModel();
  }

  private TypelistIntelliTextModel(TypelistIntelliTextModel src, List model) {
    _module = src._module;
    _model = model;
  }

  public TypelistIntelliTextModel createSubset(List subset) {
    return new TypelistIntelliTextModel(this, subset);
  }

  public List<String> getModel() {
    return _model;
  }

  public List<String> getUnfilteredModel() {
    Collection<String> typelistNames = TypelistResourceController.getInstance().getResourceNames(_module);
    ArrayList<String> result = new ArrayList<String>(typelistNames);
    Collections.sort(result);
    return result;
  }

  public String getInsertionTextFrom(Object element) {
    // Wraps the element in double quotes, so Foo is inserted as "Foo" with the quotes included.
    return "\"" + element + "\"";
  }

  public String getDisplayText(Object element) {
    return (String)element;
  }

  public String getTypeName() {
    return StudioDisplayKeys.instance().resolve("TypelistIntelliTextModel.Typelist");
  }

  public String parseElement(String value) {
    // Returns the value unchanged when the module has that typelist, otherwise null.
    return TypelistResourceController.getInstance().getResource(_module, value) == null
           ? null : value;
  }

}
