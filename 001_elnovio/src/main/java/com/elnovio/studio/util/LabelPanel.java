/*
 * Panel framed by a titled border with 8 pixels of padding on each side inside it. Any border set
 * later is wrapped around the title border rather than replacing it, and by default an 8-pixel gap
 * sits below.
 */
package com.elnovio.studio.util;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class LabelPanel extends JPanel
{
  private String _labelStr;

  public LabelPanel( String label )
  {
    super( new BorderLayout() );
    init( label );
  }

  public LabelPanel( String label, LayoutManager layout )
  {
    super( layout );
    init( label );
  }

  private void init( String labelStr )
  {
    _labelStr = labelStr;
    super.setBorder( createTitleBorder( BorderFactory.createEmptyBorder( 0, 0, 8, 0 ) ) );
  }

  private CompoundBorder createTitleBorder( Border outerBorder )
  {
    CompoundBorder border = BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( _labelStr ),
                                                                BorderFactory.createEmptyBorder( 0, 8, 0, 8 ) );
    if( outerBorder != null )
    {
      border = BorderFactory.createCompoundBorder( outerBorder, border );
    }
    return border;
  }

  /**
   * The panel is itself the container for contents.
   */
  public JPanel getContentsPanel()
  {
    return this;
  }

  /**
   * The title always stays; passing null leaves just the titled border without an outer gap.
   */
  public void setBorder( Border border )
  {
    super.setBorder( createTitleBorder( border ) );
  }
}
