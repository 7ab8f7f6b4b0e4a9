/*
 * Builds a lazily expanded Swing tree of a type's readable properties, in which each node stands
 * for one property (a GXVarSpec), one subtype of an entity type, or a category heading used only
 * in the mapped-properties list. Children are computed on first access through calcChildren and
 * then cached. A property child is kept only if it is directly mappable or has a mappable
 * descendant, which is found by a short-circuiting search that records visited types so recursive
 * types end. Nodes are addressed by dot paths in which subtypes appear as "(a-b)" segments:
 * findByDotPath walks such a path down the tree, and getFullDotPath builds it up through the
 * parents and caches the result. Equality and hashing use the full dot path, and three comparators
 * order nodes for the tree, the list and the written output.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.studio.gx.model.GXPropertyInclusionType;
import com.elnovio.commons.system.gx.GXTypeLoader;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.tree.FilteringTreeNode;
import com.elnovio.util.StringUtil;

import gw.entity.IEntityType;
import gw.lang.reflect.IErrorType;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.java.IJavaType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.collections.iterators.IteratorEnumeration;

/**
 * An instance of this is the TreeNode for a property in GX Modeller. 
 * A GXModellerTreeNode also represents a parent for a group of children.
 * The root node of any tree will not have an ISpec.
 */
public class GXModellerTreeNode implements FilteringTreeNode<GXModellerTreeNode> {

  /**
   * Null until calcChildrenIfNeeded first runs; after that the same list is kept and never
   * recomputed.
   */
  private List<GXModellerTreeNode> _children;
  private GXModellerTreeNode _parent;
  /**
   * The property this node stands for; null for the root node and for category nodes.
   */
  private GXVarSpec _spec;
  /**
   * Set only on the root node, where calcChildren uses it in preference to the subtype or the
   * spec's base type.
   */
  private IType _rootType;
  private GXPropertyInclusionType _propertyInclusionType;
  private boolean _isCategory = false;
  /**
   * When false, calcChildren skips any property whose name the immediate supertype also defines,
   * so a subtype node lists only the properties its subtype adds.
   */
  private boolean _includeSuperProperties = true;

  /**
   * Properties of these types never get children, so a property of one of these types always shows
   * as a leaf.
   */
  private static Set<IType> TYPES_WITH_THEIR_PROPERTIES_HIDDEN = new HashSet<IType>();

  static {
    TYPES_WITH_THEIR_PROPERTIES_HIDDEN.add(IJavaType.STRING);
    TYPES_WITH_THEIR_PROPERTIES_HIDDEN.add(IJavaType.BIGDECIMAL);
    TYPES_WITH_THEIR_PROPERTIES_HIDDEN.add(IJavaType.BIGINTEGER);
  }

  /**
   * Set on subtype nodes, where it replaces the spec's base type when children are computed and
   * appears as a "(name-with-dashes)" segment in dot paths.
   */
  private IType _subtype;

  // only set for a node for a MappedProperty
  private String _referencedModel;
  /**
   * Marks a mapped-property node rebuilt from a saved path that no longer resolves; it makes
   * isError return true.
   */
  private boolean _propertyNoLongerExists;

  /**
   * Called when the root node is created at the root type.
   *
   * @param rootType the root type
   */
  public GXModellerTreeNode(IType rootType) {
    _rootType = rootType;
  }

  /**
   * Only the root node has no parent.
   *
   * @param parent
   * @param spec null for root node only.
   */
  public GXModellerTreeNode(GXModellerTreeNode parent, GXVarSpec spec) {
    _parent = parent;
    _spec = spec;
  }

  /**
   * Only the root node has no parent.
   *
   * @param parent
   * @param spec                   null for root node only.
   * @param includeSuperProperties true if super type properties should also be added to this spec.
   */
  public GXModellerTreeNode(GXModellerTreeNode parent, GXVarSpec spec, boolean includeSuperProperties) {
    this(parent, spec);
    _includeSuperProperties = includeSuperProperties;
  }

  /**
   * This constructor is only called for categories for MappedProperty output.
   *
   * @param propertyInclusionType The GXPropertyInclusionType for this category.
   */
  public GXModellerTreeNode(GXPropertyInclusionType propertyInclusionType) {
    // A category node has no parent and no spec, and calcChildren returns an empty list for it
    // before reading either.
    setPropertyInclusionType(propertyInclusionType);
    _isCategory = true;
  }

  /**
   * Creates a subtype node. Super type properties are not included.
   *
   * @param parent  the parent node.
   * @param spec    the spec for this node
   * @param subtype the sub-type of the given spec.
   */
  public GXModellerTreeNode(GXModellerTreeNode parent, GXVarSpec spec, IType subtype) {
    this(parent, spec, false);
    _subtype = subtype;
  }

  public boolean isCategory() {
    return _isCategory;
  }

  public IType getSubtype() {
    return _subtype;
  }

  @Override
  public TreeNode getChildAt(int childIndex) {
    // Every tree accessor computes the children first, so the tree can ask for any node without
    // preparing it.
    calcChildrenIfNeeded();
    return _children.get(childIndex);
  }

  private void calcChildrenIfNeeded() {
    if (_children == null) {
      // A null visited set requests the full child list, which is then cached.
      _children = calcChildren(null);
    }
  }

  /**
   * Calculate my children.
   * 
   * @param visitedTypes If non-null, return as soon as a match is found; types already
   *                     visited are skipped so recursive types terminate.
   *                     If null, return all children regardless of number.
   * @return Only the first matches if visitedTypes != null. Full list if visitedTypes == null.
   */
  private List<GXModellerTreeNode> calcChildren(Set<IType> visitedTypes) {
    // Categories are list headings and never have children.
    if (isCategory()) {
      return Collections.emptyList();
    }

    // A non-null set switches to check mode, where the caller only needs to know whether any
    // mappable descendant exists, so the method returns after the first match.
    boolean shortcutAfterMatchIsFound = visitedTypes != null;

    List<GXModellerTreeNode> children = new ArrayList<GXModellerTreeNode>();

    IType type;
    // The type is chosen in the order root type, subtype, spec base type, so a subtype node lists
    // the subtype's properties rather than those of its spec's type.
    if (_rootType != null) {
      // root node
      type = _rootType;
    }
    else if (_subtype != null) {
      type = _subtype;
    }
    else {
      type = _spec.getBaseType();
    }

    if (TYPES_WITH_THEIR_PROPERTIES_HIDDEN.contains(type)) {
      return Collections.emptyList();
    }

    IType superType = type.getSupertype();

    // Add all properties of the given type that are not defined in supers.
    for (IPropertyInfo prop : type.getTypeInfo().getProperties()) {
      if (!_includeSuperProperties && superType != null) {
        IPropertyInfo superProp = superType.getTypeInfo().getProperty(prop.getName());
        if (superProp != null) {
          // There is already a property defined in the super.
          continue;
        }
      }
      if (!shouldInclude(prop)) {
        continue;
      }

      IType propType = prop.getFeatureType();
      GXModellerTreeNode node = makeNodeForProperty(prop.getName(), propType, type);

      // A property maps directly when its spec has a base type wrapper. In full mode a property
      // that does not map directly is still kept if hasMappableDescendant finds something below
      // it, starting from a fresh visited set for each property. In check mode only directly
      // mappable properties pass here, and the deeper search comes after the subtypes.
      boolean isDirectlyMappable = node.getSpec().getBaseTypeWrapper() != null;
      if (isDirectlyMappable || !shortcutAfterMatchIsFound && hasMappableDescendant(node, new HashSet<IType>())) {
        children.add(node);
        // In check mode one match is enough, so the search stops here.
        if (shortcutAfterMatchIsFound) {
          return children;
        }
      }
    }

    // Reached in check mode only when no property maps directly. It then tries immediate subtypes
    // and afterwards properties with deeper mappable descendants, with both sharing visitedTypes
    // so each type is explored at most once in the whole search.
    if (shortcutAfterMatchIsFound) {
      assert children.isEmpty();
      if (type instanceof IEntityType) {
        IEntityType entityType = (IEntityType) type;
        List<IEntityType> subtypes = entityType.getImmediateSubtypes();
        if (!subtypes.isEmpty()) {
          for (IEntityType subtype : subtypes) {
            GXModellerTreeNode node = new GXModellerTreeNode(this, getSpec(), subtype);
            // add returns false for a subtype already seen, which stops cycles, and && then keeps
            // calcChildren from running on it.
            if (visitedTypes.add(subtype) && !node.calcChildren(visitedTypes).isEmpty()) {
              children.add(node);
            }
          }
        }
      }

      // Same filters as the first loop; the first property whose subtree holds a mappable node
      // ends the search.
      for (IPropertyInfo prop : type.getTypeInfo().getProperties()) {
        if (!_includeSuperProperties && superType != null) {
          IPropertyInfo superProp = superType.getTypeInfo().getProperty(prop.getName());
          if (superProp != null) {
            // There is already a property defined in the super.
            continue;
          }
        }
        if (!shouldInclude(prop)) {
          continue;
        }
        IType propType = prop.getFeatureType();
        GXModellerTreeNode node = makeNodeForProperty(prop.getName(), propType, null);
        if (hasMappableDescendant(node, visitedTypes)) {
          children.add(node);
          return children;
        }
      }
    }
    else {
      // In full mode the immediate subtypes of an entity type become child nodes, each with its
      // own spec for the subtype, and each is kept only if it has a mappable descendant.
      if (type instanceof IEntityType) {
        IEntityType entityType = (IEntityType) type;
        List<IEntityType> subtypes = entityType.getImmediateSubtypes();
        if (!subtypes.isEmpty()) {
          // Copied before sorting so the list returned by getImmediateSubtypes is not reordered.
          subtypes = new ArrayList<IEntityType>(subtypes);
          Collections.sort(subtypes, new Comparator<IEntityType>() {
            @Override
            public int compare(IEntityType o1, IEntityType o2) {
              return o1.getName().compareToIgnoreCase(o2.getName());
            }
          });
          for (IEntityType subtype : subtypes) {
            GXModellerTreeNode node = new GXModellerTreeNode(this, new GXVarSpec(null, subtype, null), subtype);
            if (hasMappableDescendant(node, new HashSet<IType>())) {
              children.add(node);
            }
          }
        }
      }
    }

    if (children.size() > 1) {
      // TREE_COMPARATOR puts subtype nodes before property nodes, each group ordered by name.
      Collections.sort(children, TREE_COMPARATOR);
    }
    return children;
  }

  private GXModellerTreeNode makeNodeForProperty(String propName, IType propType, IType parentType) {
    return new GXModellerTreeNode(this, new GXVarSpec(propName, propType, parentType));
  }

  /**
   * Adds the node's base type to visitedTypes and returns false if it was already there, so a type
   * met earlier in the search is not expanded again. Otherwise it runs calcChildren in check mode,
   * so a non-empty result means at least one mappable node lies below.
   */
  private boolean hasMappableDescendant(GXModellerTreeNode node, Set<IType> visitedTypes) {
    if (!visitedTypes.add(node.getSpec().getBaseType())) {
      return false;
    }
    List<GXModellerTreeNode> descendants = node.calcChildren(visitedTypes);
    return !descendants.isEmpty();
  }

  private boolean shouldInclude(IPropertyInfo prop) {
    // Drops unreadable, static, hidden, non-scriptable and deprecated properties, as well as the
    // two names "Class" and "IntrinsicType".
    return prop.isReadable()
            && !prop.isStatic()
            && !prop.isHidden()
            && prop.isScriptable()
            && !prop.isDeprecated()
            && !prop.getName().equals("Class")
            && !prop.getName().equals("IntrinsicType");
  }

  @Override
  public int getChildCount() {
    calcChildrenIfNeeded();
    return _children.size();
  }

  @Override
  public GXModellerTreeNode getParent() {
    return _parent;
  }

  @Override
  public int getIndex(TreeNode node) {
    return _children.indexOf(node);
  }

  @Override
  public boolean getAllowsChildren() {
    // The tree should always show the expand handle.
    return true;
  }

  @Override
  public boolean isLeaf() {
    // Asking whether a node is a leaf computes its children, which can run the mappable-descendant
    // search below it.
    calcChildrenIfNeeded();
    return _children.isEmpty();
  }

  @Override
  public Enumeration children() {
    calcChildrenIfNeeded();
    // The commons-collections adapter turns the iterator into the Enumeration that TreeNode
    // requires.
    return new IteratorEnumeration(_children.iterator());
  }

  public GXVarSpec getSpec() {
    return _spec;
  }

  /**
   * Resolves a path relative to this node one segment at a time: the part before the first dot is
   * matched against the children, and the rest is passed to the matched child. For example,
   * "Address.City" finds the child named Address and then asks it for "City"; it returns null if
   * either name is missing from the computed children.
   */
  public GXModellerTreeNode findByDotPath(String path) {
    int idx = path.indexOf('.');
    String prefix;
    String suffix;
    if (idx < 0) {
      prefix = path;
      suffix = null;
    }
    else {
      prefix = path.substring(0, idx);
      suffix = path.substring(idx + 1);
    }
    calcChildrenIfNeeded();
    // A parenthesised segment names a subtype with its dots written as dashes, so "(a-b)" is
    // matched against the subtype name "a.b".
    if (prefix.startsWith("(") && prefix.endsWith(")")) {
      // Part of path is for subtype
      String subtype = prefix.substring(1, prefix.length() - 1);
      subtype = subtype.replace('-', '.');
      for (GXModellerTreeNode child : _children) {
        if (child.getSubtype() != null) {
          if (child.getSubtype().getName().equals(subtype)) {
            return suffix == null ? child : child.findByDotPath(suffix);
          }
          else {
            // A subtype child with a different name is searched with the whole path still
            // unconsumed, so the segment can match a subtype nested under another subtype.
            GXModellerTreeNode node = child.findByDotPath(path);
            if (node != null) {
              return node;
            }
          }
        }
      }
    }
    else {
      for (GXModellerTreeNode child : _children) {
        // Property children are matched by exact, case-sensitive spec name.
        if (prefix.equals(child.getSpec().getName())) {
          return suffix == null ? child : child.findByDotPath(suffix);
        }
      }
    }
    return null;
  }

  public String getFullDotPath() {
    return getFullDotPath(false);
  }

  /**
   * Each form is computed on its first request and then kept for the life of the node.
   */
  private String _cachedFullDotPathHtml;
  private String _cachedFullDotPath;

  public String getFullDotPath(boolean html) {
    String cached = html ? _cachedFullDotPathHtml : _cachedFullDotPath;
    if (cached == null) {
      cached = getFullDotPath(html, false, true);
      if (html) {
        _cachedFullDotPathHtml = cached;
      }
      else {
        _cachedFullDotPath = cached;
      }
    }
    return cached;
  }

  /**
   * Builds the path by recursing to the parent, with each node adding its own segment and each
   * parent being asked to follow its segment with a dot. A subtype node asks its parent to leave
   * out any subtype segment, so only the innermost of consecutive subtypes appears. For root, then
   * Contact, then subtype a.b, then subtype a.c, then Name, the result is "Contact.(a-c).Name".
   * The root has no spec or subtype and adds "".
   */
  private String getFullDotPath(boolean html, boolean includeDot, boolean includeSubtype) {
    String ret = "";
    String dot = includeDot ? "." : "";
    GXModellerTreeNode parent = getParent();
    if (_subtype != null) {
      if (includeSubtype) {
        String subtypeWithDashes = _subtype.getName().replace('.', '-');
        if (html) {
          subtypeWithDashes = StudioUtilities.htmlEncode(subtypeWithDashes);
        }
        ret += '(' + subtypeWithDashes + ')' + dot;
      }
    }
    else if (getSpec() != null) {
      String specName = getSpec().getName();
      if (html) {
        specName = StudioUtilities.htmlEncode(specName);
        // Datamodel properties are coloured green in the HTML form.
        if (getSpec().isDatamodelProperty()) {
          specName = "<font color='#007F00'>" + specName + "</font>";
        }
      }
      ret += specName + dot;
    }
    if (parent != null) {
      ret = parent.getFullDotPath(html, true, _subtype == null) + ret;
    }
    return ret;
  }

  @Override
  public String toString() {
    // Subtype nodes print only their dashed subtype name; all other nodes print their full path.
    return _subtype == null ? getFullDotPath() : _subtype.getName().replace('.', '-');
  }

  /**
   * Returns a non-null HTML String which is how the node should be rendered in the JTree.
   *
   */
  public String getHTML(boolean forMappedList) {
    if (isCategory()) {
      // The heading text is looked up under the display key "GXPropertyInclusionType." followed by
      // the category id.
      return "<html><i><u>" + StudioDisplayKeys.instance().resolve("GXPropertyInclusionType." + getPropertyInclusionType().getId()) + "</u></i></html>";
    }
    else if (_subtype != null) {
      return "<html><i>" + _subtype.getName().replace('.', '-') + "</i></html>";
    }

    // A node is bold when its property maps directly, or when GXModellerView reports at least one
    // GX model that applies to its base type.
    boolean mappable = isMappable() || getSpec() != null && !GXModellerView.getApplicableGXModelsForType(getSpec().getBaseType()).isEmpty();
    StringBuilder sb = new StringBuilder();
    sb.append("<html>");
    // In the mapped list, entries are indented under their category heading; in the tree, a node
    // with an inclusion type is underlined, and the tag is closed near the end of this method.
    if (forMappedList) {
      sb.append("&nbsp;&nbsp;&nbsp;&nbsp;"); // 4 non-breaking spaces
    }
    else if (getPropertyInclusionType() != null) {
      sb.append("<u>");
    }
    if (mappable) {
      sb.append("<b>");
    }
    // Red when the root type failed to resolve, or in the mapped list when isError holds; an error
    // entry uses the plain encoded path instead of the coloured HTML path.
    boolean isError = _rootType instanceof IErrorType || (isError() && forMappedList);
    if (isError) {
      sb.append("<font color='#FF0000'>");
    }
    if (getSpec() == null) {
      // Root node
      sb.append(StringUtil.htmlEncode(getRootType().getName()));
    }
    else if (getSpec().getName() == null) {
      // A spec without a name shows its type's relative name in bold.
      sb.append("<b>");
      sb.append(StringUtil.htmlEncode(getSpec().getType().getRelativeName()));
      sb.append("</b>");
    }
    else {
      sb.append(isError ? StringUtil.htmlEncode(getFullDotPath()) : getFullDotPath(true));
    }

    if (isError) {
      sb.append("</font>");
    }
    if (mappable) {
      sb.append("</b>");
    }

    // Named properties get a grey italic " - Type" suffix, and in the mapped list the referenced
    // model follows in parentheses.
    if (getSpec() != null && getSpec().getName() != null) {
      sb.append("<font color=\"7F7F7F\"><i> - ");
      sb.append(StringUtil.htmlEncode(getSpec().getType().getRelativeName()));
      if (_referencedModel != null && forMappedList) {
        sb.append(" (");
        sb.append(_referencedModel);
        sb.append(")");
      }
      sb.append("</i></font>");
    }

    if (!forMappedList && getPropertyInclusionType() != null) {
      sb.append("</u>");
    }
    sb.append("</html>");
    return sb.toString();
  }

  /**
   * @return {@code true} iff this node refers to a property which can be mapped to a tag in GX Modeller.
   */
  public boolean isMappable() {
    return getSpec() != null && getSpec().getBaseTypeWrapper() != null;
  }

  /**
   * Sets the property inclusion type of a category node or a mapped property node.
   * @param propertyInclusionType the propertyInclusionType
   */
  public void setPropertyInclusionType(GXPropertyInclusionType propertyInclusionType) {
    _propertyInclusionType = propertyInclusionType;
  }

  public GXPropertyInclusionType getPropertyInclusionType() {
    return _propertyInclusionType;
  }

  public GXModellerTreeNode getTopLevelNode() {
    // Climbs until the parent's parent is null, so it returns the ancestor just below the root;
    // the root and its direct children return themselves.
    return getParent() != null && getParent().getParent() != null ? getParent().getTopLevelNode() : this;
  }

  /**
   * Always returns {@code true} for this implementation.
   *
   * @param filter filter of nodes.
   * @return Always returns {@code true} for this implementation.
   */
  @Override
  public boolean matches(String filter) {
    return true;
  }

  @Override
  public List<GXModellerTreeNode> getChildren() {
    calcChildrenIfNeeded();
    return _children;
  }

  public List<GXModellerTreeNode> getChildrenNoCalc() {
    // Returns null if the children have not been computed yet, and does not trigger the
    // computation.
    return _children;
  }

  public TreePath getTreePath() {
    List<GXModellerTreeNode> nodeList = new LinkedList<GXModellerTreeNode>();
    for (GXModellerTreeNode node = this; node != null; node = node.getParent()) {
      // Prepending each ancestor gives the root-first order that TreePath needs.
      nodeList.add(0, node);
    }
    return new TreePath(nodeList.toArray());
  }

  public void setReferencedModel(String referencedGXModel) {
    _referencedModel = referencedGXModel;
  }

  public String getReferencedModel() {
    return _referencedModel;
  }

  public void setPropertyNoLongerExists(boolean propertyNoLongerExists) {
    _propertyNoLongerExists = propertyNoLongerExists;
  }

  public boolean isError() {
    // The referenced-model check asks the GX type loader for the model's namespace schema on every
    // call.
    return _propertyNoLongerExists || referencedModelIsInvalid();
  }

  private boolean referencedModelIsInvalid() {
    return _referencedModel != null && ((GXTypeLoader)TypeSystem.getTypeLoader(GXTypeLoader.class)).findSchemaForNamespace(_referencedModel) == null;
  }

  public String getErrorMessage() {
    if (_propertyNoLongerExists) {
      return StudioDisplayKeys.instance().resolve("GXErrorInfoNode.PROPERTY_NOT_FOUND", getFullDotPath());
    }
    else if (referencedModelIsInvalid()) {
      return StudioDisplayKeys.instance().resolve("GXErrorInfoNode.REFERENCED_MODEL_NOT_FOUND", _referencedModel);
    }
    return null;
  }

  public IType getRootType() {
    return _rootType;
  }

  static final Comparator<GXModellerTreeNode> OUTPUT_COMPARATOR = new Comparator<GXModellerTreeNode>() {
    @Override
    public int compare(GXModellerTreeNode o1, GXModellerTreeNode o2) {
      String fullDotPath1 = o1.getFullDotPath();
      String fullDotPath2 = o2.getFullDotPath();
      // Compares ignoring case first, with a case-sensitive tie-break, so paths that differ only
      // in case are not treated as duplicates by a TreeSet, which drops elements that compare as
      // 0.
      int result = fullDotPath1.compareToIgnoreCase(fullDotPath2);
      if (result == 0) {
        result = fullDotPath1.compareTo(fullDotPath2);
      }
      return result;
    }
  };

  static final Comparator<GXModellerTreeNode> TREE_COMPARATOR = new Comparator<GXModellerTreeNode>() {
    @Override
    public int compare(GXModellerTreeNode o1, GXModellerTreeNode o2) {
      // Categories come first, ordered by inclusion type; the case with the category second is
      // handled by swapping the arguments and negating the result.
      if (o1.isCategory()) {
        if (o2.isCategory()) {
          return o1.getPropertyInclusionType().compareTo(o2.getPropertyInclusionType());
        }
        else {
          return -1;
        }
      }
      else if (o2.isCategory()) {
        return -compare(o2, o1);
      }
      // Subtype nodes come next, ordered by case-sensitive name, and property nodes are ordered by
      // name ignoring case, with a case-sensitive tie-break.
      if (o1._subtype != null) {
        if (o2._subtype != null) {
          return o1._subtype.getName().compareTo(o2._subtype.getName());
        }
        else {
          return -1;
        }
      }
      else if (o2._subtype != null) {
        return 1;
      }
      int result = o1.getSpec().getName().compareToIgnoreCase(o2.getSpec().getName());
      if (result == 0) {
        result = o1.getSpec().getName().compareTo(o2.getSpec().getName());
      }
      return result;
    }
  };

  static final Comparator<GXModellerTreeNode> LIST_COMPARATOR = new Comparator<GXModellerTreeNode>() {
    @Override
    public int compare(GXModellerTreeNode o1, GXModellerTreeNode o2) {
      // By property inclusion type, then by path ignoring case, then actually by path (to combine identical ignoring case)
      int result = o1.getPropertyInclusionType().compareTo(o2.getPropertyInclusionType());
      if (result != 0) {
        return result;
      }
      // A category node has no parent, spec or subtype, so its path is "", which sorts it ahead of
      // every property with the same inclusion type.
      String myFDP = o1.getFullDotPath();
      String otherFDP = o2.getFullDotPath();
      result = myFDP.compareToIgnoreCase(otherFDP);
      if (result != 0) {
        return result;
      }
      return myFDP.compareTo(otherFDP);
    }
  };

  @Override
  public int hashCode() {
    // hashCode and equals both use the full dot path, so two separately built nodes with the same
    // path count as the same entry in a hash set.
    return getFullDotPath().hashCode();
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof GXModellerTreeNode && ((GXModellerTreeNode) other).getFullDotPath().equals(getFullDotPath());
  }
}
