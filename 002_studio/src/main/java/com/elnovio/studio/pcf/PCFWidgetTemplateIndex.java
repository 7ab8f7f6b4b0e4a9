/*
 * File-based index over XML files that sit directly in a folder named "widgets". Its keys are
 * strings such as "input.template.X", "cell.template.X" and "name.template.X" taken from the root
 * element's attributes, and it stores no values. map parses the file text with a NanoXml builder
 * that tracks the dotted element path. The builder reads only the attributes of a root
 * WidgetTemplate element and stops early for other roots or nested elements. The lookup methods
 * find files holding a key anywhere in the project and wrap the root tag of the first file that
 * resolves to an XmlFile as an IXmlElement, inside a read action.
 */
package com.elnovio.studio.pcf;

import com.elnovio.simplexml.api.IXmlElement;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.PairProcessor;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.ScalarIndexExtension;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;
import com.intellij.util.text.CharArrayUtil;
import com.intellij.util.xml.NanoXmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;

/**
 * The extension is also its own indexer, since getIndexer returns this.
 */
public class PCFWidgetTemplateIndex extends ScalarIndexExtension<String> implements DataIndexer<String, Void, FileContent>
{
  public static final ID<String, Void> INDEX_ID = ID.create( "Elnovio.Pcf.WidgetTemplate.Index" );

  private static final String INPUT_TEMPLATE_PREFIX = "input.template";
  private static final String CELL_TEMPLATE_PREFIX = "cell.template";
  private static final String NAME_TEMPLATE_PREFIX = "name.template";

  private final EnumeratorStringDescriptor myKeyDescriptor = new EnumeratorStringDescriptor();

  /**
   * Only the immediate parent folder name is checked, so any "*.xml" directly inside any "widgets"
   * folder is indexed.
   */
  private static final FileBasedIndex.InputFilter FILTER = f -> "xml".equals( f.getExtension() ) && f.getParent() != null && "widgets".equals( f.getParent().getName() );

  @NotNull
  @Override
  public ID<String, Void> getName()
  {
    return INDEX_ID;
  }

  @NotNull
  @Override
  public DataIndexer<String, Void, FileContent> getIndexer()
  {
    return this;
  }

  @Override
  public KeyDescriptor<String> getKeyDescriptor()
  {
    return myKeyDescriptor;
  }

  @Override
  public FileBasedIndex.InputFilter getInputFilter()
  {
    return FILTER;
  }

  @Override
  public boolean dependsOnFileContent()
  {
    // Keys come from the file text, so content must be loaded for indexing.
    return true;
  }

  @Override
  public int getVersion()
  {
    // The platform rebuilds stored data only when this number changes, so it must be raised
    // whenever the key format or the parsing rules change.
    return 1;
  }

  public List<VirtualFile> getCellWidgetVirtualFiles( String template, Project project )
  {
    // Searches the whole project scope and copies the hits into a new mutable list.
    return new ArrayList<>( FileBasedIndex.getInstance().getContainingFiles( getName(), cellTemplateKey( template ), GlobalSearchScope.allScope( project ) ) );
  }

  public List<VirtualFile> getInputWidgetVirtualFiles( String template, Project project )
  {
    return new ArrayList<>( FileBasedIndex.getInstance().getContainingFiles( getName(), inputTemplateKey( template ), GlobalSearchScope.allScope( project ) ) );
  }

  public IXmlElement getCellWidgetTemplate( String template, Project project )
  {
    // Returns the first file that yields a wrapper, and null when the template id has no indexed
    // file or none resolves to an XmlFile.
    for( VirtualFile virtualFile : getCellWidgetVirtualFiles( template, project ) )
    {
      IXmlElement widgetTemplate = getWidgetTemplate( project, virtualFile );
      if (widgetTemplate != null) {
        return widgetTemplate;
      }
    }
    return null;
  }

  public IXmlElement getInputWidgetTemplate( String template, Project project )
  {
    for( VirtualFile virtualFile : getInputWidgetVirtualFiles( template, project ) )
    {
      IXmlElement widgetTemplate = getWidgetTemplate( project, virtualFile );
      if (widgetTemplate != null) {
        return widgetTemplate;
      }
    }
    return null;
  }

  private static IXmlElement getWidgetTemplate( final Project project, final VirtualFile virtualFile )
  {
    return ApplicationManager.getApplication().runReadAction(
      new Computable<IXmlElement>() {
        public IXmlElement compute() {
          PsiFile file = PsiManager.getInstance( project ).findFile( virtualFile );
          if( file instanceof XmlFile) {
            // The wrapper holds a smart pointer to the root tag, so it can be used after this read
            // action ends.
            return PsiXmlElementWrapper.create( ((XmlFile)file).getRootTag() );
          }
          return null;
        }
      }
    );
  }

  @NotNull
  @Override
  public Map<String, Void> map( FileContent inputData )
  {
    WidgetTemplateBuilder builder = new WidgetTemplateBuilder();
    try
    {
      // A failure while parsing is printed, and the keys gathered before it are still returned as
      // the index result.
      NanoXmlUtil.parse( CharArrayUtil.readerFromCharSequence( inputData.getContentAsText() ), builder );
    }
    catch( Throwable e )
    {
      e.printStackTrace();
    }

    return builder.getIndexResult();
  }

  /**
   * For each key, the processor is called with the first containing file the scope accepts, and
   * its return value decides whether key iteration goes on. A key with no accepted file just
   * continues.
   */
  private void processAllKeys( GlobalSearchScope scope, PairProcessor<String, VirtualFile> processor )
  {
    FileBasedIndex.getInstance().processAllKeys( getName(), key -> {
              for( VirtualFile f : FileBasedIndex.getInstance().getContainingFiles( getName(), key, scope ) )
              {
                if( scope.accept( f ) )
                {
                  return processor.process( key, f );
                }
              }
              return true;
            }, scope.getProject()
    );
  }

  private static String inputTemplateKey( String templateID )
  {
    // For the template id "Text", this gives "input.template.Text".
    return INPUT_TEMPLATE_PREFIX + "." + templateID;
  }
  private static String cellTemplateKey( String templateID )
  {
    return CELL_TEMPLATE_PREFIX + "." + templateID;
  }
  private static String nameTemplateKey( String templateID )
  {
    return NAME_TEMPLATE_PREFIX + "." + templateID;
  }

  public static PCFWidgetTemplateIndex getInstance()
  {
    // Returns the instance registered on the index extension point, not a new object.
    return (PCFWidgetTemplateIndex)EXTENSION_POINT_NAME.findExtension( PCFWidgetTemplateIndex.class );
  }


  public static class BaseXmlBuilderWithLocation extends NanoXmlUtil.IXMLBuilderAdapter
  {
    /**
     * startBuilding seeds the stack with "", and each element pushes its parent path plus "." plus
     * its name. A root WidgetTemplate therefore gives ".WidgetTemplate" at size 2, and a child Foo
     * gives ".WidgetTemplate.Foo" at size 3.
     */
    protected final Stack<String> location = new Stack<>();

    @Override
    public void startBuilding( String systemID, int lineNr ) throws Exception
    {
      location.push( "" );
    }

    @Override
    public void startElement( String name, String nsPrefix, String nsURI, String systemID, int lineNr ) throws Exception
    {
      location.push( location.peek() + '.' + name );
    }

    @Override
    public void endElement( String name, String nsPrefix, String nsURI ) throws Exception
    {
      location.pop();
    }

    protected String getLocation() {
      return location.peek();
    }
  }

  private static class WidgetTemplateBuilder extends BaseXmlBuilderWithLocation
  {
    private static final String NAME_ATTR = "name";
    private static final String INPUT_WIDGET_NAME_ATTR = "inputWidgetName";
    private static final String CELL_WIDGET_NAME_ATTR = "cellWidgetName";

    private String id = null;
    private Map<String, Void> result = new HashMap<>();

    @Override
    public void addAttribute( String key, String nsPrefix, String nsURI, String value, String type ) throws Exception
    {
      // Size 2 means the attribute belongs to the root element, because NanoXml reports attributes
      // after startElement has pushed it. A larger size means a nested element has been reached,
      // so parsing ends there.
      if (location.size() > 2) {
        stop();
      }
      if (location.size() == 2) {
        if (NAME_ATTR.equals( key )) {
          // name="Foo" records the key "name.template.Foo"; the other two attributes work the same
          // way with their own prefixes.
          result.put( nameTemplateKey( value ), null );
        } else if (INPUT_WIDGET_NAME_ATTR.equals( key )) {
          result.put( inputTemplateKey( value ), null );
        } else if (CELL_WIDGET_NAME_ATTR.equals( key )) {
          result.put( cellTemplateKey( value ), null );
        }
      }
    }

    @Override
    public void startElement( String name, String nsPrefix, String nsURI, String systemID, int lineNr ) throws Exception
    {
      super.startElement( name, nsPrefix, nsURI, systemID, lineNr );
      // A root other than WidgetTemplate stops parsing before any of its attributes arrive, so
      // such files add no keys.
      if (location.size() == 2) {
        if (!".WidgetTemplate".equals( location.peek() )) {
          stop();
        }
      }
    }

    public Map<String, Void> getIndexResult()
    {
      return result;
    }
  }
}
