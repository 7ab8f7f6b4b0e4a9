/*
 * Holds the state that GXModellerView edits: the root type, the root tree node and the
 * mapped-property nodes. The mapped-property nodes are kept in three collections: a list-ordered
 * set that also holds the category headings, an output-ordered set, and a hash set. Building from
 * a read GXModellerXMLModel resolves each saved path against a fresh tree, and addMappedProperty
 * and removeMappedProperty keep all three collections in step. writeTo serialises the root type
 * and the mapped properties as a gx-model XML document, copying back any extra attributes kept by
 * the read model.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.commons.system.gx.GXModellerMappedProperty;
import com.elnovio.commons.system.gx.GXModellerXMLModel;
import com.elnovio.studio.gx.model.GXPropertyInclusionType;
import com.elnovio.studio.util.FileUtil;

import gw.lang.reflect.IType;
import gw.xml.XMLWriter;
import gw.xml.XMLWriterFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A view-friendly version of a gx model. This supports the view GXModellerView.
 */
public class GXModellerVisualModel {

  /**
   * Ordered by LIST_COMPARATOR; it also holds the category nodes, so each heading sorts ahead of
   * its properties.
   */
  private final SortedSet<GXModellerTreeNode> _mappedPropertiesSortedForList = new TreeSet<GXModellerTreeNode>(GXModellerTreeNode.LIST_COMPARATOR);
  /**
   * Ordered by full dot path; writeTo iterates this set.
   */
  private final SortedSet<GXModellerTreeNode> _mappedPropertiesSortedForOutput = new TreeSet<GXModellerTreeNode>(GXModellerTreeNode.OUTPUT_COMPARATOR);
  /**
   * Membership follows GXModellerTreeNode.equals, that is, the full dot path.
   */
  private final Set<GXModellerTreeNode> _mappedProperties = new HashSet<GXModellerTreeNode>();

  private GXModellerTreeNode _rootNode;
  private IType _rootType;
  /**
   * Null for a model built with the no-argument constructor, in which case no extra attributes are
   * written.
   */
  private GXModellerXMLModel _readModel;

  public GXModellerVisualModel(GXModellerXMLModel model) {
    _readModel = model;
    init(model.getRootType(), new GXModellerTreeNode(model.getRootType()), model.getMappedProperties());
  }

  public GXModellerVisualModel() {
    init(null, new GXModellerTreeNode((IType) null), null);
  }

  private void init(IType rootType, GXModellerTreeNode rootNode, List<GXModellerMappedProperty> mappedProperties) {
    _rootType = rootType;
    _rootNode = rootNode;

    if (mappedProperties != null) {
      // A TreeSet drops nodes that compare as 0, so saved entries with the same path and inclusion
      // type collapse into one.
      _mappedPropertiesSortedForList.addAll(convertPathsToNodes(mappedProperties));
      // The other two collections are filled from the list set, so all three share the same node
      // instances.
      _mappedPropertiesSortedForOutput.addAll(_mappedPropertiesSortedForList);
      _mappedProperties.addAll(_mappedPropertiesSortedForList);
    }

    // Category headings go only into the list set, so they never reach the output set or the hash
    // set.
    for (GXPropertyInclusionType propertyInclusionType : GXPropertyInclusionType.getDefaultTypes()) {
      GXModellerTreeNode categoryNode = new GXModellerTreeNode(propertyInclusionType);
      _mappedPropertiesSortedForList.add(categoryNode);
    }
  }

  public GXModellerTreeNode getRootNode() {
    return _rootNode;
  }

  /**
   * A sorted set of MappedProperty {@code GXModellerTreeNode}s, to be rendered in the mapped properties list of the
   * GXModellerView.
   */
  public SortedSet<GXModellerTreeNode> getMappedPropertiesSortedByCategory() {
    return _mappedPropertiesSortedForList;
  }

  /**
   * A sorted set of MappedProperty {@code GXModellerTreeNode}s, in the order they are written out.
   */
  public SortedSet<GXModellerTreeNode> getMappedPropertiesSortedForOutput() {
    return _mappedPropertiesSortedForOutput;
  }

  public Set<GXModellerTreeNode> getMappedProperties() {
    return _mappedProperties;
  }

  public void addMappedProperty(GXModellerTreeNode node) {
    _mappedPropertiesSortedForList.add(node);
    _mappedPropertiesSortedForOutput.add(node);
    _mappedProperties.add(node);
  }

  public void removeMappedProperty(GXModellerTreeNode node) {
    _mappedPropertiesSortedForList.remove(node);
    _mappedPropertiesSortedForOutput.remove(node);
    _mappedProperties.remove(node);
  }

  public void writeTo(File file) throws IOException {
    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // The XML is produced in memory first, so if serialising throws, the file is never touched.
    writeTo(baos);
    file.getParentFile().mkdirs();
    FileUtil.write(file, baos.toByteArray());
  }

  public void writeTo(OutputStream out) throws IOException {
    final XMLWriter writer = new XMLWriterFactory().newXMLWriter(out);

    writer.startElement("gx-model");
    writer.addAttribute("xmlns", "http://vendor.example/gx");
    addOtherAttributes(writer, null);
    // Needs a root type, so a model from the no-argument constructor must have setRootType called
    // first.
    writer.addAttribute("type", getRootType().getName());
    writer.startElement("includes");
    for (GXModellerTreeNode node :  _mappedPropertiesSortedForOutput) {
      // Category headings are skipped so that only property nodes become include elements.
      if (!node.isCategory()) {
      addInclude(writer, node.getPropertyInclusionType(), node, node.getReferencedModel());
      }
    }
    writer.endElement();

    writer.endElement();
    writer.finish();
  }

  private void addInclude(XMLWriter writer, GXPropertyInclusionType options, GXModellerTreeNode node, String referencedModel) throws IOException {
    writer.startElement("include");
    // The same full path is used as the key for looking up the include's extra attributes.
    writer.addAttribute("path", node.getFullDotPath());
    writer.addAttribute("propertyInclusionType", options.getId());
    writer.addAttribute("type", node.getSpec().getBaseType().getName());
    if (referencedModel != null) {
      writer.addAttribute("model", referencedModel);
    }
    addOtherAttributes(writer, node.getFullDotPath());
    writer.endElement();
  }

  /**
   * The attributes of the read file that this model does not hold (of the include of the path, of
   * the root for null) are written back as they were read.
   */
  private void addOtherAttributes(XMLWriter writer, String path) {
    if (_readModel != null) {
      for (Map.Entry<String, String> attribute : _readModel.getOtherAttributes(path).entrySet()) {
        writer.addAttribute(attribute.getKey(), attribute.getValue());
      }
    }
  }

  /**
   * Each saved path is resolved with findByDotPath from the root, which expands the tree along the
   * way. A path that no longer resolves becomes a parentless node whose spec name is the saved
   * path, so its full dot path equals the saved path. That node is flagged as no longer existing,
   * but it is still listed and written back.
   */
  private List<GXModellerTreeNode> convertPathsToNodes(List<GXModellerMappedProperty> mappedProperties) {
    List<GXModellerTreeNode> list = new ArrayList<GXModellerTreeNode>(mappedProperties.size());
    for (GXModellerMappedProperty mappedProperty : mappedProperties) {
      GXModellerTreeNode node = _rootNode.findByDotPath(mappedProperty.getFullDotPath());
      if (node == null) {
        node = new GXModellerTreeNode(null, new GXVarSpec(mappedProperty.getFullDotPath(), mappedProperty.getType(), null));
        node.setPropertyNoLongerExists(true);
      }
      // The inclusion type and referenced model are copied onto both resolved and placeholder
      // nodes.
      node.setPropertyInclusionType(mappedProperty.getPropertyInclusionType());
      node.setReferencedModel(mappedProperty.getReferencedModel());
      list.add(node);
    }
    return list;
  }

  public IType getRootType() {
    return _rootType;
  }

  public void setRootType(IType type) {
    _rootType = type;
  }

}
