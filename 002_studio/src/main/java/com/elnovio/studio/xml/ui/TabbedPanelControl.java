/*
 * Keeps one tab per DOM element returned by getValues, each holding a committable view built by
 * createView and registered as a child of the composite. reset() reconciles the existing tabs with
 * the current values in order: it keeps matching tabs and retitles them, inserts new ones, and
 * disposes tabs whose element is invalid or no longer listed. It then resets every child. Each tab
 * component carries its element and its panel as client properties, which is how reset and remove
 * map a tab back to them.
 */
package com.elnovio.studio.xml.ui;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.ui.CommittablePanel;
import com.intellij.util.xml.ui.CompositeCommittable;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public abstract class TabbedPanelControl<T extends DomElement> extends CompositeCommittable implements CommittablePanel
{
  /**
   * Fresh Object instances serve as client-property keys that cannot collide with other properties
   * on the component.
   */
  private static final Object ELEMENT_KEY = new Object();
  private static final Object COMMITTABLE_KEY = new Object();
  private final JTabbedPane _tabbedPane = new JTabbedPane();

  /**
   * Walks tabs (i) and values (index) together. For example, tabs [A,B] and values [C,A] insert C
   * before A, keep and retitle A, and then remove B as a trailing tab, giving [C,A]. If the values
   * run out before a valid tab is matched, that tab is removed with the trailing ones.
   */
  public void reset()
  {
    List<? extends T> values = getValues();
    int index = 0;
    int i = 0;

    while( i < _tabbedPane.getComponentCount() && index < values.size() )
    {
      DomElement childElement = (DomElement) ((JComponent) _tabbedPane.getComponentAt(
        i ) ).getClientProperty( ELEMENT_KEY );
      // A tab whose element is invalid is removed in place. i is not advanced, because the next
      // tab shifts into slot i.
      if( !childElement.isValid() )
      {
        remove( i );
      }
      else
      {
        while( index < values.size() )
        {
          T t = values.get( index );
          if( t.equals( childElement ) )
          {
            _tabbedPane.setTitleAt( i, getTabTitle( t ) );
            index++;
            i++;
            break;
          }
          // Values that come before the current tab's element in the list get new tabs inserted
          // ahead of it.
          add( i, t );
          i++;
          index++;
        }
      }
    }

    while( i < _tabbedPane.getComponentCount() )
    {
      remove( i );
    }

    while( index < values.size() )
    {
      add( _tabbedPane.getComponentCount(), values.get( index++ ) );
    }

    // Afterwards the tab count equals both the number of child committables and the number of
    // values.
    assert getChildren().size() == _tabbedPane.getComponentCount();
    assert values.size() == _tabbedPane.getComponentCount();
    super.reset();
  }

  /**
   * The panel is read from the tab component before the tab is removed, then taken off the
   * children and disposed.
   */
  private void remove( int i )
  {
    CommittablePanel panel = (CommittablePanel) ((JComponent) _tabbedPane.getComponentAt(
      i ) ).getClientProperty( COMMITTABLE_KEY );
    getChildren().remove( panel );
    panel.dispose();
    _tabbedPane.remove( i );
  }

  private void add( int index, T value )
  {
    CommittablePanel panel = createView( value );
    // addComponent registers the panel as a child of the composite, and the tab shows that panel's
    // component.
    JComponent component = ((CommittablePanel) addComponent( panel )).getComponent();
    component.putClientProperty( ELEMENT_KEY, value );
    component.putClientProperty( COMMITTABLE_KEY, panel );
    _tabbedPane.insertTab( getTabTitle( value ), null, component, null, index );
  }

  public JTabbedPane getComponent()
  {
    return _tabbedPane;
  }

  protected abstract List<? extends T> getValues();

  protected abstract String getTabTitle( T value );

  protected abstract CommittablePanel createView( T value );
}
