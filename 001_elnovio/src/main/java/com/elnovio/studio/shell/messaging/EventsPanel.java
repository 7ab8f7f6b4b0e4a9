/*
 * Shows a destination's event child nodes as a one-column table of event names inside a titled
 * border. The super call receives the columns, a controller bound to the destination's EVENTS
 * children, EventNode as the only addable type, and a prompt pre-filter built from the edit
 * predicate. Static factory methods supply these values because they must exist before super runs.
 */
package com.elnovio.studio.shell.messaging;

import com.elnovio.pl.system.integration.messaging.schema.DestinationNode;
import com.elnovio.pl.system.integration.messaging.schema.EventNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.intellitext.ActionPredicatePromptPreFilter;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.table.GWSEditorPanel;
import com.elnovio.studio.table.IAddActionInfo;
import com.elnovio.studio.table.ITableColumnInfo;
import com.elnovio.studio.table.ITableEntityController;
import com.elnovio.studio.table.XMLAttributeTableColumnInfo;
import com.elnovio.studio.table.XMLNodeTableEntityController;
import com.elnovio.studio.util.swing.ActionPredicate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;

class EventsPanel extends GWSEditorPanel<Class> {

  public EventsPanel(DestinationNode destination, ActionPredicate editPredicate) {
    super(createColumns(), createTableEntityController(destination),
        Collections.<Class>singletonList(EventNode.class), null,
        createPromptPreFilter(editPredicate), IAddActionInfo.CLASS_INFO);

    setBorder(BorderFactory.createTitledBorder(
        StudioDisplayKeys.instance().resolve("EventsPanel.Events")));
  }

  private static PromptPreFilter createPromptPreFilter(
      ActionPredicate editPredicate) {
    return new ActionPredicatePromptPreFilter(editPredicate);
  }

  private static ITableEntityController createTableEntityController(
      DestinationNode destination) {
    return new XMLNodeTableEntityController(destination, DestinationNode.EVENTS);
  }

  /**
   * Defines one column that shows each EventNode's NAME attribute under the display key
   * "EventsPanel.Name".
   */
  private static List<ITableColumnInfo> createColumns() {
    return Arrays.<ITableColumnInfo>asList(
        new XMLAttributeTableColumnInfo(
            EventNode.class, EventNode.NAME, "EventsPanel.Name"));
  }
}
