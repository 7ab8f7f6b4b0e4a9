/*
 * Builds a tree of mapped properties keyed by dot-path segment, where each node is itself an
 * insertion-ordered map from child segment to child node. The public constructor splits each
 * property's full dot path, walks down from the root creating any missing nodes, and attaches the
 * property to the node for the last segment. A segment wrapped in parentheses marks a subtype: its
 * XML name drops the parentheses, and its class is looked up lazily in the module. Parent links
 * let any node rebuild its own dot path by walking upward.
 */
package com.elnovio.studio.gx.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.psi.search.GlobalSearchScope;

import gw.gosu.ij.psi.CommonClasses;
import gw.gosu.ij.psi.GosuPsiClass;

import java.util.LinkedHashMap;
import java.util.List;

public class GXNode extends LinkedHashMap<String,GXNode>
{

  private GXMappedProperty _mappedProperty;
  private final String _name;
  private GXNode _parent;
  private Module module;
  private final String _xmlName;
  private final NullableLazyValue<GosuPsiClass> _subtype;
  /**
   * Only the root constructor sets this to true, so every child node reports false.
   */
  private boolean _required;


  private GXNode(String name, GXNode parent, Module module)
  {
    _name = name;
    _parent = parent;
    this.module = module;
    // Example: segment "(a-b)" gives subtypeName and XML name "a-b", and the class is looked up as
    // "a.b" only on the first getSubtype() call.
    if(_name.startsWith("(") && _name.endsWith(")"))
    {
      final String subtypeName = _name.substring(1, _name.length()-1);
      _xmlName = subtypeName;
      _subtype = new NullableLazyValue<GosuPsiClass>()
      {
        @Override
        protected GosuPsiClass compute()
        {
          return CommonClasses.getClass(subtypeName.replace('-', '.'),GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
        }
      };
    }
    else
    {
      _xmlName = _name;
      _subtype = null;
    }
  }

  /**
   * Builds the root, which has a null name. Paths that share a prefix reuse the existing child
   * nodes, so "a.b" and "a.c" both hang under one "a" node. Subtype segments resolve their class
   * in the module given.
   */
  public GXNode(List<GXMappedProperty> mappedProperties, Module module)
  {
    this.module = module;
    _name = null;
    _xmlName = null;
    _subtype = null;
    _required = true;
    for (GXMappedProperty mappedProperty : mappedProperties)
    {
      String[] fdp = mappedProperty.getFullDotPath().split("\\.");
      GXNode node = this;
      for (String part : fdp)
      {
        // Reusing an existing child keeps the first-seen order of segments, because the map is a
        // LinkedHashMap.
        GXNode child = node.get(part);
        if(child == null)
        {
          child = new GXNode(part, node, module);
          node.put(part, child);
        }
        node = child;
      }
      // If two properties share the same full path, the later one replaces the earlier on that
      // node. A node can carry a property and also have children.
      node.setMappedProperty(mappedProperty);
    }
  }

  public GXMappedProperty getMappedProperty()
  {
    return _mappedProperty;
  }

  private void setMappedProperty(GXMappedProperty mappedProperty)
  {
    _mappedProperty = mappedProperty;
  }

  public String getName()
  {
    return _name;
  }

  public String getXMLName()
  {
    return _xmlName;
  }

  public GXNode getParent()
  {
    return _parent;
  }

  public String getFullDotPath() {
    // The root's null name ends the recursion, so the root's direct children return just their own
    // name. Example: node b under a under the root gives "a.b", and the root itself gives null.
    return getParent() == null || getParent().getName() == null ? getName() : getParent().getFullDotPath() + '.' + getName();
  }

  @Override
  public String toString() {
    return getName() + ":" + super.toString() + '[' + _mappedProperty + ']';
  }

  public boolean isSubtype()
  {
    return _subtype != null;
  }

  /**
   * Callers must check isSubtype() first, because _subtype is null for ordinary segments and for
   * the root.
   */
  public GosuPsiClass getSubtype()
  {
    return _subtype.getValue();
  }

  public boolean isRequired()
  {
    return _required;
  }



}
