/*
 * Builds the tabbed editor for one web-service end point's settings: a toolbar with add, duplicate
 * and remove buttons sits above a tab pane that holds one EndPointSettingsPanel per
 * EndPointSettings entry. Each entry is keyed by an environment and server pair, and the entry
 * with both null is the default, which gets a "Default" tab and cannot be removed. Add and
 * duplicate first ask WebServiceController whether editing is allowed, then prompt for the pair
 * with NewEndPointSettingDialog and record any env or server value in the global
 * ConfigDimensionModel lists. They then add the settings to the end point, open a selected tab and
 * mark the EndPointView dirty.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.pl.system.webservices.typeloader.EndPointSettings;
import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.ILabel;
import com.elnovio.studio.shell.config.ConfigDimensionModel;
import com.elnovio.studio.tabpane.ITab;
import com.elnovio.studio.tabpane.TabPane;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.ToolBar;
import com.elnovio.studio.util.XPToolBarButton;
import com.elnovio.util.Throw;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

public class EndPointSettingsTabPanel extends JPanel
{

  /**
   * Shared with every settings panel, and refreshed each time a tab is added.
   */
  private WebServiceEndPointTree _treeNode;
  private IEndPoint _endPoint;
  /**
   * Marked dirty after a successful add, duplicate or remove, so the view knows there is something
   * to commit.
   */
  private EndPointView _view;
  private TabPane _settingsTabPane;
  private XPToolBarButton _addButon;
  private XPToolBarButton _removeButton;
  private XPToolBarButton _duplicateButton;


  /**
   * The toolbar takes grid row 0 and the tab pane row 1; the pane must exist before
   * populateAllSettingsTabs runs because each tab is added to it.
   */
  public EndPointSettingsTabPanel( EndPointView view, WebServiceEndPointTree treeNode, IEndPoint endPoint )
  {
    _treeNode = treeNode;
    _view = view;
    _endPoint = endPoint;
    setLayout( new GridBagLayout() );
    add( createEndPointToolbar(), WebServiceSwingUtil.newStretchyLayout( 0, 0, GridBagConstraints.NORTH ) );
    _settingsTabPane = new TabPane( 8 );
    populateAllSettingsTabs();
    add( _settingsTabPane, WebServiceSwingUtil.newStretchyLayout( 0, 1, GridBagConstraints.CENTER ) );
  }

  /**
   * Get the active end point tab settings panel that is currently visible
   *
   * @return the currently active tab or null if there are none
   */
  EndPointSettingsPanel getSelectedEndPointSettingsTab()
  {
    // Stays null when no tab is selected or when the selected tab's content is not an
    // EndPointSettingsPanel; duplicate and remove then do nothing.
    EndPointSettingsPanel selectedPanel = null;
    ITab selectedTab = _settingsTabPane.getSelectedTab();
    if( selectedTab != null )
    {
      JComponent contentPane = selectedTab.getContentPane();
      if( contentPane instanceof EndPointSettingsPanel )
      {
        selectedPanel = ( EndPointSettingsPanel )contentPane;
      }
    }
    return selectedPanel;
  }

  /**
   * Package-level accessors for the toolbar buttons, which the constructor creates through
   * createEndPointToolbar.
   */
  JButton getAddButton()
  {
    return _addButon;
  }

  JButton getDuplicateButton()
  {
    return _duplicateButton;
  }

  JButton getRemoveButton()
  {
    return _removeButton;
  }

  private JComponent createEndPointToolbar()
  {
    _addButon = new XPToolBarButton( new AddEndPointAction() );
    _addButon.setText( StudioDisplayKeys.instance().resolve( "EndPointSettingsTabPanel.Add_Settings" ) );
    _duplicateButton = new XPToolBarButton( new DuplicateEndPointAction() );
    _duplicateButton.setText( StudioDisplayKeys.instance().resolve( "EndPointSettingsTabPanel.Duplicate_Settings" ) );
    _removeButton = new XPToolBarButton( new RemoveEndPointAction() );
    _removeButton.setText( StudioDisplayKeys.instance().resolve( "EndPointSettingsTabPanel.Remove_Settings" ) );
    JPanel toolbarPanel = new JPanel( new BorderLayout() );
    ToolBar toolbar = new ToolBar();
    toolbar.add( _addButon );
    toolbar.addSeparator();
    toolbar.add( _duplicateButton );
    toolbar.addSeparator();
    toolbar.add( _removeButton );
    // The ToolBar itself is what goes into the panel's top row.
    return toolbar;
  }

  /**
   * Walks the stored settings in list order and records their env and server values in the global
   * models. The default entry (env and server both null) gets a selected tab, and every other
   * entry is added without selecting, so the default tab stays selected wherever it sits in the
   * list.
   */
  private void populateAllSettingsTabs()
  {
    List<EndPointSettings> endPointSettingsList = _endPoint.getSettingsList();
    for( EndPointSettings settings : endPointSettingsList )
    {
      String env = settings.getEnv();
      String server = settings.getServer();
      if( env != null )
      {
        ConfigDimensionModel.GLOBAL_ENV_MODEL.addValue( env );
      }
      if( server != null )
      {
        ConfigDimensionModel.GLOBAL_SERVER_MODEL.addValue( server );
      }
      if( env == null && server == null )
      {
        // The default tab's panel edits the end point's getDefaultSettings().
        createSetting(
          new NoIconLable( StudioDisplayKeys.instance().resolve( "EndPointSettingsTabPanel.Default" ) ), new EndPointSettingsPanel( _view, _endPoint, _endPoint.getDefaultSettings(), _treeNode ),
          true );
      }
      else
      {
        createSettingsTab( env, server, _endPoint, false );
      }
    }
  }

  /**
   * Reuses the stored settings for the env and server pair when getSettings finds them. Otherwise
   * it builds a new entry, records its values in the global models and adds it to the end point,
   * so the same call serves loading at startup and the add action.
   */
  private void createSettingsTab( String env, String server, IEndPoint endPoint, boolean select )
  {
    // A message is passed only when env and server are both empty, which is the default entry's
    // pair.
    Throw.illegalArgumentUnless(
      StringUtils.isEmpty( env ) && StringUtils.isEmpty( server ) ? StudioDisplayKeys.instance().resolve( "EndPointSettingsTabPanel.Cannot_create_a_new_end_p" ) : null );
    String labelName = createEndPointTabName( env, server );
    EndPointSettings settings = _endPoint.getSettings( env, server );
    if( settings == null )
    {
      settings = new EndPointSettings();
      settings.setEnv( env );
      settings.setServer( server );

      if( env != null )
      {
        ConfigDimensionModel.GLOBAL_ENV_MODEL.addValue( env );
      }
      if( server != null )
      {
        ConfigDimensionModel.GLOBAL_SERVER_MODEL.addValue( server );
      }
      _endPoint.addSetting( settings );
    }
    EndPointSettingsPanel settingsPanel = new EndPointSettingsPanel( _view, endPoint, settings, _treeNode );
    NoIconLable lable = new NoIconLable( labelName );
    createSetting( lable, settingsPanel, select );
  }

  /**
   * StringUtils.isEmpty treats null and "" alike, and each part is cut to 15 characters. For
   * example, env "development-environment-1" with server "node1" gives "development-env/node1",
   * and env "" with server "node1" gives the Server prefix followed by "node1".
   */
  private String createEndPointTabName( String env, String server )
  {
    boolean envEmpty = StringUtils.isEmpty( env );
    boolean serverEmpty = StringUtils.isEmpty( server );
    String labelName = null;
    if( envEmpty && serverEmpty )
    {
      labelName = StudioDisplayKeys.instance().resolve( "EndPointSettingsTabPanel.Default" );
    }
    else
    {
      // Null-safe truncation; an empty side is never used, because the branches below pick the
      // non-empty one.
      String e = env != null && env.length() > 15 ? env.substring( 0, 15 ) : env;
      String s = server != null && server.length() > 15 ? server.substring( 0, 15 ) : server;
      if( serverEmpty )
      {
        labelName = StudioDisplayKeys.instance().resolve( "EndPointSettingsTabPanel.Env__" ) + e;
      }
      else if( envEmpty )
      {
        labelName = StudioDisplayKeys.instance().resolve( "EndPointSettingsTabPanel.Server__" ) + s;
      }
      else
      {
        labelName = e + "/" + s;
      }
    }
    return labelName;
  }

  /**
   * addTab selects the new tab, while addTabWithoutSelecting leaves the current selection alone;
   * either way the tree node is refreshed afterwards.
   */
  private void createSetting( NoIconLable label, EndPointSettingsPanel settingPanel, boolean select )
  {
    if( select )
    {
      _settingsTabPane.addTab( label, settingPanel );
    }
    else
    {
      _settingsTabPane.addTabWithoutSelecting( label, settingPanel );
    }
    _treeNode.refresh( true );
  }

  /**
   * A tab label that shows only text, because getIcon always returns null.
   */
  private class NoIconLable implements ILabel
  {
    private String _name;

    private NoIconLable( String name )
    {
      _name = name;
    }

    @Override
    public String getDisplayName()
    {
      return _name;
    }

    @Override
    public Icon getIcon( int iTypeFlags )
    {
      return null;
    }
  }

  private class AddEndPointAction extends AbstractAction
  {
    public AddEndPointAction()
    {
      super( StudioDisplayKeys.instance().resolve( "EndPointSettingsTabPanel.Add" ), StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/add.gif" ) );
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
      addEndPoint();
    }
  }

  /**
   * The dialog's result is read right after setVisible returns, which relies on the dialog
   * blocking until it is closed. The view is marked dirty only when the user confirms.
   */
  private void addEndPoint()
  {
    if( WebServiceController.instance().shouldEdit( _treeNode, _endPoint ) )
    {
      NewEndPointSettingDialog dialog = new NewEndPointSettingDialog( _treeNode, _endPoint );
      dialog.setVisible( true );
      if( dialog.isOk() )
      {
        createSettingsTab( dialog.getEnv(), dialog.getServer(), _endPoint, true );
        _view.setDirty( true );
      }
    }
  }

  private class DuplicateEndPointAction extends AbstractAction
  {
    public DuplicateEndPointAction()
    {
      super( StudioDisplayKeys.instance().resolve( "EndPointSettingsTabPanel.Duplicate" ), StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Duplicate.png" ) );
    }

    public void actionPerformed( ActionEvent e )
    {
      duplicateEndPoint();
    }
  }

  /**
   * Copies the selected tab's settings under the new env and server pair through duplicate. It
   * then adds the copy to the end point and opens it in a new selected tab named the same way as
   * other tabs.
   */
  private void duplicateEndPoint()
  {
    if( WebServiceController.instance().shouldEdit( _treeNode, _endPoint ) )
    {
      EndPointSettingsPanel selectedPanel = getSelectedEndPointSettingsTab();
      if( selectedPanel != null )
      {
        NewEndPointSettingDialog dialog = new NewEndPointSettingDialog( _treeNode, _endPoint );
        dialog.setVisible( true );
        if( dialog.isOk() )
        {
          String env = dialog.getEnv();
          String server = dialog.getServer();
          if( env != null )
          {
            ConfigDimensionModel.GLOBAL_ENV_MODEL.addValue( env );
          }
          if( server != null )
          {
            ConfigDimensionModel.GLOBAL_SERVER_MODEL.addValue( server );
          }
          EndPointSettings dupSettings = selectedPanel.getSettings().duplicate( env, server );
          _endPoint.addSetting( dupSettings );
          NoIconLable lable = new NoIconLable( createEndPointTabName( env, server ) );
          EndPointSettingsPanel dupPanel = new EndPointSettingsPanel( _view, _endPoint, dupSettings, _treeNode );
          createSetting( lable, dupPanel, true );
          _view.setDirty( true );
        }
      }
    }
  }

  private class RemoveEndPointAction extends AbstractAction
  {
    public RemoveEndPointAction()
    {
      super( StudioDisplayKeys.instance().resolve( "EndPointSettingsTabPanel.Remove" ), StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/delete.gif" ) );
    }

    @Override
    public synchronized void actionPerformed( ActionEvent e )
    {
      removeEndPoint();
    }
  }

  /**
   * The default entry is detected by env and server both being null; removing it is refused with
   * an error message. For any other entry, the settings are removed from the end point before the
   * tab holding that panel is closed.
   */
  private void removeEndPoint()
  {
    if( WebServiceController.instance().shouldEdit( _treeNode, _endPoint ) )
    {
      EndPointSettingsPanel selectedPanel = getSelectedEndPointSettingsTab();
      if( selectedPanel != null )
      {
        EndPointSettings settings = selectedPanel.getSettings();
        boolean isDefault = settings.getEnv() == null && settings.getServer() == null;
        if( !isDefault )
        {
          _endPoint.removeSetting( settings );
          _settingsTabPane.removeTabWithContent( selectedPanel );
          _view.setDirty( true );
        }
        else
        {
          MessageDisplay.displayError( StudioDisplayKeys.instance().resolve( "EndPointSettingsTabPanel.You_cannot_delete_the_def" ) );
        }
      }
    }

  }

}
