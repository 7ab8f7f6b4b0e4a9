/*
 * Searches the files of an EditableResourceTree line by line for literal text or a regular
 * expression, and returns the hits as a SourceInfoTree whose root stands for the tree and whose
 * children stand for matching lines. findText builds the root, and innerFindText walks getFiles()
 * and appends children made by makeSearchResultTree. Subclasses can override those two methods and
 * getRootDisplayName to narrow the files, relabel the root and shape the children. Selecting a
 * node opens the tree in the shell's editor, and GenericSearchResultTree.replace rewrites its own
 * line in the file.
 */
package com.elnovio.studio.api.shell;

import com.elnovio.pl.web.render.html.HTMLRenderUtil;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.search.SourceInfoNode;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.FileUtil;

import gw.api.scm.ScmAdapterException;
import gw.util.GosuStringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.List;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class ResourceTreeSearcher implements ISearchable
{
  private EditableResourceTree _tree;
  /**
   * Set once in the constructor. When false, findText returns null for every replace-mode call, so
   * callers must handle a null result.
   */
  private boolean _canReplace;
  
  public ResourceTreeSearcher( EditableResourceTree tree, boolean canReplace  )
  {
    _tree = tree;
    _canReplace = canReplace;
  }
  
  public EditableResourceTree getTree()
  {
    return _tree;
  }
  
  /**
   * matches is handed on to innerFindText, which adds each line's occurrence count to matches[0]
   * without resetting it, so the total accumulates across calls that share the array.
   */
  public SourceInfoTree findText(String strResourceNamePattern, String strText, int iSearchType, boolean bCaseSensitive, boolean bRecursive, boolean bSelection, int[] matches, boolean replaceMode) 
  {
    if( replaceMode && !_canReplace )
    {
      return null;
    }
    // make a tree of the file name context
    final SourceInfoTree results = new SourceInfoTree( 
      new SourceInfoNode( strText,  null ){
      
      public String createDisplayName()
      {
        // A GenericSearchResultTree child counts its matches, any other child (a subclass's own
        // line result) one. With no line hits the root shows the file-name-match text instead.
        // For example, children with counts 2 and 1 give "3 matches".
        int matches = 0;
        for( Object child : _owner.getChildren() )
        {
          matches += child instanceof GenericSearchResultTree ? ((GenericSearchResultTree)child).getMatchCount() : 1;
        }
        String matchesText;
        if( matches == 0 )
        {
          matchesText = StudioDisplayKeys.instance().resolve( "EditableResourceTree.filename_match" );
        }
        else if( matches == 1 )
        {
          matchesText = StudioDisplayKeys.instance().resolve( "EditableResourceTree._match", Integer.toString( matches ) );
        }
        else
        {
          matchesText = StudioDisplayKeys.instance().resolve( "EditableResourceTree._matches", Integer.toString( matches ) );
        }
        // getRootDisplayName belongs to the outer searcher, so a subclass such as RuleSearcher
        // changes this bold label without touching the node.
        return "<html><b>"+ getRootDisplayName()+"</b> (" + matchesText + ")</html>";
      }

      protected boolean select()
      {
        // Selecting the root opens the whole resource tree with no extra arguments, whereas a line
        // result passes its params along.
        IShell.GET.instance().editResource( _tree );
        return true;
      }

      protected void localReplaceAllBegin()
      {

      }

      protected void localReplaceAllEnd()
      {

      }

      protected void localReplace( String strReplaceString ) throws ScmAdapterException
      {

      }
    });
    // The root exists before the search so that innerFindText can append line results to it; its
    // label is computed later from those children.
    innerFindText( strResourceNamePattern, strText, iSearchType, bCaseSensitive, matches, results );
    return results;
  }

  protected String getRootDisplayName()
  {
    return _tree.getDisplayName();
  }

  /**
   * matches[0] is raised by the occurrences on each matching line, as the line's result counts
   * them, so the array must have at least one element.
   */
  protected void innerFindText(String strResourceNamePattern, String strText, int iSearchType, boolean bCaseSensitive, int[] matches, SourceInfoTree results)
  {
    // A "(?i)" prefix makes the whole pattern match without regard to case; a case-sensitive
    // search adds nothing.
    String caseSensitivePrefix = bCaseSensitive ? "" : "(?i)";
    List<File> files = getFiles();
    if( files != null )
    {
      // An empty name pattern accepts every file. Otherwise the pattern is used as a raw regular
      // expression against the file's simple name, wrapped in .* so it may match anywhere; for
      // example, "Rule" accepts "MyRules.xml".
      for( File file : files )
      {
        try
        {
          // Make sure the file exists
          if( file.exists() )
          {
            // Make sure the file name matched the context pattern
            if( "".equals( strResourceNamePattern ) || file.getName().matches( ".*" + strResourceNamePattern + ".*" ) )
            {
              // a regular-expression search takes the text as is, otherwise it is quoted literally
              String innerRegexp = iSearchType == ISearchable.REG_EXPR ? strText : "\\Q" + strText + "\\E";
              // String.matches must match the entire line, so the pattern is wrapped in
              // ".*(?:...).*", and the non-capturing group keeps an alternation like a|b inside
              // it. For example, the plain text a.b becomes ".*(?:\Qa.b\E).*", which matches "x
              // a.b y" but not "axb".
              String regexp = caseSensitivePrefix + ".*(?:" + innerRegexp + ").*";

              // FileUtil supplies the reader, and the finally block closes it even when reading
              // throws.
              BufferedReader reader = new BufferedReader( FileUtil.getFileReader( file ) );
              try
              {
              String line = reader.readLine();
              // Line numbers start at 1 and rise by one per line read, which matches the numbering
              // LineNumberReader reports in GenericSearchResultTree.replace.
              int lineNum = 1;
              while( line != null )
              {
                if( line.matches( regexp ) )
                {
                  // Add the matched line to the results tree
                  int iCount = GosuStringUtil.countRegexpMatches( line, caseSensitivePrefix + innerRegexp );
                  // Both the count and the child use the pattern without the .* wrapper, so each
                  // occurrence is counted and bolded rather than the whole line.
                  results.append( makeSearchResultTree( strText, line, caseSensitivePrefix  + innerRegexp, file, lineNum, false, iCount ) );
                  matches[0] += iCount;
                }
                line = reader.readLine();
                lineNum++;
              }
              }
              finally
              {
                reader.close();
              }
            }
          }
        }
        catch( IOException e )
        {
          // An IOException on any file aborts the whole search as an unchecked exception, and
          // results already gathered are not returned.
          throw new RuntimeException( e );
        }
      }
    }
  }

  /**
   * Subclasses override this to search a different set of files; a null list means no files are
   * searched.
   */
  protected List<File> getFiles()
  {
    return _tree.getFiles();
  }

  /**
   * params is stored by the child node and forwarded to the shell's editResource when that line is
   * selected.
   */
  protected MutableTreeNode makeSearchResultTree( String strText, String line, String regexp, File file, int lineNum, boolean alreadyBold, int matchCount, Object... params)
  {
    return new GenericSearchResultTree( strText, line, regexp, file, lineNum, alreadyBold, matchCount, params  );
  }

  /**
   * A result node for one matching line that holds the file, the 1-based line number, the
   * unwrapped pattern and its occurrence count. As an inner class, its select and replace act on
   * the enclosing searcher's tree.
   */
  public class GenericSearchResultTree extends SourceInfoTree
  {
    private final String _regexp;
    private File _file;
    private final int _thisLine;
    private int _matchCount;

    public GenericSearchResultTree( String strText, final String match, final String regexp, File file, final int thisLine, final boolean alreadyBold, int matchCount, final Object... params  )
    {
      this( new SourceInfoNode( strText,  null ){

        public String createDisplayName()
        {
          // With alreadyBold set, the line is shown as given. Otherwise it is HTML-escaped first,
          // and then the pattern's matches are emboldened.
          if( alreadyBold )
          {
            return "<html>" + match + "</html>";
          }
          return "<html>" + StudioUtilities.emboldenSearchText( HTMLRenderUtil.escape( match ), regexp, false) + "</html>";
        }

        protected boolean select()
        {
          IShell.GET.instance().editResource( _tree, params );
          return true;
        }

        protected void localReplaceAllBegin()
        {

        }

        protected void localReplaceAllEnd()
        {

        }

        protected void localReplace( String strReplaceString ) throws ScmAdapterException
        {

        }
      }, 
      regexp, file, 
      thisLine, 
      matchCount
      );
    }

    public GenericSearchResultTree( SourceInfoNode sourceInfoNode, String regexp, File file, int thisLine, int matchCount )
    {
      super( sourceInfoNode );
      _regexp = regexp;
      _file = file;
      _thisLine = thisLine;
      _matchCount = matchCount;
    }

    public void replace( String strResourceNamePattern, String strSearchForString, String strReplaceString, boolean bUsageSearch, boolean bRegEx, boolean bCaseSensitive, TreePath[] selected ) throws ScmAdapterException, IOException
    {
      // With a selection, a node rewrites its line only if it is the last component of some
      // selected path. A null selection means every node this call reaches rewrites its line.
      boolean shouldReplace = false;
      if( selected != null )
      {
        for(TreePath treePath : selected )
        {
          if( this.equals( treePath.getLastPathComponent() ) )
          {
            shouldReplace = true;
            break;
          }
        }
      }
      else
      {
        shouldReplace = true;
      }

      if( shouldReplace )
      {
        // A read-only tree is first opened for edit through source control without a prompt. If
        // that fails, the method returns before calling super.replace.
        if( _tree.isReadonly() )
        {
          if(!_tree.getScmActions().editNoPrompt())
          {
            return;
          }
        }
        // If the stored file is no longer among the tree's files, it is swapped for the diff file
        // with the same simple name. When several diff files share that name, the last one wins;
        // when none does, the stored file is kept.
        if(!_tree.getFiles().contains( _file ))
        {
          for(File file : _tree.getFilesForDiff())
          {
            if(file.getName().equals( _file.getName() ))
            {
              _file = file;
            }
          }
        }
        LineNumberReader reader = new LineNumberReader( FileUtil.getFileReader( _file ) );
        StringBuilder result = new StringBuilder();
        try
        {

        String line = reader.readLine();
        while( line != null )
        {
          // Only the stored line is rewritten. replaceAll substitutes every match of the stored
          // pattern on that line, and it treats $ and \ in strReplaceString as special.
          if( reader.getLineNumber() == _thisLine )
          {
            result.append( line.replaceAll( _regexp, strReplaceString ) ).append( '\n' );
          }
          else
          {
            // readLine strips line terminators, so every line, including the last, is written back
            // with '\n'.
            result.append( line ).append( '\n' );
          }
          line = reader.readLine();
        }

        }
        finally
        {
          reader.close();
        }

        // The whole file is rebuilt in memory and then written back in one call.
        FileUtil.write( _file, result.toString() );
      }
      // super.replace runs whether or not this node rewrote its line.
      super.replace( strResourceNamePattern, strSearchForString, strReplaceString, bUsageSearch, bRegEx, bCaseSensitive, selected );
    }

    public int getMatchCount()
    {
      return _matchCount;
    }
  }
}
