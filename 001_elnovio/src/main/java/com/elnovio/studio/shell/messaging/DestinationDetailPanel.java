/*
 * Builds a form that edits one messaging destination: request and reply plugin fields, seven
 * integer fields, an enabled checkbox and an events table. The constructor fills each field from
 * the destination's current attribute text, and nothing goes back until saveModel copies every
 * field into the destination. All nine text fields share one document filter whose pre-filter
 * wraps the edit predicate, and the checkbox and events table get the same predicate. The integer
 * fields use an inner model that rejects parsed values below a per-field minimum.
 */
package com.elnovio.studio.shell.messaging;

import com.elnovio.pl.system.integration.messaging.schema.DestinationNode;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.DataEntryForm;
import com.elnovio.studio.intellitext.ActionPredicatePromptPreFilter;
import com.elnovio.studio.intellitext.ChainedDocumentFilter;
import com.elnovio.studio.intellitext.IntelliTextField;
import com.elnovio.studio.intellitext.PopupIntelliTextField;
import com.elnovio.studio.shell.beanmodel.NumericIntelliTextModel;
import com.elnovio.studio.shell.fields.NumericIntelliTextField;
import com.elnovio.studio.shell.plugins.PluginConfigModel;
import com.elnovio.studio.shell.plugins.PluginIntelliTextModel;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.elnovio.studio.util.swing.JCheckBoxUtil;

import gw.lang.reflect.IPropertyInfo;
import gw.plugin.messaging.MessageReply;
import gw.plugin.messaging.MessageRequest;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeIntrinsicTypeFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

class DestinationDetailPanel extends JPanel {

  /**
   * The constructor reads this node to seed the fields, and saveModel writes to it; the same
   * instance is used for the panel's whole life.
   */
  private final DestinationNode _destination;

  private final IntelliTextField _requestPlugin;
  private final IntelliTextField _replyPlugin;
  private final IntelliTextField _initialRetryInterval;
  private final IntelliTextField _maxRetries;
  private final IntelliTextField _retryBackoffMultiplier;
  private final IntelliTextField _numSenderThreads;
  private final IntelliTextField _chunkSize;
  private final IntelliTextField _shutdownTimeout;
  private final IntelliTextField _pollInterval;

  /**
   * Checked means enabled, while the destination stores the opposite as its disabled attribute;
   * saveModel reads the box returned by JCheckBoxUtil.protect.
   */
  private JCheckBox _enabled;

  public DestinationDetailPanel(DestinationNode destination,
      ActionPredicate editPredicate, PluginConfigModel pluginConfigModel,
      AtomicUndoManager undoManager) {
    super(new BorderLayout());

    _destination = destination;

    // One filter instance is passed to all nine fields, so the pre-filter built from editPredicate
    // applies to each of them.
    ChainedDocumentFilter docFilter = new ChainedDocumentFilter();
    docFilter.addPreFilter(new ActionPredicatePromptPreFilter(editPredicate));

    // Only this field receives the undo manager; the other eight pass null. Its plugin model is
    // typed with MessageRequest.class, while the reply field below uses MessageReply.class.
    _requestPlugin = new PopupIntelliTextField(docFilter, undoManager,
        new PluginIntelliTextModel(pluginConfigModel, MessageRequest.class),
        false, destination.getAttributeValue(DestinationNode.REQUESTPLUGIN));
    _replyPlugin = new PopupIntelliTextField(docFilter, null,
        new PluginIntelliTextModel(pluginConfigModel, MessageReply.class),
        false, destination.getAttributeValue(DestinationNode.REPLYPLUGIN));
    // A second model argument of 1 sets the minimum for initial retry interval, backoff
    // multiplier, sender threads and chunk size; max retries, shutdown timeout and poll interval
    // use the default minimum of 0.
    _initialRetryInterval = new NumericIntelliTextField(docFilter, null,
        new IntegerNumericalModel(getProperty(DestinationNode.INITIALRETRYINTERVAL), 1), true,
        destination.getAttributeValue(DestinationNode.INITIALRETRYINTERVAL));
    _maxRetries = new NumericIntelliTextField(docFilter, null,
        new IntegerNumericalModel(getProperty(DestinationNode.MAXRETRIES)), false,
        destination.getAttributeValue(DestinationNode.MAXRETRIES));
    _retryBackoffMultiplier = new NumericIntelliTextField(docFilter, null,
        new IntegerNumericalModel(getProperty(DestinationNode.RETRYBACKOFFMULTIPLIER), 1), false,
        destination.getAttributeValue(DestinationNode.RETRYBACKOFFMULTIPLIER));
    _numSenderThreads = new NumericIntelliTextField(docFilter, null,
          new IntegerNumericalModel(getProperty(DestinationNode.NUMSENDERTHREADS), 1), false,
          destination.getAttributeValue(DestinationNode.NUMSENDERTHREADS));
    _chunkSize = new NumericIntelliTextField(docFilter, null,
        new IntegerNumericalModel(getProperty(DestinationNode.CHUNKSIZE), 1), false,
        destination.getAttributeValue(DestinationNode.CHUNKSIZE));
    _shutdownTimeout = new NumericIntelliTextField(docFilter, null,
        new IntegerNumericalModel(getProperty(DestinationNode.SHUTDOWNTIMEOUT)), false,
        destination.getAttributeValue(DestinationNode.SHUTDOWNTIMEOUT));
    _pollInterval = new NumericIntelliTextField(docFilter, null,
        new IntegerNumericalModel(getProperty(DestinationNode.POLLINTERVAL)), false,
        destination.getAttributeValue(DestinationNode.POLLINTERVAL));


    // Rows appear in the order of the addLabeledControl calls below, so poll interval shows third
    // even though it is built last.
    DataEntryForm form = new DataEntryForm(1);

    form.addLabeledControl(
        StudioDisplayKeys.instance().resolve("DestinationDetailPanel.Request_Plugin_"),
        _requestPlugin, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

    form.addLabeledControl(
        StudioDisplayKeys.instance().resolve("DestinationDetailPanel.Reply_Plugin_"),
        _replyPlugin, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

    form.addLabeledControl(
        StudioDisplayKeys.instance().resolve("DestinationDetailPanel.Poll_Interval_"),
        _pollInterval, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

    form.addLabeledControl(
        StudioDisplayKeys.instance().resolve("DestinationDetailPanel.Initial_Retry_Interval_"),
        _initialRetryInterval, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

    form.addLabeledControl(
        StudioDisplayKeys.instance().resolve("DestinationDetailPanel.Max_Retries_"),
        _maxRetries, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

    form.addLabeledControl(
        StudioDisplayKeys.instance().resolve("DestinationDetailPanel.Retry_Backoff_Multiplier_"),
        _retryBackoffMultiplier, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

    form.addLabeledControl(
        StudioDisplayKeys.instance().resolve("DestinationDetailPanel.Number_Sender_Threads_"),
        _numSenderThreads, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

    form.addLabeledControl(
        StudioDisplayKeys.instance().resolve("DestinationDetailPanel.Chunk_Size_"),
        _chunkSize, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

    form.addLabeledControl(
        StudioDisplayKeys.instance().resolve("DestinationDetailPanel.Shutdown_Timeout_"),
        _shutdownTimeout, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

    // Boolean.valueOf(String) is true only for "true" in any case, so a null or any other disabled
    // value starts the box checked; for example disabled="TRUE" starts it unchecked.
    _enabled = JCheckBoxUtil.protect(
        new JCheckBox(
            StudioDisplayKeys.instance().resolve("DestinationDetailPanel.Enabled"),
            !Boolean.valueOf(destination.getAttributeValue(DestinationNode.DISABLED))),
      editPredicate
    );

    form.addSpannedControl(_enabled);
    // Events are not written by saveModel; the events table is handed the destination itself.
    form.addSpannedControl(new EventsPanel(destination, editPredicate));

    // In BorderLayout's NORTH slot the form keeps its preferred height at the top instead of
    // stretching to fill the panel.
    add(form, BorderLayout.NORTH);
  }

  /**
   * Writes every field back whether or not it changed. Each call touches a different attribute, so
   * the order of the calls does not matter.
   */
  public void saveModel() {
    setTextField(DestinationNode.REQUESTPLUGIN, _requestPlugin);
    setTextField(DestinationNode.REPLYPLUGIN, _replyPlugin);
    setTextField(DestinationNode.INITIALRETRYINTERVAL, _initialRetryInterval);
    setTextField(DestinationNode.POLLINTERVAL, _pollInterval);
    setTextField(DestinationNode.MAXRETRIES, _maxRetries);
    setTextField(DestinationNode.RETRYBACKOFFMULTIPLIER, _retryBackoffMultiplier);
    setTextField(DestinationNode.NUMSENDERTHREADS, _numSenderThreads);
    setTextField(DestinationNode.CHUNKSIZE, _chunkSize);
    setTextField(DestinationNode.SHUTDOWNTIMEOUT, _shutdownTimeout);
    // String.valueOf writes the literal "true" or "false", so after a save the disabled attribute
    // is always present; an unchecked box stores "true".
    _destination.setAttributeValue(DestinationNode.DISABLED, String.valueOf(!_enabled.isSelected()));
  }

  /**
   * StringUtils.isEmpty is true only for null or "", so empty text is stored as null, while
   * whitespace-only text such as " " is stored as it is.
   */
  private void setTextField(XMLAttributeDeclaration<?> attribute, IntelliTextField textField) {
    final String text = textField.getText();
    _destination.setAttributeValue(attribute, StringUtils.isEmpty(text) ? null : text);
  }

  /**
   * Looks the attribute's name up as a property on DestinationNode's intrinsic type info; the
   * result seeds each numeric model, and nothing is cached between calls.
   */
  private IPropertyInfo getProperty(final XMLAttributeDeclaration<?> attr) {
    return XMLNodeIntrinsicTypeFactory.getType(DestinationNode.class).getTypeInfo()
                .getProperty(attr.getAttributeName());
  }

  /**
   * Wraps the base numeric parsing with a lower bound, so a value under the minimum is treated the
   * same as text that fails to parse.
   */
  private class IntegerNumericalModel extends NumericIntelliTextModel {
    /**
     * The one-argument constructor leaves this at 0, which allows zero but not negative values.
     */
    private int minValue = 0;

    public IntegerNumericalModel(IPropertyInfo field) {
      super(field);
     }

    public IntegerNumericalModel(IPropertyInfo field, int minValue) {
      super(field);
      this.minValue = minValue;
     }

    // Values below the minimum are rejected as unparseable
    @Override
    public Object parseElement(String strValue) {
      // A null from the base parse passes through unchanged; otherwise the cast assumes the base
      // model returns an Integer for these properties.
      Object returnValue = super.parseElement(strValue);
      // With minValue 1, "0" parses to 0, and 0 < 1 turns the result into null; "5" parses to 5
      // and is kept.
      if ((returnValue != null) && (((Integer)returnValue).intValue() < minValue))
        returnValue = null;
      return returnValue;
    }
  }
}
