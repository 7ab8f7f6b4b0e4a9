/*
 * Stacks titled list editor panels vertically, putting each added panel in a vertical Box under a
 * bold label. A JSeparator goes before every panel after the first, so children alternate box,
 * separator, box, and getListEditorPanel depends on that layout.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.studio.table.GWSEditorPanel;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class MultiListEditorPanel extends JPanel {

  public MultiListEditorPanel() {
    setLayout( new BoxLayout( this, BoxLayout.PAGE_AXIS ) );
  }

  public void addListEditorPanel( String title, GWSEditorPanel listEditorPanel ) {
    // Only a panel added after existing children gets a separator above it.
    if( getComponentCount() > 0 ) {
      add( new JSeparator() );
    }
    Box box = Box.createVerticalBox();
    JLabel label = new JLabel( "<html><b>" + title + "</b></html>" );
    label.setBorder( BorderFactory.createEmptyBorder( 8, 8, 0, 0 ) );
    label.setAlignmentX( Component.LEFT_ALIGNMENT );
    box.add( label );
    listEditorPanel.setAlignmentX( Component.LEFT_ALIGNMENT );
    box.add( listEditorPanel );
    add( box );
  }

  public GWSEditorPanel getListEditorPanel(int index) {
    // Boxes sit at even child indexes: panel 0 is child 0, panel 1 is child 2, with the separator
    // at 1.
    Box box = (Box) getComponent( index*2 );
    // Child 0 of the box is the label, child 1 the editor panel.
    return (GWSEditorPanel) box.getComponent( 1 );
  }
}
