/*
 * Shows, for one PCF type, each distinct displaykey reference in its code, ordered by the line of
 * the PCF node that holds it. Each cell's text is the key's value in the project locale. The list
 * is filled during a wait operation when a tab whose content contains it becomes selected.
 * Clicking an entry selects the matching node in the PCFBuilder by line number, hovering sets that
 * node as the hover target, and double-clicking opens a dialog to edit the key.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.config.IPCFIndexableFeature;
import com.elnovio.pl.web.config.IPCFType;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.shell.displaykey.view.ExternalDisplayKeyDialog;
import com.elnovio.studio.tabpane.TabContainer;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.tidb.IFeatureInfoRecord;
import gw.lang.tidb.TypeInfoDatabaseInit;
import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lists the display keys used in a PCF file.
 */
class DisplayKeyList extends JList implements ChangeListener
{
  private String             _typeName;
  private PCFBuilder _controller;


  public DisplayKeyList( String typeName, PCFBuilder controller )
  {
    // Starts with an empty model; entries appear only after populateDisplayKeyList runs.
    super( new Object[0] );
    _typeName = typeName;
    _controller = controller;
    setCellRenderer( new DisplayKeyListCellRenderer() );
    addMouseListener( new DisplayKeyMouseListener() );
    addMouseMotionListener( new DisplayKeyMouseListener() );
  }

  /**
   * The model is replaced as a whole with a fixed snapshot list, so it does not follow later edits
   * until this is called again.
   */
  void populateDisplayKeyList()
  {
    StudioUtilities.doWaitOperation(
        new Runnable()
        {
          public void run()
          {
            final List<DisplayKeyUsage> displayKeys = getDisplayKeysUsed();
            DisplayKeyList.this.setModel( new AbstractListModel() {
              public int getSize()
              {
                return displayKeys.size();
              }

              public Object getElementAt( int index )
              {
                return displayKeys.get( index );
              }
            } );
          }
        }
    );
  }

  private List<DisplayKeyUsage> getDisplayKeysUsed()
  {
    // Waits for the parser thread before reading type info, then holds the type system lock for
    // the whole scan and releases it in finally.
    GosuEditor.waitOnParserThread();
    Set<String> keysFound = new HashSet<String>();
    List<DisplayKeyUsage> displayKeys = new ArrayList<DisplayKeyUsage>();
    TypeSystem.lock();
    try
    {
      IType type = TypeSystem.getByFullName( _typeName );
      type.isValid();
      // Copying the usage records into a set drops equal duplicates before the scan.
      Set<IFeatureInfoRecord> usages = new HashSet<IFeatureInfoRecord>( TypeInfoDatabaseInit.getFeatureInfoRecordFinderForAllLocalFeatures( _typeName )
          .findUsages( TypeSystem.getByFullName( "displaykey" ).getTypeInfo() ) );
      for( IFeatureInfoRecord usage : usages )
      {
        // Maps the record's enclosing feature to its PCF node, then translates the record's offset
        // into a position within that node's code string.
        IPCFIndexableFeature node = ((IPCFType) type).getNodeForFIR( usage.getEnclosingFeatureInfoID() );
        int offset = node.translateOffset( usage.getOffsetOfRecord() );
        String codeString = node.getCodeValue( node.getPCFNode() );
        int extent = offset;
        if( codeString != null )
        {
          // Extends from the start of the reference across letters, digits, '_' and '.'. In
          // "displaykey.Web.Title + x" with offset 0, the scan stops at the space and gives
          // "displaykey.Web.Title".
          while( codeString.length() > extent &&
                 (codeString.charAt( extent ) == '.' ||
                  codeString.charAt( extent ) == '_' ||
                  Character.isDigit( codeString.charAt( extent ) ) ||
                  Character.isLetter( codeString.charAt( extent ) ) ) )
          {
            extent++;
          }
          String displayKey = codeString.substring( offset, extent );
          // Only text starting with "displaykey." is kept, and each key only once. Of several
          // usages of one key, the one met first in the set's iteration order supplies the line
          // and attribute.
          if( displayKey.startsWith( "displaykey." ) &&
              !keysFound.contains( displayKey ) )
          {
            keysFound.add( displayKey );
            FileNameAndLineNumber location = node.getPCFNode().getLocation();
            displayKeys.add( new DisplayKeyUsage( displayKey, location == null ? 0 : location.getLineNumber(), node.getAttributeName()));
          }
        }
      }
      Collections.sort( displayKeys, new Comparator<DisplayKeyUsage>() {
        public int compare( DisplayKeyUsage o1, DisplayKeyUsage o2 )
        {
          // Sorts in ascending line order; Collections.sort is stable, so entries on the same line
          // keep the order they were found in.
          return o1.getLineNumber() - o2.getLineNumber();
        }
      } );
      return displayKeys;
    }
    finally
    {
      TypeSystem.unlock();
    }
  }

  public void stateChanged( ChangeEvent e )
  {
    // Refreshes only for a tab change event whose tab content contains this list; other change
    // events are ignored.
    if( e instanceof TabContainer.TabChangeEvent && SwingUtilities.isDescendingFrom( this, ( ( TabContainer.TabChangeEvent ) e ).getTab().getContentPane() ) )
    {
      populateDisplayKeyList();
    }
  }

  private class DisplayKeyUsage
  {
    private String _displayKey;
    private int _lineNumber;
    private String _attribute;

    private DisplayKeyUsage( String displayKey, int lineNumber, String attribute )
    {
      _displayKey = displayKey;
      _lineNumber = lineNumber;
      _attribute = attribute;
    }

    public String getDisplayKey()
    {
      return _displayKey;
    }

    public int getLineNumber()
    {
      return _lineNumber;
    }

    public String getAttribute()
    {
      return _attribute;
    }
  }

  private class DisplayKeyListCellRenderer extends DefaultListCellRenderer
  {
    /**
     * Holds the usage of the cell being rendered, stored by getListCellRendererComponent so the
     * overridden getText can read it when the label paints.
     */
    private DisplayKeyUsage         _displayKey;

    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
    {
      if( value == null )
      {
        _displayKey = null;
      }
      else
      {
        _displayKey = (DisplayKeyUsage) value;
      }
      return super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
    }

    public Icon getIcon()
    {
      return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/DisplayKeys.png" );
    }

    public String getText()
    {
      if( _displayKey == null )
      {
        return null;
      }
      // Strips the 11-character "displaykey." prefix and looks up the raw property for the
      // project's locale; for example, "displaykey.Web.Title" is looked up as "Web.Title".
      return PLDependencies.getLocales().getRawPropertyInLocale( ProjectProperties.getInstance().getLocale(), _displayKey.getDisplayKey().substring( "displaykey.".length() ), true );
    }
  }

  private class DisplayKeyMouseListener implements MouseListener, MouseMotionListener
  {
    public void mouseClicked( MouseEvent e )
    {
      DisplayKeyUsage usage = getUsageForEvent( e );
      if( usage != null )
      {
        // A double click first delivers an event with click count 1, so the single-click selection
        // below has already happened when the dialog opens.
        if( e.getClickCount() == 2 )
        {
          // double-clicked -- Pop up the editable DisplayKey dialog
          new ExternalDisplayKeyDialog(
            usage.getDisplayKey().substring( "displaykey.".length() ),
              null,
              DisplayKeyList.this,
              e.getX(),
              e.getY(),
              true,
              true,
              StudioDisplayKeys.instance().resolve( "ExternalDisplayKeyDialog.Edit_Display_Key" ) );
        }
        else
        {
          // Nodes are found by line number alone, with no file name.
          PLXMLNode node = _controller.findNode( new FileNameAndLineNumber( null, usage.getLineNumber() ));
          if( node != null )
          {
            _controller.setSelection( node );
          }
        }
      }
    }

    public void mouseMoved( MouseEvent e )
    {
      DisplayKeyUsage usage = getUsageForEvent( e );
      if( usage != null )
      {
        // Whatever findNode returns, including null, becomes the hover target.
        _controller.setHover( _controller.findNode( new FileNameAndLineNumber( null, usage.getLineNumber() ) ) );
      }
    }

    private DisplayKeyUsage getUsageForEvent( MouseEvent e )
    {
      // The point is converted into list coordinates because the event may come from another
      // component.
      Point pt = SwingUtilities.convertPoint( e.getComponent(), e.getPoint(), DisplayKeyList.this );
      int index = locationToIndex( pt );
      // locationToIndex returns -1 for an empty list, which this check turns into null. A point
      // below the last row still maps to the last entry.
      if( index >= 0 && index < getModel().getSize() )
      {
        return (DisplayKeyUsage) getModel().getElementAt( index );
      }
      return null;
    }

    public void mousePressed( MouseEvent e )
    {
    }

    public void mouseReleased( MouseEvent e )
    {
    }

    public void mouseEntered( MouseEvent e )
    {
    }

    public void mouseExited( MouseEvent e )
    {
    }

    public void mouseDragged( MouseEvent e )
    {
    }
  }

}
