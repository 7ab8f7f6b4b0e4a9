/*
 * Collects the widget ids that a PCF attribute may refer to, starting from the node selected in
 * the builder. collectTargets walks the whole file from that node's root. It adds widget names
 * declared on the root or in referenced-widget tags, and the ids of nodes that suit the attribute.
 * For PanelRef, InputSetRef and RowSetRef tags it looks up the definition and adds the ref id and
 * each exposed name. Entries go into _widgets keyed by id, so duplicates collapse, and
 * getWidgetIds returns the keys sorted.
 */
package com.elnovio.studio.pcf.property.editors;

import com.elnovio.pcf.schema.pl.elements.DetailViewPanelNode;
import com.elnovio.pcf.schema.pl.elements.ExposeAttributes;
import com.elnovio.pcf.schema.pl.elements.InputGroupNode;
import com.elnovio.pcf.schema.pl.elements.InputSetNode;
import com.elnovio.pcf.schema.pl.elements.InputSetRefNode;
import com.elnovio.pcf.schema.pl.elements.InputTypeNode;
import com.elnovio.pcf.schema.pl.elements.LabelNode;
import com.elnovio.pcf.schema.pl.elements.ListDetailPanelNode;
import com.elnovio.pcf.schema.pl.elements.ListViewPanelNode;
import com.elnovio.pcf.schema.pl.elements.PanelRefNode;
import com.elnovio.pcf.schema.pl.elements.ReferencedWidgetAttributes;
import com.elnovio.pcf.schema.pl.elements.ReferencedWidgetNode;
import com.elnovio.pcf.schema.pl.elements.RowSetRefNode;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.pcf.PCFFileIndex;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.IPropertyEditorContainer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.XmlRecursiveElementVisitor;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class WidgetModel {

  private Project project;

  // mapping between widget id and its reference
  HashMap<String, WidgetRef>               _widgets = new HashMap<String, WidgetRef>();
  private IPropertyEditorContainer propertyEditorContainer;
  private final XmlAttributeDeclaration propertyInfo;

  public WidgetModel( IPropertyEditorContainer propertyEditorContainer, XmlAttributeDeclaration propertyInfo ) {
    this.propertyEditorContainer = propertyEditorContainer;
    this.propertyInfo = propertyInfo;
    // The project is fixed here and later used to query the PCF file index for definitions.
    project = propertyEditorContainer.getPropertyOwner().getProject();
  }

  public List<String> getWidgetIds() {
    // The keys are copied, so sorting leaves the map unchanged.
    ArrayList<String> widgetIds = new ArrayList<String>(_widgets.keySet());
    Collections.sort( widgetIds );
    return widgetIds;
  }

  // iterate through all the nodes under the root and populate widget list
  //   1. referenced widgets and nodes with an "id" attribute that are acceptable targets are added
  //   2. for Def="" of the PanelRef/InputSetRef/RowSetRef, look up the definition, add its ref id,
  //      and for all its exposes also add   *refName*.*exposeName* as the reference
  public void collectTargets() {
    XmlTag selectedNode = getSelectedNode();
    // With no selected node panel there is nothing to search, and the map is left as it was.
    // collectTargets never clears the map, so repeated calls add to earlier results.
    if( selectedNode != null ) {

      XmlTag rootNode = PCFPsiUtil.getRoot(selectedNode);
      XmlRecursiveElementVisitor visitor = new XmlRecursiveElementVisitor() {
        public void visitXmlTag( XmlTag node ) {
          String id = PCFPsiUtil.getAttributeValue(node, "id");
          // Branch order matters: referenced-widget tags are keyed by their widget name, never by
          // id. For dropzoneWidgets any tag with an id takes the second branch, so a ref tag with
          // an id never reaches the Def lookup there.
          if (PCFPsiUtil.instanceOf(node, ReferencedWidgetNode.class)) {
            String widget = PCFPsiUtil.getAttributeValue(node, ReferencedWidgetNode.WIDGET.getAttributeName());
            if (widget != null) {
              _widgets.put(widget, new WidgetRef(widget));
            }
          }
          else if (id != null && ("dropzoneWidgets".equals(propertyInfo.getAttributeName()) ||
                  isAcceptablePostOnChangeTarget(node))) {
             _widgets.put(id, new WidgetRef(id));
          }
          else { // process PanelRef/RowSetRef/ ...
            String def = null;
            if (PCFPsiUtil.instanceOf(node, PanelRefNode.class) ||
                    PCFPsiUtil.instanceOf(node, InputSetRefNode.class) ||
                    PCFPsiUtil.instanceOf(node, RowSetRefNode.class)) {
              // The Def attribute name from RowSetRefNode is used for all three ref kinds.
              def = PCFPsiUtil.getAttributeValue(node, RowSetRefNode.DEF.getAttributeName());
            }
            if (def != null) {
              // Parameters are cut from the definition name; for example, "AddressPanel(claim)"
              // becomes "AddressPanel".
              int index = def.indexOf("(");
              if (index != -1) {
                def = def.substring(0, index);
              }
              addExposedNodesFromDef(id, def);
            }
          }
          // This call descends into the children; without it only the root tag would be checked.
          super.visitXmlTag( node );
        }
      };
      
      if ( rootNode != null ) {
        if( PCFPsiUtil.instanceOf(rootNode, ReferencedWidgetAttributes.class)) {
          // Referenced widgets listed directly on the root are added before the tree walk.
          for( XmlTag referencedWidgetTag : PCFPsiUtil.getChildList(rootNode, ReferencedWidgetAttributes.REFERENCED_WIDGETS)) {
            String widget = PCFPsiUtil.getAttributeValue(referencedWidgetTag, ReferencedWidgetNode.WIDGET.getAttributeName());
            if( widget != null ) {
              _widgets.put( widget, new WidgetRef( widget ) );
            }
          }
        }
        rootNode.accept(visitor);
      }
    }
  }

  public static boolean isAcceptablePostOnChangeTarget(XmlTag node) {
    return PCFPsiUtil.instanceOf(node, DetailViewPanelNode.class) ||
            PCFPsiUtil.instanceOf(node, ListDetailPanelNode.class) ||
            PCFPsiUtil.instanceOf(node, ListViewPanelNode.class) ||
            PCFPsiUtil.instanceOf(node, InputGroupNode.class) ||
            PCFPsiUtil.instanceOf(node, InputSetNode.class) ||
            PCFPsiUtil.instanceOf(node, InputTypeNode.class) ||
            PCFPsiUtil.instanceOf(node, LabelNode.class);
  }

  private XmlTag getSelectedNode() {
    XMLNodePanel panel = propertyEditorContainer.getPropertyOwner().getPCFBuilder().getSelectedNodePanel();
    if (panel != null) {
      return panel.resolveXmlNode();
    }
    return null;
  }

  protected void addExposedNodesFromDef( String refId, String def ) {

    // Only the first definition node found is used, and an unknown definition adds nothing, not
    // even the ref id.
    List<XmlTag> nodes = PCFFileIndex.getInstance().getPCFNodes(def, project);
    if( nodes == null || nodes.isEmpty() ) {
      return;
    }

    XmlTag defNode = nodes.get(0);

    // A ref without its own id is keyed by the definition name; for example, def "AddressPanel"
    // with expose "city" adds "AddressPanel" and "AddressPanel.city".
    if( refId == null ) {
      refId = def;
    }
    _widgets.put( refId, new WidgetRef( refId ) );

    // add exposed target widgets
    for(XmlTag expose: PCFPsiUtil.getChildList(defNode, ExposeAttributes.EXPOSES)) {
      String id = refId + "." + PCFPsiUtil.getExposeName(expose);
      _widgets.put( id, new WidgetRef( id ) );
    }

  }

  public static class WidgetRef {
    /**
     * Holds the same string that is used as this entry's key in the widget map.
     */
    String _refId;


    public WidgetRef( String refId ) {
      _refId = refId;
    }

    public String getRefId() {
      return _refId;
    }
  }

}
