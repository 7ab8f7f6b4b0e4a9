/*
 * Provides the editor panel for a web service collection file: a table of resource URLs, a table
 * of environment or server settings, and a tree of WSDL files already fetched into a sibling
 * directory. Each edit to the collection runs through a writeAction wrapper, which first checks
 * the file is writable and then commits the document so the XML stays in step with the DOM. The
 * two table models read the collection's lists directly, so each change is followed by a fire call
 * to repaint. Fetching resolves each resource URL, downloads into a temporary directory on a
 * background thread, replaces the target directory's contents, and then refreshes the tree back on
 * the UI thread.
 */
package com.elnovio.studio.wsc;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.elnovio.studio.codegen.view.WsdlFetcherView;
import com.elnovio.studio.codegen.xml.XmlIJCodeGenerator;
import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.settings.StudioSettings;
import com.elnovio.studio.util.BaseValidator;
import com.elnovio.studio.util.StringUtil;
import com.elnovio.studio.wsc.dom.ConfigurationProvider;
import com.elnovio.studio.wsc.dom.OverrideUrl;
import com.elnovio.studio.wsc.dom.Resource;
import com.elnovio.studio.wsc.dom.Service;
import com.elnovio.studio.wsc.dom.Setting;
import com.elnovio.studio.wsc.dom.WSCollection;
import com.elnovio.studio.wsc.ui.WSCPanel;
import com.elnovio.studio.wsc.ui.WSCSettingDialog;
import com.intellij.ide.actions.ShowSettingsUtilImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.ui.BasicDomElementComponent;

import gw.gosu.ij.util.ExceptionHandling;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.NotNull;

public class WSCEditor extends BasicDomElementComponent {

  /**
   * Shared by every editor instance because it is static.
   */
  public static Logger logger = Logger.getInstance(WSCEditor.class);
  private final WSCPanel wscPanel;
  private final WSCollection wsc;
  private final DomManager domManager;
  private final XmlFile xmlFile;
  private Project project;
  private VirtualFile file;
  /**
   * Has a single thread, so a second fetch waits until the first one finishes; dispose shuts it
   * down.
   */
  private final ExecutorService fetchService = Executors.newSingleThreadExecutor();

  public WSCEditor(Project project, VirtualFile file, WSCollection wsCollection) {
    super(wsCollection);
    this.project = project;
    this.file = file;
    wscPanel = new WSCPanel();
    domManager = DomManager.getDomManager(project);
    xmlFile = (XmlFile) PsiManager.getInstance(project).findFile(file);
    wsc = wsCollection;

    // Both models read the collection's live lists, so they need no separate copy to keep in sync.
    wscPanel.resources.setModel( new WSCResourcesTableModel() );
    wscPanel.settings.setModel( new WSCSettingsTableModel() );

    addActionListeners();
    addTableSelectionListeners( wscPanel.resources, wscPanel.editResourceButton, wscPanel.removeResourceButton, wscPanel.moveResourceUpButton, wscPanel.moveResourceDownButton );
    addTableSelectionListeners( wscPanel.settings, wscPanel.editSettingButton, wscPanel.removeSettingButton, wscPanel.moveSettingUpButton, wscPanel.moveSettingDownButton );
    // Builds the fetched tree at once from whatever target directory already exists, without
    // creating one.
    updateFetchedTree();

    wscPanel.gotoSettings.addActionListener( e ->
      ShowSettingsUtilImpl.showSettingsDialog( getProject(), "settings.studio", null ) );

    // A path containing "jar!" points inside an archive, so fetching into a sibling directory and
    // opening the settings page are turned off there.
    if( StringUtil.contains( file.getPath(), "jar!" ) ) {
      wscPanel.fetchButton.setEnabled( false );
      wscPanel.gotoSettings.setEnabled( false );
    }
  }

  /**
   * Keeps edit, remove and move buttons in step with the first selected row. For example, with 3
   * rows and row 2 selected, move down is disabled and move up is enabled.
   */
  static public void addTableSelectionListeners( JTable table, JButton editButton, JButton removeButton, JButton moveUpButton, JButton moveDownButton ) {
    Runnable checker = () -> {
      ListSelectionModel smodel = table.getSelectionModel();
      if (smodel.isSelectionEmpty()) {
        editButton.setEnabled( false );
        removeButton.setEnabled( false );
        moveUpButton.setEnabled( false );
        moveDownButton.setEnabled( false );
      } else {
        int selected = smodel.getMinSelectionIndex();
        int itemsCount = table.getRowCount();
        moveUpButton.setEnabled( selected != 0 );
        moveDownButton.setEnabled( selected != itemsCount - 1 );
        removeButton.setEnabled( true );
        editButton.setEnabled( true );
      }
    };
    // Events fired while the selection is still changing are skipped, so the buttons are updated
    // once per finished change.
    table.getSelectionModel().addListSelectionListener( e -> {
      if ( e.getValueIsAdjusting() ) {
        return;
      }
      checker.run();
    } );
    // Runs once straight away, so the buttons start disabled before any row is selected.
    checker.run();
  }

  private void addActionListeners() {
    wscPanel.addResourceButton.addActionListener( e -> addResource() );
    wscPanel.editResourceButton.addActionListener( e -> editSelectedResource() );
    // Remove and move go through the listener form of writeAction, so they only run when the file
    // is writable and inside one undoable command; add and edit show their dialogs first and start
    // a write only after confirmation.
    wscPanel.removeResourceButton.addActionListener( writeAction( e -> removeSelected( wscPanel.resources ) ) );
    wscPanel.moveResourceUpButton.addActionListener( writeAction( e -> moveSelectedItemUp( wscPanel.resources ) ) );
    wscPanel.moveResourceDownButton.addActionListener( writeAction( e -> moveSelectedItemDown( wscPanel.resources ) ) );
    wscPanel.addSettingButton.addActionListener( this::addSetting );
    wscPanel.editSettingButton.addActionListener( e -> editSelectedSetting() );
    wscPanel.removeSettingButton.addActionListener( writeAction( e -> removeSelected( wscPanel.settings ) ) );
    wscPanel.moveSettingUpButton.addActionListener( writeAction( e -> moveSelectedItemUp( wscPanel.settings ) ) );
    wscPanel.moveSettingDownButton.addActionListener( writeAction( e -> moveSelectedItemDown( wscPanel.settings ) ) );

    wscPanel.resources.addMouseListener( new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if( e.getClickCount() == 2 ) {
          editSelectedResource();
        }
      }
    } );
    wscPanel.settings.addMouseListener( new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if( e.getClickCount() == 2 ) {
          editSelectedSetting();
        }
      }
    } );

    wscPanel.fetchButton.addActionListener( e -> fetch() );
  }

  /**
   * Gets or creates the target directory, asks that its current children be made writable, then
   * resolves each resource URL against the current environment setting. Fetching only starts if at
   * least one URL resolved.
   */
  private void fetch() {
    VirtualFile targetDirectory = getTargetDirectory( true );
    VirtualFile[] initState = targetDirectory.getChildren();
    if ( !checkReadOnly( initState ) ) {
      return;
    }
    WsdlFetcherView wsdlFetcherView = ServiceManager.getService( project, WsdlFetcherView.class );
    wsdlFetcherView.getConsole().clear();

    // Both the transform and the filter are lazy views; copying them into a list runs the
    // resolution here, on the calling thread. Any warning dialogs therefore appear before the
    // background task starts.
    List<String> locations = Lists.newArrayList(
            Collections2.filter(
                    Lists.transform(
                            wsc.getResources().getResources(), item -> {
                              Resource resource = item;
                              final String url = (String) resource.getUrl().getValue();
                              try {
                                return WSCUtil.substituteProductCode( getModule(), url, StudioSettings.getInstance().getMyWscEnv() );
                              }
                              catch( URISyntaxException e ) {
                                Messages.showWarningDialog( e.getMessage(), "" );
                                logger.warn( String.format( "Cannot resolve url '%s'. Skipped. '%s'", url, e.getMessage() ) );
                                return null;
                              }
                            }
                    ), Predicates.notNull()
            ) );
    if( locations.isEmpty() ) {
      return;
    }
    // The button stays disabled until the finally block below turns it back on from the UI thread,
    // whether the fetch succeeds or fails.
    wscPanel.fetchButton.setEnabled( false );
    fetchService.submit( () -> {
      try {
        // Downloads go into a temporary directory first, so a fetch that throws leaves the old
        // target contents in place; the target is only deleted after fetchWsdls returns.
        File tempDir = Files.createTempDir();
        tempDir.deleteOnExit();
        XmlIJCodeGenerator.fetchWsdls( project, locations, tempDir, wsdlFetcherView );
        File targetIODir = new File( targetDirectory.getCanonicalPath() );
        FileUtil.delete( targetIODir );
        try {
          FileUtil.copyDir( tempDir, targetIODir );
        }
        catch( IOException e ) {
          logger.error( "Unable to copy the fetch result", e );
        }
        FileUtil.delete( tempDir );
      }
      catch( Exception e ) {
        logger.error( "Unable to fetch the WSDL files", e );
      }
      finally {
        // VirtualFile refresh and Swing updates must run on the UI thread, so they are posted
        // there. The refresh is synchronous and recursive, so the tree is rebuilt only after the
        // file system view has picked up the copied files.
        ApplicationManager.getApplication().invokeLater( () -> {
          try {
            VirtualFile targetDir = getTargetDirectory( false );
            if ( targetDir != null ) {
              targetDir.refresh( false, true );
            }
            updateFetchedTree();
          }
          finally {
            wscPanel.fetchButton.setEnabled( true );
          }
        } );
      }
    } );
  }

  private void updateFetchedTree() {
    // A null target directory is passed straight to the node when nothing has been fetched yet.
    wscPanel.fetchedResources.setModel( new DefaultTreeModel( new FetchedResourceNode( file.getName(), getTargetDirectory( false ) ) ) );
  }

  /**
   * Looks up the directory named by WSCUtil.getTargetName next to the collection file. It returns
   * null if the directory is missing and create is false; otherwise it creates the directory
   * inside a write action, wrapping any IOException in a RuntimeException.
   */
  public VirtualFile getTargetDirectory( boolean create ) {
    VirtualFile parent = file.getParent();
    String targetName = WSCUtil.getTargetName( file );
    VirtualFile target = parent.findChild( targetName );
    if ( target == null && create ) {
      return ApplicationManager.getApplication().runWriteAction( (Computable<VirtualFile>) () -> {
        try {
          return parent.createChildDirectory( WSCEditor.class, targetName );
        }
        catch( IOException e ) {
          throw new RuntimeException( e );
        }
      } );
    }
    return target;
  }


  /**
   * A null result means the dialog was cancelled. The validator rejects URLs that are already
   * listed or cannot be parsed.
   */
  public void addResource() {
    final WSCResourcesTableModel model = getResourcesModel();
    String url = Messages.showInputDialog( wscPanel.root,
      WSCBundle.message( "WebserviceCollection.Resource_URL" ),
      WSCBundle.message( "WebserviceCollection.Add_Resource" ),
      null,
      "",
      new ResourceURLValidator()
    );
    if ( url != null ) {
      writeAction( () -> {
        Resource resource = wsc.getResources().addResource();
        resource.getUrl().setValue( url );
        wscPanel.fetchButton.setEnabled( true );
        // addResource appends at the end, which is why the last-row insert event is the one fired.
        model.fireLastRowInserted();
      } );
    }
  }

  public void editSelectedResource() {
    final WSCResourcesTableModel model = getResourcesModel();
    final ListSelectionModel smodel = wscPanel.resources.getSelectionModel();
    if ( smodel.isSelectionEmpty() ) {
      return;
    }
    // Only the first selected row is edited when several rows are selected.
    int index = smodel.getMinSelectionIndex();
    final Resource resource = getResourcesModel().getItems().get( index );
    String url = resource.getUrl().getValue();
    String newUrl = Messages.showInputDialog( wscPanel.root,
      WSCBundle.message( "WebserviceCollection.Resource_URL" ),
      WSCBundle.message( "WebserviceCollection.Edit_Resource" ),
      null,
      url,
      new ResourceURLValidator( url )
    );
    if ( newUrl != null ) {
      writeAction( () -> {
        resource.getUrl().setValue( newUrl );
        wscPanel.fetchButton.setEnabled( true );
        model.fireTableRowsUpdated( index, index );
      } );
    }
  }

  private WSCResourcesTableModel getResourcesModel() {
    return (WSCResourcesTableModel) wscPanel.resources.getModel();
  }

  /**
   * Removes every selected row, then selects the row now sitting at the first removed index, or
   * the row just above it if that index is past the end. For example, with 5 rows and row 4
   * removed, 4 rows remain and row 3 is selected. The remove button is only enabled when a row is
   * selected, so the selection is not empty here.
   */
  static public void removeSelected( JTable table ) {
    DomTableModel<?> model = (DomTableModel<?>) table.getModel();
    int selectedIndex = table.getSelectedRows()[0];
    model.removeMany( table.getSelectedRows() );
    if ( table.getRowCount() > 0 ) {
      if ( selectedIndex < table.getRowCount() ) {
        table.setRowSelectionInterval( selectedIndex, selectedIndex );
      }
      else {
        table.setRowSelectionInterval( selectedIndex - 1, selectedIndex - 1 );
      }
    }
  }

  /**
   * Adds the new row to the selection first and then removes the old index from the selection
   * model. The new index is lower, so it is not shifted by that removal and stays selected.
   */
  static public void moveSelectedItemUp( JTable table ) {
    int selectedRow = table.getSelectedRow();
    if ( selectedRow == 0 ) {
      return;
    }
    DomTableModel<?> model = (DomTableModel<?>) table.getModel();
    model.move( selectedRow, selectedRow - 1 );
    table.getSelectionModel().addSelectionInterval( selectedRow - 1, selectedRow - 1 );
    table.getSelectionModel().removeIndexInterval( selectedRow, selectedRow );
  }

  static public void moveSelectedItemDown( JTable table ) {
    int selectedRow = table.getSelectedRow();
    DomTableModel<?> model = (DomTableModel<?>) table.getModel();
    if ( selectedRow == model.getRowCount() - 1 ) {
      return;
    }
    // The target passed to move is two past the current row. Removing the old index from the
    // selection model then shifts the added index down by one: row 3 adds 5, removes 3, and ends
    // with row 4 selected.
    model.move( selectedRow, selectedRow + 2 );
    table.getSelectionModel().addSelectionInterval( selectedRow + 2, selectedRow + 2 );
    table.getSelectionModel().removeIndexInterval( selectedRow, selectedRow );
  }

  /**
   * Shows a menu listing both setting types just below the clicked button. It is made at least as
   * wide as the button.
   */
  public void addSetting( ActionEvent e ) {
    JPopupMenu popup = new JPopupMenu();
    JMenuItem confProviderItem = new JMenuItem( WSCBundle.message( "WebserviceCollection.SettingType.ConfigurationProvider" ) );
    setStyleForMenu( confProviderItem );
    confProviderItem.addActionListener( e1 -> addConfigurationProviderSetting() );
    JMenuItem overrideURLItem = new JMenuItem( WSCBundle.message( "WebserviceCollection.SettingType.OverrideUrl" ) );
    setStyleForMenu( overrideURLItem );
    overrideURLItem.addActionListener( e1 -> addOverrideUrlSetting() );

    popup.add( confProviderItem );
    popup.add( overrideURLItem );

    Component component = (Component) e.getSource();
    int pWidth = popup.getPreferredSize().width;
    int pHeight = popup.getPreferredSize().height;
    popup.setPreferredSize( new Dimension( Math.max( component.getWidth(), pWidth ), pHeight ) );
    popup.show( component, 0, component.getHeight() );
  }

  private void addConfigurationProviderSetting() {
    // The dialog edits a mock element that is not stored in the file. Only after OK is a real
    // element appended inside one write action and filled from the mock, so cancelling leaves the
    // file untouched.
    ConfigurationProvider mock = domManager.createMockElement( ConfigurationProvider.class, wsc.getModule(), false );
    if ( editSettingImpl( mock ) ) {
      writeAction( () -> {
        ConfigurationProvider configurationProvider = wsc.getSettings().addConfigurationProvider();
        StudioDomUtil.copyAllFrom( configurationProvider, mock );
        getSettingsModel().fireLastRowInserted();
      } );
    }
  }

  private void addOverrideUrlSetting() {
    OverrideUrl mock = domManager.createMockElement( OverrideUrl.class, wsc.getModule(), false );
    if ( editSettingImpl( mock ) ) {
      writeAction( () -> {
        OverrideUrl overrideUrl = wsc.getSettings().addOverrideUrl();
        StudioDomUtil.copyAllFrom( overrideUrl, mock );
        getSettingsModel().fireLastRowInserted();
      } );
    }

  }

  private void editSelectedSetting() {
    int selectedRow = wscPanel.settings.getSelectedRow();
    if ( selectedRow == -1 ) {
      return;
    }
    final WSCSettingsTableModel model = getSettingsModel();
    Setting setting = model.getItems().get( selectedRow );
    // Here the dialog edits the stored setting itself; binder.setModel writes it on OK, so only a
    // repaint of the row is needed.
    if ( editSettingImpl( setting ) ) {
      model.fireTableRowsUpdated( selectedRow, selectedRow );
    }
  }

  /**
   * Binds the dialog fields to the setting's values, shows the dialog modally and, on OK, writes
   * the values back inside a write action; the return value tells callers whether OK was pressed.
   * The target directory is created if missing, because the dialog is set up with it.
   */
  private boolean editSettingImpl( Setting setting ) {
    UIBinder binder = new UIBinder();
    WSCSettingDialog dialog = new WSCSettingDialog();
    dialog.init( getModule(), getTargetDirectory( true ) );
    binder.bind( dialog.env, setting.getEnv(), UIBinder.StringToField.INSTANCE );
    binder.bind( dialog.server, setting.getServer(), UIBinder.StringToField.INSTANCE );
    dialog.pack();
    dialog.setLocationRelativeTo( getComponent() );
    dialog.setSize( 640, dialog.getHeight() );

    // Each setting type shows only its own panel and binds only its own extra field.
    if ( setting instanceof OverrideUrl ) {
      dialog.configurationProviderPanel.setVisible( false );
      binder.bind( dialog.overrideURL, ((OverrideUrl) setting).getUrl(), UIBinder.StringToField.INSTANCE );
    }
    else if ( setting instanceof ConfigurationProvider ) {
      dialog.overrideUrlPanel.setVisible( false );
      binder.bind( dialog.configurationProviderName, ((ConfigurationProvider) setting).getTypeName() );
    }
    binder.bind( dialog.service, setting.getService().getServiceName(), new UIBinder.QNameToCombo(
      v -> {
        final DomElement parent = v.getParent();
        if ( parent.exists() && parent.isValid() ) {
          parent.undefine();
        }
      }
    ) );
    binder.bind( dialog.port, setting.getService().getPortName(), new UIBinder.QNameToCombo() );
    // Copies the current model values into the controls before the dialog is shown.
    binder.setControls();
    dialog.setVisible( true );

    if ( dialog.ok ) {
      writeAction( () -> binder.setModel() );
      return true;
    }
    return false;
  }

  private WSCSettingsTableModel getSettingsModel() {
    return (WSCSettingsTableModel) wscPanel.settings.getModel();
  }

  private void setStyleForMenu(JMenuItem item) {
    item.setForeground(wscPanel.resources.getForeground());
    item.setBackground(wscPanel.resources.getBackground());
    item.setFont(item.getFont().deriveFont(Font.BOLD | Font.ITALIC));
  }

  /**
   * Wraps a listener so that it returns without acting if the file cannot be made writable.
   * Otherwise it runs inside one command named "Edit" on the XML file and commits the document
   * afterward, so the document text matches the DOM changes.
   */
  public ActionListener writeAction( final ActionListener action ) {
    return e -> {
      if ( !checkReadOnly() ) {
        return;
      }
      new WriteCommandAction( project, "Edit", xmlFile ) {
        @Override
        protected void run( @NotNull Result result ) throws Throwable {
          action.actionPerformed( e );
          PsiDocumentManager docMgr = PsiDocumentManager.getInstance( project );
          Document doc = docMgr.getDocument( xmlFile );
          if ( doc != null ) {
            docMgr.commitDocument( doc );
          }
        }
      }.execute();
    };
  }

  /**
   * Same as the listener form but runs straight away rather than returning a wrapper.
   */
  private void writeAction( final Runnable runnable ) {
    if ( !checkReadOnly() ) {
      return;
    }
    new WriteCommandAction( project, "Edit", xmlFile ) {
      @Override
      protected void run( @NotNull Result result ) throws Throwable {
        runnable.run();
        PsiDocumentManager docMgr = PsiDocumentManager.getInstance( project );
        Document doc = docMgr.getDocument( xmlFile );
        if ( doc != null ) {
          docMgr.commitDocument( doc );
        }
      }
    }.execute();
  }

  private boolean checkReadOnly() {
    return ReadonlyStatusHandler.ensureFilesWritable( project, file );
  }

  private boolean checkReadOnly( VirtualFile... files ) {
    return ReadonlyStatusHandler.ensureFilesWritable( project, files );
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return wscPanel.root;
  }

  @Override
  public void dispose() {
    // shutdown accepts no new fetches, but a fetch already submitted still runs to its end.
    fetchService.shutdown();
    super.dispose();
  }

  /**
   * Has a single URI column; any other column index yields an empty string.
   */
  class WSCResourcesTableModel extends DomTableModel<Resource> {

    WSCResourcesTableModel() {
      super(
        WSCBundle.message( "Column.URI" )
      );
    }

    @Override
    public List<Resource> getItems() {
      return wsc.getResources().getResources();
    }

    @Override
    protected Object getValue( Resource item, int columnIndex ) {
      switch( columnIndex ) {
        case 0:
          return item.getUrl().getValue();
        default:
          return "";
      }
    }

    @Override
    protected Resource addItem( Class<?> clazz, int index ) {
      // Inserts a new resource at the given index; the class argument is not used because
      // resources have one type.
      return wsc.getResources().addResource( index );
    }
  }

  class WSCSettingsTableModel extends DomTableModel<Setting> {
    WSCSettingsTableModel() {
      super(
        WSCBundle.message( "Column.Env" ),
        WSCBundle.message( "Column.Server" ),
        WSCBundle.message( "Column.WSDLService" ),
        WSCBundle.message( "Column.Port" ),
        WSCBundle.message("Column.SettingType"),
        WSCBundle.message("Column.Description")
      );
    }

    @Override
    protected Setting addItem( Class<?> clazz, int index ) {
      // Creates an element of whichever setting type the class argument matches; any other class
      // throws UnsupportedOperationException.
      if ( ConfigurationProvider.class.isAssignableFrom(clazz)) {
        return wsc.getSettings().addConfigurationProvider(index);
      } else if ( OverrideUrl.class.isAssignableFrom(clazz)) {
        return wsc.getSettings().addOverrideUrl(index);
      }
      throw new UnsupportedOperationException( clazz + " is not supported" );
    }

    @Override
    public List<Setting> getItems() {
      return wsc.getSettings().getSettings();
    }

    @Override
    protected Object getValue( Setting item, int columnIndex ) {

      // Type and description depend on the setting's subtype: the URL for an override, the type
      // name for a configuration provider, and empty strings for anything else.
      String type;
      String description;
      if ( item instanceof OverrideUrl ) {
        type = WSCBundle.message( "WebserviceCollection.SettingType.OverrideUrl" );
        description = ((OverrideUrl) item).getUrl().getValue();
      } else if ( item instanceof ConfigurationProvider ) {
        type = WSCBundle.message( "WebserviceCollection.SettingType.ConfigurationProvider" );
        description = ((ConfigurationProvider) item).getTypeName().getValue();
      } else {
        type = "";
        description = "";
      }
      final Service service = item.getService();
      switch( columnIndex ) {
        case 0:
          return item.getEnv().getValue();
        case 1:
          return item.getServer().getValue();
        case 2:
          return service.getServiceName().getValue();
        case 3:
          return service.getPortName().getValue();
        case 4:
          return type;
        case 5:
          return description;
        default:
          return "";
      }
    }
  }

  /**
   * Reports a problem by setting message and reports success by leaving it null. Duplicate checks
   * compare the raw input, while URL checks use the input after product code substitution.
   */
  class ResourceURLValidator extends BaseValidator {

    private final List<String> ignoredDuplicates;

    public ResourceURLValidator( String... ignoredDuplicates ) {
      this.ignoredDuplicates = Arrays.asList( ignoredDuplicates );
    }

    @Override
    protected void validate( String input ) {
      for( Resource r : wsc.getResources().getResources() ) {
        String url = r.getUrl().getValue();
        if ( ignoredDuplicates.contains( url ) ) {
          continue;
        }
        // Any URL listed in ignoredDuplicates is skipped, so editing a resource does not flag its
        // own current URL.
        if ( input.equals(url) ) {
          message = WSCBundle.message( "WebserviceCollection.Duplicate_URL" );
          return;
        }
      }

      try {
        String location = WSCUtil.substituteProductCode( getModule(), input, StudioSettings.getInstance().getMyWscEnv() );
        URI uri = new URI( location );
        String scheme = uri.getScheme();
        // URIs with the "local" scheme are accepted without the URL conversion. Any other URI must
        // convert to a URL; for example, "foo/bar" has no scheme, so toURL throws and the input is
        // reported as invalid.
        if( !"local".equals( scheme ) ) {
          //noinspection ResultOfMethodCallIgnored
          uri.toURL();
        }
      }
      catch( WSCUtil.SubstituteProductCodeException usee ) {
        message = usee.getMessage();
        return;
      }
      catch (Exception ex) {
        ExceptionHandling.rethrowUnignorableExceptions(ex);
        message = WSCBundle.message( "WebserviceCollection.Invalid_URL" );
        return;
      }
      message = null;
    }
  }
}
