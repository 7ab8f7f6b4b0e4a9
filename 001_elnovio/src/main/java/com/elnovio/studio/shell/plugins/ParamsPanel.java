/*
 * Table editor for the param entries of a plugin implementation, one row per ParamNode among its
 * PARAMS children, with name, value, env and server columns. The constructor arguments come from
 * static helpers because no instance method can run before the superclass constructor. The given
 * ActionPredicate is wrapped as the table's prompt pre-filter.
 */
package com.elnovio.studio.shell.plugins;

import com.elnovio.pl.plugin.schema.ParamNode;
import com.elnovio.pl.plugin.schema.PluginImplNodeBase;
import com.elnovio.studio.intellitext.ActionPredicatePromptPreFilter;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.fields.beanarray.CellChangeHandler;
import com.elnovio.studio.table.GWSEditorPanel;
import com.elnovio.studio.table.IAddActionInfo;
import com.elnovio.studio.table.ITableColumnInfo;
import com.elnovio.studio.table.ITableEntityController;
import com.elnovio.studio.table.XMLAttributeTableColumnInfo;
import com.elnovio.studio.table.XMLNodeTableEntityController;
import com.elnovio.studio.util.actions.ActionResources;
import com.elnovio.studio.util.swing.ActionPredicate;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

class ParamsPanel extends GWSEditorPanel<Class> {

  public ParamsPanel(final PluginImplNodeBase pluginImpl, final ActionPredicate editPredicate) {
    super(getColumns(pluginImpl), getTableEntityController(pluginImpl), getElementTypes(), getActionResources(), getCellChangeHandler(), getPromptPreFilter(editPredicate), IAddActionInfo.CLASS_INFO);
  }

  private static PromptPreFilter getPromptPreFilter(ActionPredicate editPredicate) {
    return new ActionPredicatePromptPreFilter(editPredicate);
  }

  private static CellChangeHandler getCellChangeHandler() {
    return null;
  }

  private static ActionResources getActionResources() {
    return null;
  }

  private static List<Class> getElementTypes() {
    return Arrays.<Class>asList(ParamNode.class);
  }

  /**
   * Rows are read from and written to the children of pluginImpl stored under
   * PluginImplNodeBase.PARAMS.
   */
  private static ITableEntityController getTableEntityController(final PluginImplNodeBase pluginImpl) {
    return new XMLNodeTableEntityController(pluginImpl, PluginImplNodeBase.PARAMS);
  }

  private static List<ITableColumnInfo> getColumns(final PluginImplNodeBase pluginImpl) {
    return Arrays.<ITableColumnInfo>asList(
            new XMLAttributeTableColumnInfo(ParamNode.class, ParamNode.NAME, "ParamsPanel.Name") {
                @Override
              public boolean isValid(Object bean, Object value) {
                return !pluginImpl.hasDuplicateParam((ParamNode) bean);
              }
            },
            new XMLAttributeTableColumnInfo(ParamNode.class, ParamNode.VALUE, "ParamsPanel.Value"),
            new XMLAttributeTableColumnInfo(ParamNode.class, ParamNode.ENV, "ParamsPanel.Env") {
                @Override
              public boolean isEditable(Object bean) {
                return pluginImpl.getEnv() == null;
              }
              @Override
              protected Object convertRealValue(Object realValue) {
                return convertToNullIfBlank(realValue);
              }

            },
            new XMLAttributeTableColumnInfo(ParamNode.class, ParamNode.SERVER, "ParamsPanel.Server") {
              @Override
              protected Object convertRealValue(Object realValue) {
                return convertToNullIfBlank(realValue);
              }
            }
           );
  }

  /**
   * Expects a String or null. Null, empty or whitespace-only values such as "  " become null, and
   * other values pass unchanged; the env and server columns use this so blank entries turn into
   * null.
   */
  private static Object convertToNullIfBlank(Object realValue) {
    return StringUtils.isBlank(((String) realValue)) ? null : realValue;
  }
}
