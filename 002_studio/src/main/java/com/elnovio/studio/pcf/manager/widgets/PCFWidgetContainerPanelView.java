/*
 * Renders a widget container node and lists the names it declares, together with display colours,
 * for its titled border. The list is built lazily and cached. It is cleared when the node changes
 * or new verification results arrive. Each rebuild registers or unregisters this view with the PCF
 * builder, depending on whether any names were found. When the view leaves a frame, a hierarchy
 * listener unregisters it as well.
 */
package com.elnovio.studio.pcf.manager.widgets;

import com.elnovio.pcf.api.IVerificationError;
import com.elnovio.pcf.schema.pl.elements.AbstractIteratorNode;
import com.elnovio.pcf.schema.pl.elements.ListDetailPanelNode;
import com.elnovio.pcf.schema.pl.elements.RequireNode;
import com.elnovio.pcf.schema.pl.elements.SearchPanelNode;
import com.elnovio.pcf.schema.pl.elements.VariableNode;
import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.PsiXmlElementWrapper;
import com.elnovio.studio.util.GosuCollectionUtils;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.Gray;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class PCFWidgetContainerPanelView extends XMLNodePanelView {
  /**
   * Light gray line border shared by all instances as the default outer border.
   */
  public static final LineBorder UNSELECTED_LINE_BORDER = new LineBorder(Gray._235);
  /**
   * A null value means stale; getVariablesForCanvas rebuilds it on the next call.
   */
  private List<Pair<String, Color>> _vars;

  public PCFWidgetContainerPanelView(XMLNodePanel controller) {
    super(controller);
    // When the view is detached from any frame, it is dropped from the builder's set of panels
    // with variables.
    addHierarchyListener(new LifetimeAwareListener(this) {
      public void removeListener() {
        ((PCFWidgetContainerPanelView) _component).getController().getPCFBuilder()
                .removePanelWithVars((PCFWidgetContainerPanelView) _component);
      }
    });
  }

  TitledBorderWithVariables makeBorder(PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    String id = XMLNodePanel.getHumanFriendlyIDString(pcfWidgetContainerPanel.resolveXmlNode());
    return new TitledBorderWithVariables(this, id);
  }

  /**
   * Order of names: the iterator element name, the search criteria and results names, the
   * list-detail selection name, then uncommented require names and uncommented variable names.
   * Only requires and variables are coloured by verification. The others always use the plain name
   * colour.
   */
  List<Pair<String, Color>> getVariablesForCanvas() {
    if (_vars == null) {
      _vars = new ArrayList<Pair<String, Color>>();
      XmlTag node = getController().resolveXmlNode();
      Set<IVerificationError> errors = getPCFBuilderViewPanel().getErrors(getController());
      Set<IVerificationError> warnings = getPCFBuilderViewPanel().getWarnings(getController());
      if (PCFPsiUtil.instanceOf(node, AbstractIteratorNode.class)) {
        appendVariable(_vars, PCFPsiUtil.getAttributeValue(node, AbstractIteratorNode.ELEMENT_NAME.getAttributeName()), TitledBorderWithVariables.VAR_NAMES_COLOR);
      }
      if (PCFPsiUtil.instanceOf(node, SearchPanelNode.class)) {
        appendVariable(_vars, PCFPsiUtil.getAttributeValue(node, SearchPanelNode.CRITERIA_NAME.getAttributeName()), TitledBorderWithVariables.VAR_NAMES_COLOR);
        appendVariable(_vars, PCFPsiUtil.getAttributeValue(node, SearchPanelNode.RESULTS_NAME.getAttributeName()), TitledBorderWithVariables.VAR_NAMES_COLOR);
      }
      if (PCFPsiUtil.instanceOf(node, ListDetailPanelNode.class)) {
        appendVariable(_vars,
                PCFPsiUtil.getAttributeValue(node, ListDetailPanelNode.SELECTION_NAME.getAttributeName()),
                TitledBorderWithVariables.VAR_NAMES_COLOR);
      }
      List<XmlTag> requires = PCFPsiUtil.getChildList(node, RequireNode.class);
      if (!GosuCollectionUtils.isEmpty(requires)) {
        for (XmlTag require : requires) {
          if (!PCFPsiUtil.isCommented(require)) {
            Color color = getVariableColor(errors, warnings, require);
            appendVariable(_vars, PCFPsiUtil.getAttributeValue(require, RequireNode.NAME.getAttributeName()), color);
          }
        }
      }
      List<XmlTag> variables = PCFPsiUtil.getChildList(node, VariableNode.class);
      if (!GosuCollectionUtils.isEmpty(variables)) {
        for (XmlTag variable : variables) {
          if (!PCFPsiUtil.isCommented(variable)) {
            Color color = getVariableColor(errors, warnings, variable);
            appendVariable(_vars, PCFPsiUtil.getAttributeValue(variable, VariableNode.NAME.getAttributeName()), color);
          }
        }
      }
      // Keeps the builder's membership in step with the list just built.
      if (!_vars.isEmpty()) {
        getController().getPCFBuilder().addPanelWithVars(this);
      } else {
        getController().getPCFBuilder().removePanelWithVars(this);
      }
    }
    return _vars;
  }

  /**
   * Matches errors and warnings to the tag by text offset. The warning loop runs after the error
   * loop, so a tag with both ends up with the warning colour.
   */
  private Color getVariableColor(Set<IVerificationError> errors, Set<IVerificationError> warnings, XmlTag require) {
    Color color = TitledBorderWithVariables.VAR_NAMES_COLOR;
    getPCFBuilderViewPanel().getPCFView().getDocument();
    int textOffset = require.getTextOffset();
    if (errors != null) {
      for (IVerificationError error : errors) {
        IXmlElement element = error.getElement();
        if (element instanceof PsiXmlElementWrapper) {
          if (((PsiXmlElementWrapper) element).getTag().getTextOffset() == textOffset) {
            color = TitledBorderWithVariables.VAR_NAME_ERROR_COLOR;
            break;
          }
        }
      }
    }
    if (warnings != null) {
      for (IVerificationError warning : warnings) {
        IXmlElement element = warning.getElement();
        if (element instanceof PsiXmlElementWrapper) {
          if (((PsiXmlElementWrapper) element).getTag().getTextOffset() == textOffset) {
            color = TitledBorderWithVariables.VAR_NAME_WARNING_COLOR;
            break;
          }
        }
      }
    }
    return color;
  }

  /**
   * A null or empty name is shown as "[?]".
   */
  private static void appendVariable(List<Pair<String, Color>> vars, String s, Color color) {
    vars.add(new Pair<String, Color>(StringUtils.defaultIfEmpty(s, "[?]"), color));
  }

  public Border getDefaultOuterBorder() {
    return UNSELECTED_LINE_BORDER;
  }

  /**
   * Drops the last child, then has the given view's controller reparent its view into this
   * container with null constraints. A revalidate follows.
   */
  public void replaceLastComponentWith(XMLNodePanelView view) {
    remove(getComponents().length - 1);
    view.getController().reparentView(this, null);
    revalidate();
  }

  public void addDropTarget(WidgetDropTargetView view, int index) {
    add(view, index);
  }

  public void removeDropTarget(WidgetDropTargetView view) {
    remove(view);    
  }

  public void addDropTarget(WidgetDropTargetView view, Object constraints) {
    add(view, constraints);
  }

  public void addDropTarget(WidgetDropTargetView view) {
    add(view);
  }

  /**
   * If toAddAfter is not a child, indexOf returns -1, so the drop target goes in at index 0.
   */
  public void addDropTargetAfter(WidgetDropTargetView view, XMLNodePanelView toAddAfter) {
    add(view, ArrayUtils.indexOf(getComponents(), toAddAfter) + 1);
  }

  protected void setMenuDropdown(PCFContentDropdown dropdown) {
  }

  /**
   * The cache is cleared after super handles the change, so the next call rebuilds it from the
   * updated node.
   */
  public void nodeChanged(XMLNodePanel node) {
    super.nodeChanged(node);
    _vars = null;
  }

  /**
   * Only invalidates the cache; the new colours appear on the next getVariablesForCanvas call.
   */
  public void verificationResultsUpdated() {
    _vars = null;
  }
}
