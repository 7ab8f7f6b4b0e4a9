/*
 * A caption label that either shows fixed text in the desktop caption font or mirrors the text of
 * another JLabel. Its color follows the active state of its parent TitlePanel.
 */
package com.elnovio.studio.splitpane;

import com.elnovio.studio.api.shell.ILabel;
import com.elnovio.studio.util.DesktopProperties;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class TitleLabel extends JLabel implements ILabel {
    private static Font _titleFont;
    private static Color fontColor;

    private JLabel _reflect;

    static {
        // The font is read once for all instances: the desktop caption font resized to 12pt, or a
        // bold 10pt default label font when that property is absent.
        _titleFont = (Font) DesktopProperties.getDesktopProperty( "win.frame.captionFont" );
        if( _titleFont == null ) {
            _titleFont = new JLabel().getFont().deriveFont( Font.BOLD, 10f );
        }
        else {
            _titleFont = _titleFont.deriveFont( 12f );
        }

        fontColor = UIManager.getColor( "activeCaptionText" );
    }

    public TitleLabel( String title )
    {
        super( title );
        setFont( _titleFont );
        setForeground( fontColor );
    }

    public TitleLabel( JLabel reflect )
    {
        super( reflect.getText() );
        _reflect = reflect;
        // Any property change on the mirrored label copies its current text, so this label stays
        // in step with it.
        _reflect.addPropertyChangeListener( new PropertyChangeListener() {
            public void propertyChange( PropertyChangeEvent evt )
            {
                TitleLabel.this.setText(_reflect.getText());
            }
        } );
        setFont( reflect.getFont() );
        setForeground( reflect.getForeground() );
    }

      @Override
    public Color getForeground()
    {
        // Any parent is cast to TitlePanel, so this label must only be placed in one. The color
        // set in the constructors does not affect what this method returns.
        return getParent() != null && ((TitlePanel)getParent()).isActive()? UIManager.getColor( "activeCaptionText" ) : UIManager.getColor( "inactiveCaptionText" );
    }

   public String getDisplayName()
    {
        return getText();
    }

    public void setDisplayName( String strName )
    {
        setText( strName );
    }

    /**
     * The type flags are ignored; there is a single icon.
     */
    public Icon getIcon( int iTypeFlags )
    {
        return getIcon();
    }

    public void setIcon( Icon icon, int iTypeFlags )
    {
        setIcon( icon );
    }


}
