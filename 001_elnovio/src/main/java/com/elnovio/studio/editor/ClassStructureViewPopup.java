/*
 * Lists the properties, constructors and methods of a Gosu class in a goto-style popup, filtered
 * by the text in the popup's name field. display looks the class up by full name, wires a listener
 * that receives the chosen feature as the event source, and shows the popup on the shell
 * container. Choosing a feature looks up its declaration record and opens it in an editor. Each
 * filter builds a fresh list model from the class's type info. The cell renderer shows the feature
 * name with an icon picked by feature kind and visibility.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.typeinfo.TypeInfoDatabaseStudioUtil;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.IAttributedFeatureInfo;
import gw.lang.reflect.IConstructorInfo;
import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.gs.IGosuClassTypeInfo;
import gw.lang.tidb.FeatureInfoRecordFinder;
import gw.lang.tidb.IFeatureInfoRecord;
import gw.lang.tidb.TypeInfoDatabaseInit;

import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ClassStructureViewPopup extends AbstractGotoPopup<IFeatureInfo>
{
  private static final int DEFAULT_WAIT_TIME = 0;
  private static final int ROW_COUNT = 15;
  public static final String TITLE = StudioDisplayKeys.instance().resolve( "ClassStructureViewPopup.Class_Structure" );

  /**
   * Resource path prefix for the icon names that getIcon builds.
   */
  private static String BASE_ICON_LOCATION = "com/elnovio/studio/resources/images/";
  /**
   * Filtered by reconstructModel; a null value yields an empty model.
   */
  private final IGosuClassTypeInfo _typeInfo;

  public static void display(String className)
  {
    IType intrinsicType = TypeSystem.getByFullName(className);
    // Only Gosu classes get a popup; for any other type display does nothing.
    if(intrinsicType instanceof IGosuClass)
    {
      final ClassStructureViewPopup valuePopup = new ClassStructureViewPopup((IGosuClass) intrinsicType);
      valuePopup.addNodeChangeListener(
        new ChangeListener()
        {
          public void stateChanged( ChangeEvent e )
          {
            // The event source is the feature the user picked.
            doGoto(className, (IFeatureInfo) e.getSource());
          }
        } );

      Component host = IShell.GET.instance().getContainer();
      // Shown at the top-left corner of the shell's container.
      valuePopup.show(host, 0,0);
    }
  }

  private static void doGoto(String className, IFeatureInfo featureInfo)
  {
    FeatureInfoRecordFinder localFinder = TypeInfoDatabaseInit.getFeatureInfoRecordFinderForAllLocalFeatures(className);
    // Looks for the declaration among the class's local features; when no record is found, nothing
    // opens.
    final IFeatureInfoRecord record = localFinder.findDeclaration( featureInfo );
    if(record != null )
    {
      TypeInfoDatabaseStudioUtil.openInEditorAndGoto(record, false);
    }
  }

  private ClassStructureViewPopup( IGosuClass gosuClass )
  {
    super(DEFAULT_WAIT_TIME, ROW_COUNT, TITLE, "", true, true);
    _typeInfo = gosuClass.getTypeInfo();
    // Runs the first filter with the name field's current text so the list has content when the
    // popup opens.
    handleEdit();
  }

  protected List<IFeatureInfo> initializeData()
  {
    reconstructModel( "" );
    
    return ClassStructureViewPopupDelegate.EMPTY_LIST;
  }

  protected AbstractPopupListModel<IFeatureInfo> reconstructModel( String prefix )
  {
    if(_typeInfo != null)
    {
      // The prefix narrows the class's features through the delegate's filter.
      return new ClassStructureViewPopupDelegate.FeatureModel(ClassStructureViewPopupDelegate.filter( _typeInfo, prefix ));
    }
    return new ClassStructureViewPopupDelegate.FeatureModel(ClassStructureViewPopupDelegate.EMPTY_LIST);
  }

  @Override
  protected ListCellRenderer constructCellRenderer()
  {
    return new TypeCellRenderer()
    {
      // Set on each call to getListCellRendererComponent before delegating, because getIcon reads
      // this field rather than the list value.
      private IAttributedFeatureInfo _featureInfo;

      @Override
      protected String getDisplayText( Object value )
      {
        IFeatureInfo featureInfo = (IFeatureInfo) value;
        return featureInfo.getName();
      }

      @Override
      public Component getListCellRendererComponent( JList listBox, Object value, int nModelIndex, boolean fSelected, boolean fHasFocus )
      {
        // The cast requires every list element to be an IAttributedFeatureInfo.
        _featureInfo = (IAttributedFeatureInfo) value;
        return super.getListCellRendererComponent( listBox, value, nModelIndex, fSelected, fHasFocus );
      }

      @Override
      public Icon getIcon()
      {
        // Constructors and methods share the Method icons; e.g. a private method gives
        // BASE_ICON_LOCATION + "Method_Private.png".
        if(_featureInfo instanceof IPropertyInfo)
        {
          String suffix = getIconNameSuffix(_featureInfo);
          return StudioUtilities.loadIcon(BASE_ICON_LOCATION + "Properties" + suffix + ".png");
        }
        else if(_featureInfo instanceof IConstructorInfo)
        {
          String suffix = getIconNameSuffix(_featureInfo);
          return StudioUtilities.loadIcon(BASE_ICON_LOCATION + "Method" + suffix + ".png");
        }
        else if(_featureInfo instanceof IMethodInfo)
        {
          String suffix = getIconNameSuffix(_featureInfo);
          return StudioUtilities.loadIcon(BASE_ICON_LOCATION + "Method" + suffix + ".png");
        }
        // Feature kinds other than properties, constructors and methods fall back to the
        // superclass icon.
        return super.getIcon();
      }

      private String getIconNameSuffix( IAttributedFeatureInfo featureInfo )
      {
        // Checks private, then protected, then internal; a feature with none of these gets an
        // empty suffix and the plain icon.
        if( _featureInfo.isPrivate() )
        {
          return "_Private";
        } else if( _featureInfo.isProtected() )
        {
          return "_Protected";
        } else if( _featureInfo.isInternal() )
        {
          return "_Sealed";
        }
        return "";
      }
    };
  }

  @Override
  protected void handleEdit()
  {
    // Refilters the list with whatever text the name field now holds.
    filterDisplay(_nameField.getText(), true);
  }
}
