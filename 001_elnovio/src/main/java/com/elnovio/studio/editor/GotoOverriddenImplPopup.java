/*
 * Finds the methods that override the method at a parse-tree location and navigates to one. The
 * static filter asks the type info database's FeatureInfoRecordFinder for overriders of a bean
 * method call, a method call or a function statement, and sorts them by owning name. The popup
 * model is rebuilt from that list regardless of typed text. display jumps straight to a single
 * result, shows the popup under the location when there are several, and does nothing when there
 * are none; picking an entry navigates through a change listener.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.typeinfo.TypeInfoDatabaseStudioUtil;

import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.expressions.IBeanMethodCallExpression;
import gw.lang.parser.expressions.IMethodCallExpression;
import gw.lang.parser.statements.IFunctionStatement;
import gw.lang.tidb.FeatureInfoRecordFinder;
import gw.lang.tidb.IFeatureInfoRecord;
import gw.lang.tidb.TypeInfoDatabaseInit;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class GotoOverriddenImplPopup extends AbstractGotoPopup<IFeatureInfoRecord>
{
  private static final int DEFAULT_WAIT_TIME = 0;
  private static final int ROW_COUNT = 10;
  /**
   * Resolved once, when the class is loaded.
   */
  private static final String TITLE = StudioDisplayKeys.instance().resolve("GotoOverriddenImplPopup.Overridden_methods");

  /**
   * The location whose overrides are listed; it stays fixed for the popup's lifetime.
   */
  private final IParseTree _deepestLocation;

  public static void display(GosuEditor editor)
  {
    IParseTree deepestLocation = editor.getDeepestLocationAtCaret();
    display(editor, deepestLocation);
  }

  public static void display(GosuEditor editor, IParseTree deepestLocation)
  {
    // A null location shows nothing.
    if (deepestLocation != null)
    {
      final GotoOverriddenImplPopup valuePopup = new GotoOverriddenImplPopup(deepestLocation);
      valuePopup.addNodeChangeListener(
        new ChangeListener()
        {
          public void stateChanged(ChangeEvent e)
          {
            // The change event's source is the chosen record.
            doGoto((IFeatureInfoRecord) e.getSource());
          }
        });

      // The model size is the number of overrides listed; exactly one navigates without showing
      // the popup.
      int numOverrides = valuePopup._list.getModel().getSize();
      if (numOverrides == 1)
      {
        // Only one override, therefore go immediately without doing anything else
        doGoto(valuePopup._list.getSelectedValue());
      }
      else if (numOverrides > 1)
      {
        // There are multiple overrides, bring up this popup window
        try
        {
          JTextComponent textComponent = editor.getEditor();
          // modelToView maps the location's text offset to a rectangle; the popup goes at its left
          // edge and just below it, at y plus height.
          Rectangle rectangle = textComponent.getUI().modelToView(textComponent, deepestLocation.getOffset());
          valuePopup.show(textComponent, (int) rectangle.getX(), (int) (rectangle.getY() + rectangle.getHeight()));
        }
        catch (BadLocationException e)
        {
          throw new RuntimeException(e);
        }
      }
    }
  }

  private static void doGoto(IFeatureInfoRecord record)
  {
    TypeInfoDatabaseStudioUtil.openInEditorAndGoto(record, true);
  }

  public static void doGoto(IParseTree deepestLocation)
  {
    // Accepts exactly one match; zero or several raise IllegalArgumentException listing them.
    List<IFeatureInfoRecord> records = filter(TypeInfoDatabaseInit.getFeatureInfoRecordFinder(), deepestLocation);
    if (records.size() == 1)
    {
      doGoto(records.iterator().next());
    }
    else
    {
      throw new IllegalArgumentException("Expected prefix to return a single record to go to, but got " + records.size() + " records.\n" + records);
    }
  }

  public GotoOverriddenImplPopup(IParseTree deepestLocation)
  {
    super(DEFAULT_WAIT_TIME, ROW_COUNT, TITLE, null, false, false);
    _deepestLocation = deepestLocation;
    // Filters once at construction with an empty prefix.
    filterDisplay("", false);
  }

  protected List<IFeatureInfoRecord> initializeData()
  {
    return TypeInfoDatabasePopupUtil.EMPTY_LIST;
  }

  protected TypeInfoDatabasePopupUtil.SymbolModel reconstructModel(String prefix)
  {
    // Ignores the prefix: the list always comes from the stored location.
    return new TypeInfoDatabasePopupUtil.SymbolModel(filter(TypeInfoDatabaseInit.getFeatureInfoRecordFinder(), _deepestLocation));
  }

  protected ListCellRenderer constructCellRenderer()
  {
    return new TypeCellRenderer()
    {
      protected String getDisplayText(Object value)
      {
        IFeatureInfoRecord record = (IFeatureInfoRecord) value;
        // Shows the owning feature's name rather than the method's own.
        return record.getOwningFeatureInfoID().getFeatureName().toString();
      }
    };
  }

  public static List<IFeatureInfoRecord> filter(FeatureInfoRecordFinder finder, IParseTree deepestLocation)
  {
    List<IFeatureInfoRecord> symbolsFound = TypeInfoDatabasePopupUtil.EMPTY_LIST;
    if (deepestLocation != null && finder != null)
    {
      IParsedElement parsedElement = deepestLocation.getParsedElement();
      // The bean-call branch is tested first, so an element matching more than one of these types
      // uses the bean-call finder overload.
      if (parsedElement instanceof IBeanMethodCallExpression)
      {
        Set<IFeatureInfoRecord> features = finder.findMethodsThatOverrideThis((IBeanMethodCallExpression) parsedElement);
        symbolsFound = findOverrides(features);
      }
      else if (parsedElement instanceof IMethodCallExpression)
      {
        Set<IFeatureInfoRecord> features = finder.findMethodsThatOverrideThis((IMethodCallExpression) parsedElement);
        symbolsFound = findOverrides(features);
      }
      else if (parsedElement instanceof IFunctionStatement)
      {
        Set<IFeatureInfoRecord> features = finder.findMethodsThatOverrideThis((IFunctionStatement) parsedElement);
        symbolsFound = findOverrides(features);
      }
    }
    // Null inputs or any other element kind give the shared empty list.
    return symbolsFound;
  }

  private static List<IFeatureInfoRecord> findOverrides(Set<IFeatureInfoRecord> features)
  {
    List<IFeatureInfoRecord> symbolsFound = new ArrayList<IFeatureInfoRecord>(features);
    // The sort is case-insensitive by owning feature name, comparing lowercased names; for
    // example, "beta" sorts before "Gamma".
    Collections.sort(symbolsFound, new Comparator<IFeatureInfoRecord>()
    {
      public int compare(IFeatureInfoRecord o1, IFeatureInfoRecord o2)
      {
        return o1.getOwningFeatureInfoID().getFeatureName().toLowerCase().compareTo(o2.getOwningFeatureInfoID().getFeatureName().toLowerCase());
      }
    });
    return symbolsFound;
  }

  protected void handleEdit()
  {
    // Editing is not supported by this popup.
    throw new UnsupportedOperationException("Should not be called");
  }
}
