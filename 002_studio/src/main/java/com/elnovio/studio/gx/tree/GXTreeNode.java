/*
 * An abstract Swing tree node for a data model, whose children are built lazily from the public
 * fields, properties and entity subtypes of the Gosu type that each subclass names through
 * getType. Children are computed once, on the first call to an accessor that goes through
 * calcChildrenIfNeeded, and are then kept for the node's life. Subclasses supply the plain and
 * HTML full dot paths. This class caches them per node and uses them for sorting, equality,
 * hashing, toString and findByDotPath lookups. The error state comes from a flag for a vanished
 * property and from checking the referenced model against the file index.
 */
package com.elnovio.studio.gx.tree;

import com.google.common.collect.ImmutableList;
import gw.gosu.ij.psi.CommonTypes;
import com.elnovio.studio.gx.GXBundle;
import com.elnovio.studio.gx.index.GXFileIndex;
import com.elnovio.studio.gx.model.GXModel;
import com.elnovio.studio.gx.model.GXPropertyInclusionType;
import com.elnovio.studio.gx.model.GXVarSpec;
import com.elnovio.studio.gx.property.GXPropertyUtil;
import com.intellij.psi.search.GlobalSearchScope;

import gw.gosu.ij.psi.GosuPsiClassType;
import gw.gosu.ij.psi.GosuPsiField;
import gw.gosu.ij.psi.GosuPsiProperty;
import gw.gosu.ij.psi.GosuPsiType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Base data model tree node class.
 */
public abstract class GXTreeNode implements FilteringTreeNode<GXTreeNode> {
    /**
     * Node types whose canonical name is in this set get no children at all. The set is filled
     * once, in the static initializer below.
     */
    private static Set<String> TYPES_WITH_THEIR_PROPERTIES_HIDDEN = new HashSet<>();

    private List<GXTreeNode> _children;
    String _referencedModel;
    final GXModel _model;
    GXPropertyInclusionType _propertyInclusionType;
    private boolean _propertyNoLongerExists;
    /**
     * While this stays true, every child is built with fromSuper false. Super-type detection runs
     * only when it is false.
     */
    boolean _includeSuperProperties = true;

    public boolean isDeprecated() {
        return false;
    }

    public boolean isFromSuper() {
        return false;
    }

    public String getTooltip() {
        return null;
    }

    /**
     * Orders nodes by plain dot path, ignoring case, and breaks ties case-sensitively. For
     * example, "a.B" and "a.b" compare equal ignoring case, then 'B' (66) sorts before 'b' (98).
     */
    public static final Comparator<GXTreeNode> OUTPUT_COMPARATOR = (o1, o2) -> {
        String fullDotPath1 = o1.getFullDotPath(false);
        String fullDotPath2 = o2.getFullDotPath(false);
        int result = fullDotPath1.compareToIgnoreCase(fullDotPath2);
        if (result == 0) {
            result = fullDotPath1.compareTo(fullDotPath2);
        }
        return result;
    };

    /**
     * Subtype nodes always sort before every other node kind. Within each group, the
     * OUTPUT_COMPARATOR rule applies.
     */
    static final Comparator<GXTreeNode> TREE_COMPARATOR = (o1, o2) -> {
        if (o1 instanceof GXSubtypeTreeNode && !(o2 instanceof GXSubtypeTreeNode)) {
            return -1;
        }
        if (!(o1 instanceof GXSubtypeTreeNode) && o2 instanceof GXSubtypeTreeNode) {
            return 1;
        }
        String fullDotPath1 = o1.getFullDotPath(false);
        String fullDotPath2 = o2.getFullDotPath(false);
        int result = fullDotPath1.compareToIgnoreCase(fullDotPath2);
        if (result == 0) {
            result = fullDotPath1.compareTo(fullDotPath2);
        }
        return result;
    };

    /**
     * Groups nodes first by the natural order of their property inclusion type, then by dot path
     * as in OUTPUT_COMPARATOR.
     */
    public static final Comparator<GXTreeNode> LIST_COMPARATOR = (o1, o2) -> {
        int result = o1.getPropertyInclusionType().compareTo(o2.getPropertyInclusionType());
        if (result != 0) {
            return result;
        }
        String myFDP = o1.getFullDotPath(false);
        String otherFDP = o2.getFullDotPath(false);
        result = myFDP.compareToIgnoreCase(otherFDP);
        if (result != 0) {
            return result;
        }
        return myFDP.compareTo(otherFDP);
    };

    /**
     * The two forms are cached separately, so resetting one leaves the other in place.
     */
    private String _cachedFullDotPathHtml;
    private String _cachedFullDotPath;
    String _typeMismatch;

    static {
        TYPES_WITH_THEIR_PROPERTIES_HIDDEN.add("java.lang.String");
        TYPES_WITH_THEIR_PROPERTIES_HIDDEN.add("java.math.BigDecimal");
        TYPES_WITH_THEIR_PROPERTIES_HIDDEN.add("java.math.BigInteger");
    }

    public GXTreeNode(GXModel model) {
        _model = model;
    }

    @Override
    public TreeNode getChildAt(int childIndex) {
        calcChildrenIfNeeded();
        return _children.get(childIndex);
    }

    /**
     * A null _children means "not built yet". An empty list means "built, and no children".
     */
    private void calcChildrenIfNeeded() {
        if (_children == null) {
            _children = calcChildren(null);
        }
    }

    /*
     Builds the child nodes of this node from the fields, properties and entity subtypes of its type.
     When visitedTypes is given, returns as soon as a matching child is found.
     */
    protected List<GXTreeNode> calcChildren(Set<GosuPsiType> visitedTypes) {
        // There are two modes. With visitedTypes null, all qualifying children are built and
        // sorted. With visitedTypes given, the method returns as soon as it has one child that
        // proves a mappable path, so the result may be partial.
        boolean shortcutAfterMatchIsFound = visitedTypes != null; // When looking for a real child in a path, we want to stop when anything matches
        // A LinkedHashSet drops nodes that equals treats as the same, meaning the same class and
        // the same plain dot path. It keeps insertion order until the final sort.
        Collection<GXTreeNode> children = new LinkedHashSet<>();
        String typeName = getType();
        if (typeName != null && TYPES_WITH_THEIR_PROPERTIES_HIDDEN.contains(typeName)) {
            return Collections.emptyList();
        }
        // Types are resolved against the model's module plus its dependencies and libraries. Test
        // sources are excluded, because the flag passed is false.
        GlobalSearchScope resolveScope = _model.getModule().getModuleWithDependenciesAndLibrariesScope(false);
        GosuPsiClassType type = CommonTypes.getType(typeName, resolveScope);
        if (type == null) {
            return Collections.emptyList();
        }
        GosuPsiType superType = GXPropertyUtil.getSuperType(type);
        for (GosuPsiField field : GXPropertyUtil.getPublicFields(type)) {
            // A field counts as inherited only when its containing class name equals the super
            // type's presentable text. A null super type or a null containing class leaves it
            // false.
            boolean fromSuper = !_includeSuperProperties && superType != null && field.getContainingClass() != null && superType.getPresentableText().equals(field.getContainingClass().getName());
            if (shouldInclude(field)) {
                field.getType();
                GXPropertyTreeNode node = makeNodeForField(field, resolveScope, fromSuper);
                node.getSpec().isDirectlyMappable();
                children.add(node);
                // In shortcut mode, the first included field is returned at once, whether or not
                // it is mappable.
                if (shortcutAfterMatchIsFound) {
                    return new ArrayList<>(children);
                }
            }
        }
        GosuPsiProperty[] superProperties = GXPropertyUtil.getProperties(superType);
        DenormCache implicitDenormFields = new DenormCache(type.resolve());
        for (GosuPsiProperty prop : GXPropertyUtil.getProperties(type)) {
            // A property counts as inherited when any super-type property has the same name.
            // Overridden properties are therefore marked too.
            boolean fromSuper = !_includeSuperProperties && Stream.of(superProperties).map(GosuPsiProperty::getName).anyMatch(name -> name.equals(prop.getName()));
            if (shouldInclude(prop, implicitDenormFields)) {
                prop.getType();
                GXPropertyTreeNode node = makeNodeForProperty(prop, resolveScope, fromSuper);
                boolean directlyMappable = node.getSpec().isDirectlyMappable();
                // In shortcut mode, only directly mappable properties are kept, and the first one
                // ends the search.
                if (!shortcutAfterMatchIsFound || directlyMappable) {
                    children.add(node);
                }
                if (shortcutAfterMatchIsFound && directlyMappable) {
                    return new ArrayList<>(children);
                }
            }
        }

        // The shortcut path reaches this point only after no field and no directly mappable
        // property was found. It then looks one level deeper.
        if (shortcutAfterMatchIsFound) {
            assert children.isEmpty(); // Because that's the only way we'd get here
            if (type != null && isEntityType(type)) {
                List<GosuPsiType> subtypes = GXPropertyUtil.getImmediateSubtypes(type);
                if (!subtypes.isEmpty()) {
                    for (GosuPsiType subtype : subtypes) {
                        GXSubtypeTreeNode node = new GXSubtypeTreeNode(_model, this, subtype.getCanonicalText());
                        if (node.hasMappableDescendant(new HashSet<>())) {
                            children.add(node);
                        }
                    }
                }
            }
            // Subtype nodes found above stay in children. The first property with a mappable
            // descendant is added, and the result is returned at once. If none has one, the code
            // falls through with only those subtypes.
            for (GosuPsiProperty prop : GXPropertyUtil.getProperties(type)) {
                boolean fromSuper = !_includeSuperProperties && Stream.of(superProperties).map(GosuPsiProperty::getName).anyMatch(name -> name.equals(prop.getName()));
                if (shouldInclude(prop, implicitDenormFields)) {
                    GXPropertyTreeNode node = makeNodeForProperty(prop, resolveScope, fromSuper);
                    // The only thing that can possibly be added to children when this is true is one PropertyNode with descendant mappable
                    if (node.hasMappableDescendant(visitedTypes)) {
                        children.add(node);
                        return ImmutableList.copyOf(children);
                    }
                }
            }
        }
        else if (type != null && isEntityType(type)) {
            List<GosuPsiType> subtypes = GXPropertyUtil.getImmediateSubtypes(type);
            if (!subtypes.isEmpty()) {
                // The list is copied before sorting, so the list returned by GXPropertyUtil is
                // never sorted in place.
                subtypes = new ArrayList<>(subtypes);
                Collections.sort(subtypes, (o1, o2) -> {
                    return o1.getCanonicalText().compareToIgnoreCase(o2.getCanonicalText());
                });
                for (GosuPsiType subtype : subtypes) {
                    GXSubtypeTreeNode node = new GXSubtypeTreeNode(_model, this, subtype.getCanonicalText());
                    if (node.hasMappableDescendant(new HashSet<>())) {
                        children.add(node);
                    }
                }
            }
        }

        List<GXTreeNode> list = new ArrayList<>(children);
        // The final order follows TREE_COMPARATOR, so subtypes come before fields and properties.
        if (children.size() > 1) {
            Collections.sort(list, TREE_COMPARATOR);
        }

        return list;
    }

    protected abstract String getType();

    /**
     * A type counts as an entity purely by the "entity." prefix of its canonical text.
     */
    private boolean isEntityType(GosuPsiType type) {
        return type.getCanonicalText().startsWith("entity.");
    }

    private GXPropertyTreeNode makeNodeForProperty(GosuPsiProperty prop, GlobalSearchScope resolveScope, boolean fromSuper) {
        return new GXPropertyTreeNode(_model, this, new GXVarSpec(prop, resolveScope, fromSuper));
    }

    private GXPropertyTreeNode makeNodeForField(GosuPsiField field, GlobalSearchScope resolveScope, boolean fromSuper) {
        return new GXPropertyTreeNode(_model, this, new GXVarSpec(field, resolveScope, fromSuper));
    }

    /**
     * This excludes static fields and the field literally named "class".
     */
    private boolean shouldInclude(GosuPsiField field) {
        String name = field.getName();
        return !field.hasModifierProperty("static") && // Non-static
                !name.equals("class");
    }

    /**
     * This also skips properties that the DenormCache built for this type reports by name.
     */
    private boolean shouldInclude(GosuPsiProperty prop, DenormCache denorms) {
        String name = prop.getName();
        return !prop.hasModifierProperty("static") && // Non-static
                !name.equals("Class") &&
                !name.equals("IntrinsicType") &&
                !denorms.contains(name);
    }

    @Override
    public int getChildCount() {
        calcChildrenIfNeeded();
        return _children.size();
    }

    @Override
    public int getIndex(TreeNode node) {
        return _children.indexOf(node);
    }

    @Override
    public boolean getAllowsChildren() {
        return true;
    }

    @Override
    public boolean isLeaf() {
        calcChildrenIfNeeded();
        return _children.isEmpty();
    }

    @Override
    public Enumeration children() {
        calcChildrenIfNeeded();
        return Collections.enumeration(_children);
    }

    /**
     * The path is split at its first dot and resolved one segment per level. For example,
     * "Address.City" matches a child whose spec is named "Address", then looks for "City" under
     * it. The method returns null if any segment is unmatched.
     */
    public GXTreeNode findByDotPath(String path) {
        int idx = path.indexOf('.');
        String prefix;
        String suffix;
        if (idx < 0) {
            prefix = path;
            suffix = null;
        } else {
            prefix = path.substring(0, idx);
            suffix = path.substring(idx + 1);
        }

        calcChildrenIfNeeded();
        // A segment in parentheses names a subtype, with '-' standing for '.'. For example,
        // "(entity-Foo)" looks for subtype "entity.Foo".
        if (prefix.startsWith("(") && prefix.endsWith(")")) {
            // Subtype reference
            String subtype = prefix.substring(1, prefix.length() - 1).replace('-', '.');

            // Handle case where there are sibling GXSubtypeTreeNodes for the same type but with different dot paths
            // Example: path is "(AdjustingEvent).AdjustedEvent.(Charge).Charges.(AdjustingEvent)", and there are 2 "(AdjustingEvent)" children under "Charges",
            // one with a path of "(AdjustingEvent).AdjustedEvent.(Charge).Charges.(AdjustingEvent).AdjustedEvent"
            // and one with a path of "(AdjustingEvent).AdjustedEvent.(Charge).Charges.(AdjustingEvent)"
            // For each subtype child, an exact type match wins; otherwise the full path is searched below that child
            for (GXTreeNode child : _children) {
                if (child instanceof GXSubtypeTreeNode) {
                    if (child.getType().equals(subtype)) {
                        return suffix == null ? child : child.findByDotPath(suffix);
                    }
                    // When the subtype child's type differs, the whole path, not just the suffix,
                    // is searched beneath that child. The first non-null hit wins.
                    GXTreeNode node = child.findByDotPath(path);
                    if (node != null) {
                        return node;
                    }
                }
            }
        } else {
            // Only property nodes carry a spec, so other child kinds never match a plain segment.
            for (GXTreeNode child : _children) {
                GXVarSpec spec = child.getSpec2();
                if (spec != null && prefix.equals(spec.getName())) {
                    return suffix == null ? child : child.findByDotPath(suffix);
                }
            }
        }
        return null;
    }

    /**
     * Returns this node's dot path, cached separately for the plain and the HTML form.
     *
     * @param html          If true, returns the HTML form of the dot path.
     */
    public String getFullDotPath(boolean html) {
        // The path is computed once per form with stopAtSubtype false and fromRoot true. Later
        // changes that would alter the path are not reflected until a cache is cleared.
        String cached = html ? _cachedFullDotPathHtml : _cachedFullDotPath;
        if (cached == null) {
            cached = getFullDotPath(html, false, true);
            if (html) {
                _cachedFullDotPathHtml = cached;
            } else {
                _cachedFullDotPath = cached;
            }
        }
        return cached;
    }

    /**
     * Returns this node's dot path, as implemented by subclasses.
     *
     * @param html          If true, returns the HTML form of the dot path.
     */
    public abstract String getFullDotPath(boolean html, boolean stopAtSubtype, boolean fromRoot);

    @Override
    public String toString() {
        return getFullDotPath(false);
    }

    /**
     * This returns the spec for property nodes and null for every other kind.
     */
    private GXVarSpec getSpec2() {
        return this instanceof GXPropertyTreeNode ? ((GXPropertyTreeNode) this).getSpec() : null;
    }

    /**
     * Returns true if this node supports mapping.
     */
    public abstract boolean isMappable();

    public abstract String getHTML(boolean html, boolean stopAtSubtype);

    @Override
    public boolean matches(String filter) {
        return true;
    }

    @Override
    public List<GXTreeNode> getChildren() {
        calcChildrenIfNeeded();
        return _children;
    }

    public TreePath getTreePath() {
        List<GXTreeNode> nodeList = new LinkedList<>();
        // The loop walks getParent up to the root, prepending each node, so the TreePath runs from
        // the root down to this node.
        for (GXTreeNode node = this; node != null; node = (GXTreeNode) node.getParent()) {
            nodeList.add(0, node);
        }
        return new TreePath(nodeList.toArray());
    }
    public boolean isError() {
        // A node is in error if its property was flagged as gone, or if it names a referenced
        // model that the file index cannot find in this module.
        return _propertyNoLongerExists || isReferencedModelInvalid();
    }

    private boolean isReferencedModelInvalid() {
        return _referencedModel != null && !GXFileIndex.doesModelExist(_referencedModel, _model.getModule());
    }

    public String getErrorMessage() {
        // A missing property takes precedence over a missing referenced model. The method returns
        // null when neither applies.
        if (_propertyNoLongerExists) {
            return GXBundle.message("GXErrorInfoNode.PROPERTY_NOT_FOUND", getFullDotPath(false));
        } else if (isReferencedModelInvalid()) {
            return GXBundle.message("GXErrorInfoNode.REFERENCED_MODEL_NOT_FOUND", _referencedModel);
        } else {
            return null;
        }
    }


    public String getReferencedModel() {
        return _referencedModel;
    }

    public void setReferencedModel(String referencedGXModel) {
        _referencedModel = referencedGXModel;
    }


    public void setPropertyNoLongerExists(boolean propertyNoLongerExists) {
        _propertyNoLongerExists = propertyNoLongerExists;
    }

    /**
     * The hash and equals both rest on the cached plain dot path, so the two stay consistent. Two
     * nodes of the same class with equal paths are interchangeable in sets.
     */
    public int hashCode() {
        return getFullDotPath(false).hashCode();
    }

    public boolean equals(Object other) {
        return other != null &&
               other.getClass() == this.getClass() &&
               ((GXTreeNode) other).getFullDotPath(false).equals(getFullDotPath(false));
    }

    public GXPropertyInclusionType getPropertyInclusionType() {
        return _propertyInclusionType;
    }

    public void setPropertyInclusionType(GXPropertyInclusionType propertyInclusionType) {
        _propertyInclusionType = propertyInclusionType;
    }

    public static boolean isCategory(GXTreeNode node) {
        return node instanceof GXCategoryTreeNode;
    }

    public static boolean isProperty(GXTreeNode node) {
        return node instanceof GXPropertyTreeNode;
    }

    public static boolean isSubtype(GXTreeNode node) {
        return node instanceof GXSubtypeTreeNode;
    }

    public void setTypeMismatch(String typeMismatch) {
        _typeMismatch = typeMismatch;
        // Only the HTML form is reset, so the plain dot path used for equality and sorting is
        // unaffected.
        _cachedFullDotPathHtml = null;
    }

}
