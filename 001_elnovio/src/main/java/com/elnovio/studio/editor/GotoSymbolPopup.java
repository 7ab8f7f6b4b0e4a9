/*
 * Lists feature records whose names match the text typed into the popup's field and opens the
 * chosen one in an editor. Each edit refilters through GotoSymbolPopupDelegate, and a change
 * listener navigates when an entry is picked.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.typeinfo.TypeInfoDatabaseStudioUtil;

import gw.lang.tidb.IFeatureInfoRecord;
import gw.lang.tidb.TypeInfoDatabaseInit;

import java.awt.Component;
import java.util.List;

import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GotoSymbolPopup extends AbstractGotoPopup<IFeatureInfoRecord>
{
  private static final int DEFAULT_WAIT_TIME = 300;
  private static final int ROW_COUNT = 10;

  public static void display()
  {
    final GotoSymbolPopup valuePopup = new GotoSymbolPopup("");
    valuePopup.addNodeChangeListener(
        new ChangeListener()
        {
          public void stateChanged(ChangeEvent e) {
            doGoto((IFeatureInfoRecord) e.getSource());
          }
        });

    Component host = IShell.GET.instance().getContainer();

    // Shown at the shell container's top-left corner.
    valuePopup.show(host, 0, 0);
  }

  private static void doGoto(IFeatureInfoRecord record)
  {
    TypeInfoDatabaseStudioUtil.openInEditorAndGoto(record, true);
  }

  public static void doGoto(String prefix)
  {
    // Uses the same pattern rules as typing in the field; exactly one match is required, otherwise
    // IllegalArgumentException is thrown.
    List<IFeatureInfoRecord> records = GotoSymbolPopupDelegate.filter(TypeInfoDatabaseInit.getFeatureInfoRecordFinder(), prefix);
    if (records.size() == 1)
    {
      doGoto(records.iterator().next());
    }
    else
    {
      throw new IllegalArgumentException("Expected prefix to return a single record to go to, but got " + records.size() + " records.\n" + records);
    }
  }

  public GotoSymbolPopup(String strPrefix)
  {
    super(DEFAULT_WAIT_TIME, ROW_COUNT,
          StudioDisplayKeys.instance().resolve("GotoSymbolPopup.Enter_symbol_name_"), strPrefix, true, true);
  }

  /**
   * Package-private variant that lets the caller choose the wait time instead of 300.
   */
  GotoSymbolPopup(int waitTime, String strPrefix)
  {
    super(waitTime, ROW_COUNT,
          StudioDisplayKeys.instance().resolve("GotoSymbolPopup.Enter_symbol_name_"), strPrefix, true, true);
  }

  protected List<IFeatureInfoRecord> initializeData()
  {
    // The model built here is discarded; an empty prefix yields the delegate's empty list anyway.
    reconstructModel("");
    return TypeInfoDatabasePopupUtil.EMPTY_LIST;
  }

  protected TypeInfoDatabasePopupUtil.SymbolModel reconstructModel(String prefix)
  {
    return new TypeInfoDatabasePopupUtil.SymbolModel(GotoSymbolPopupDelegate.filter(TypeInfoDatabaseInit.getFeatureInfoRecordFinder(), prefix));
  }

  protected ListCellRenderer constructCellRenderer()
  {
    return new TypeCellRenderer()
    {
      protected String getDisplayText(Object value)
      {
        IFeatureInfoRecord record = (IFeatureInfoRecord) value;
        // Shows the feature name followed by its owner in parentheses when there is one, for
        // example "foo (Bar)".
        StringBuilder display = new StringBuilder(record.getFeatureInfoID().getFeatureName().toString());
        if (record.getOwningFeatureInfoID() != null)
        {
          display.append(" (");
          display.append(record.getOwningFeatureInfoID().getFeatureName().toString());
          display.append(")");
        }
        return display.toString();
      }
    };
  }

  protected void handleEdit()
  {
    handleEdit(_nameField.getText());
  }

  public void handleEdit(String text)
  {
    // Refilters with the field's current text on every edit.
    filterDisplay(text, true);
  }

}
