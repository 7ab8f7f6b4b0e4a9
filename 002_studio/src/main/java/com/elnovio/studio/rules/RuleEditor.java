/*
 * Shows one rule's Gosu source in an embedded editor panel. In folding mode it uses the start and
 * end marker comments to split the text into four fixed parts around the editable condition and
 * action bodies. It makes those parts read-only guarded blocks and collapses them into folds
 * labelled USES, CONDITION, ACTION and END. In plain mode the document's guarded blocks are
 * cleared instead. configureLayout may first reformat the file so that each marker sits on its own
 * line, then creates the editor and applies the structure; every later paint reapplies it if the
 * document has lost its guarded blocks.
 */
package com.elnovio.studio.rules;

import com.elnovio.studio.settings.StudioSettings;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.IFileAccessRequestor;
import com.elnovio.studio.util.LightweightPsiAwareEditor;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.codeInsight.lookup.LookupManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.editor.FoldingModel;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.FoldingModelImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class RuleEditor extends JPanel implements Disposable
{
  private LightweightPsiAwareEditor sourceEditor;
  private RuleNode _ruleNode;
  private RuleSetView _ruleSetView;
  /**
   * Always four entries, filled by setRanges in text order. Index i pairs with label i in
   * addGuardedBlocksAndFolding.
   */
  private Range[] ranges;
  private KeyListener keyListener;
  private Project _project;
  /**
   * True for the "Rule" view with guarded, folded structure, and false for the plain text view,
   * which is fully editable.
   */
  private boolean _doFolding;

  private class Range {

    int start;
    int end;

    Range( int start, int end ) {
      this.start = start;
      this.end = end;
    }
  }

  public RuleEditor( RuleSetView parent, RuleNode ruleNode, Project project, boolean fold )
  {
    assert ruleNode != null;
    this._project = project;
    _ruleSetView = parent;
    _ruleNode = ruleNode;
    _doFolding = fold;
    ranges = new Range[4];
    // The key listener exists only in folding mode; otherwise keyListener stays null.
    if( _doFolding ) {
      keyListener =
        new KeyListener()
        {
          public void keyTyped( KeyEvent e )
          {
          }

          public void keyPressed( KeyEvent e )
          {
          }

          public void keyReleased( KeyEvent e )
          {
            // Hide the auto-completion popup when the selection touches a
            // guarded (read-only) part of the rule.
            if( RuleEditor.this.sourceEditor.getDocument().getRangeGuard(
              RuleEditor.this.sourceEditor.getEditor().getEditor().getSelectionModel().getSelectionStart(),
              RuleEditor.this.sourceEditor.getEditor().getEditor().getSelectionModel().getSelectionEnd()) !=
                null )
            {
              LookupManager.getInstance( project ).hideActiveLookup();
            }
          }
        };
    }
    configureLayout( parent, project );
  }

  /**
   * Each paint calls updateStructure first, so the guards and folds are restored whenever the
   * document has no guarded blocks, for example after its text was replaced.
   */
  protected void paintComponent( Graphics g ) {
    updateStructure();
    super.paintComponent( g );
  }

  private void updateStructure() {
    Document document = sourceEditor.getDocument();
    // The cast assumes the editor's document is a DocumentImpl, whose guarded-block list is
    // cleared directly in the non-folding branch.
    List<RangeMarker> guardedBlocks = ((DocumentImpl)document).getGuardedBlocks();
    if( _doFolding ) {
      if( guardedBlocks.isEmpty() ) {
        String text = document.getText();
        // When either marker comment is missing, no blocks or folds are added and the whole text
        // stays editable.
        boolean areRangesSet = setRanges( text );
        if( areRangesSet ) {
          addGuardedBlocksAndFolding( document );
          // A no-op handler means an edit inside a guarded part is silently dropped, rather than
          // passed to the platform's default read-only handling.
          EditorActionManager.getInstance().setReadonlyFragmentModificationHandler( document, e -> {} );
        }
      }
    }
    else {
      guardedBlocks.clear();
    }
  }

  /**
   * sourceEditor is set in configureLayout, which the constructor calls.
   */
  public LightweightPsiAwareEditor getGosuEditor() {
    return sourceEditor;
  }

  @Override
  public void repaint()
  {
    super.repaint();

    // Repaint the Gosu editor as well.
    if( sourceEditor != null ) {
      sourceEditor.getComponent().repaint();
    }
  }

  @Override
  public void dispose() {
  }

  /**
   * Walks back over space characters on the same line; a tab or a newline stops the walk. For "ab
   * @" with ix = 4 at '@', it checks indexes 3 and 2 (spaces), stops at 'b' and returns 2. It
   * needs a non-space character or a newline somewhere before ix on that line.
   */
  private int includeSpacesBefore( String text, int ix ) {
    for( ; text.charAt( ix -1 ) != '\n' && Character.isSpaceChar( text.charAt( ix-1 ) ); --ix );
    return ix;
  }

  /**
   * The forward counterpart: skips space characters after ix and stops at the first non-space
   * character, so ix lands on a newline or on text.
   */
  private int includeSpacesAfter( String text, int ix ) {
    for( ; text.charAt( ix ) != '\n' && Character.isSpaceChar( text.charAt( ix ) ); ++ix );
    return ix;
  }

  private boolean setRanges( String text ) {
    if( !_doFolding ) {
      return false;
    }
    // len is the length of the start marker (15), used to step past it.
    int len = "/*start00rule*/".length();
    int startComment = text.indexOf( "/*start00rule*/" );
    int endComment = text.indexOf( "/*end00rule*/" );
    if( startComment == -1 || endComment == -1 ) {
      return false;
    }
    int firstLine = text.indexOf( "\n" );
    int firstAt = text.indexOf( "@" );
    // The first range covers the first line only, the one later folded as "USES:".
    ranges[0] = new Range( 0, firstLine );
    // Runs from the first '@' (with the spaces before it) to just past the first start marker and
    // its trailing spaces. This hides everything before the condition body.
    ranges[1] = new Range( includeSpacesBefore( text, firstAt ), includeSpacesAfter( text, startComment+len ) );
    // Runs from the first end marker to just past the last start marker. This hides the text
    // between the condition body and the action body.
    ranges[2] = new Range( includeSpacesBefore( text, endComment ), includeSpacesAfter( text, text.lastIndexOf( "/*start00rule*/" )+len ) );
    // Runs from the last end marker to the end of the text, so everything after the action body is
    // hidden.
    ranges[3] = new Range( includeSpacesBefore( text, text.lastIndexOf( "/*end00rule*/" ) ), text.length() );
    return true;
  }

  void configureLayout( RuleSetView parent, Project project )
  {
    setLayout( new BorderLayout() );

    VirtualFile ruleVirtualFile = _ruleNode.getRuleFile();
    VirtualFile ruleSetFile = _ruleNode.getRoot().getRuleFile();

    if( StudioSettings.getInstance().isReformatGosuRules() )
    {
      // Reformatting runs before the editor is created, so the editor opens the text with its
      // markers already on their own lines.
      reformatRuleFile( ruleVirtualFile, ruleSetFile );
    }

    sourceEditor = new LightweightPsiAwareEditor( project, ruleVirtualFile, this ) {
      @Override
      public void dispose() {
        // Besides the normal disposal, this clears the file-access requestor stored on the file,
        // detaches the key listener and clears the document's guarded blocks, so none of them
        // outlive this editor.
        ruleVirtualFile.putCopyableUserData( IFileAccessRequestor.FILE_ACCESS_REQUESTOR, null );
        super.dispose();
        RuleEditor.this.sourceEditor.getContentComponent().removeKeyListener( RuleEditor.this.keyListener );
        DocumentImpl doc = (DocumentImpl) RuleEditor.this.sourceEditor.getDocument();
        doc.getGuardedBlocks().clear();
      }
    };

    // Hides the gutter fold markers, so the user has no gutter control for the fixed folds.
    sourceEditor.getEditor().getEditor().getSettings().setFoldingOutlineShown( false );
    if( _doFolding ) {
      changeBackgroundColor();
      sourceEditor.getContentComponent().addKeyListener( this.keyListener );
      // Applies the guards and folds once at creation, before the first paint.
      updateStructure();
    }
    sourceEditor.getComponent().setBorder( BorderFactory.createMatteBorder( 0, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get() ) );
    add( sourceEditor.getComponent() );
  }

  private boolean reformatRuleFile( VirtualFile ruleFile, VirtualFile ruleSetFile )
  {
    Document document = FileDocumentManager.getInstance().getDocument( ruleFile );

    // Format the text to look nice
    int lenStart = "/*start00rule*/".length();
    int lenReturn = "return".length();
    String text = document.getText();
    int indexStart = text.indexOf( "/*start00rule*/" );
    if( indexStart != -1 && text.charAt( indexStart + lenStart ) != '\n' ) {
      int indexReturn = text.indexOf( "return" );
      if( indexReturn != -1 ) {
        if( indexReturn < indexStart ) {
          String spaces = text.substring( indexReturn + lenReturn, indexStart );
          if( "".equals( spaces.trim() ) ) {
            String returnAndComment = text.substring( indexReturn, indexStart + lenStart );
            // The pattern is quoted because the marker contains '*', which is special in regular
            // expressions. The replacement text has no '$' or '\', so it is inserted literally.
            text = text.replaceFirst( Pattern.quote( returnAndComment ), "/*start00rule*/return " );
          }
        }
      }
      text = text.replaceAll( Pattern.quote( "/*start00rule*/" ), "\n" + "/*start00rule*/" + "\n" );
      String newText = text.replaceAll( Pattern.quote( "/*end00rule*/" ), "\n" + "/*end00rule*/" + "\n" );
      if( RuleEditorUtil.acceptEdit( ruleSetFile, _project ) ) {
        StudioUtilities.setVirtualFileText( ruleFile, newText );
        return true;
      }
      else {
        Messages.showMessageDialog(
          "Please allow the editor to reformat this rule so that it can be displayed correctly",
          "Rule TablePresentation",
          Messages.getWarningIcon() );
        return false;
      }
    }
    return true;
  }

  private void changeBackgroundColor() {
    // Setting this key to null in the editor's scheme stops guarded parts from getting a separate
    // read-only background.
    sourceEditor.getEditor().getEditor().getColorsScheme().setColor( EditorColors.READONLY_FRAGMENT_BACKGROUND_COLOR, null );
  }

  private int withNewlineBefore( String text, int i )
  {
    // Widens a block start by one character when a newline comes right before it, so that line
    // break is guarded too. For example, start 10 with '\n' at index 9 gives 9.
    return text.charAt( i-1 ) == '\n' ? i-1 : i;
  }

  private int withNewlineAtEnd( String text, int i )
  {
    // Widens a block end to include the newline right after it, when there is one.
    return text.charAt( i ) == '\n' ? i+1 : i;
  }

  private void addGuardedBlocksAndFolding( final Document document ) {
    String text = document.getText();
    // Greedy to the left so that text cannot be inserted at offset 0, in front of the first block;
    // the last block is greedy to the right for the same reason at the end of the text.
    document.createGuardedBlock( ranges[0].start, ranges[0].end ).setGreedyToLeft( true );

    document.createGuardedBlock( withNewlineBefore( text, ranges[1].start ), withNewlineAtEnd( text, ranges[1].end ) );
    document.createGuardedBlock( withNewlineBefore( text, ranges[2].start ), withNewlineAtEnd( text, ranges[2].end ) );
    document.createGuardedBlock( withNewlineBefore( text, ranges[3].start ), ranges[3].end ).setGreedyToRight( true );

    //----------------------------------------------------------------------------------
    //Folding...
    //----------------------------------------------------------------------------------
    final FoldingModel foldingModel = sourceEditor.getEditor().getEditor().getFoldingModel();
    foldingModel.runBatchFoldingOperation( () -> {
      // Existing folds are removed first, so running this again does not stack duplicate regions.
      for( FoldRegion r: foldingModel.getAllFoldRegions() ) {
        foldingModel.removeFoldRegion( r );
      }
      String[] labels = { "USES:",
        String.format( "CONDITION (%s : %s):", _ruleNode.getConditionSymbolName(), _ruleNode.getRuleTypeName() ),
        String.format( "ACTION (%s : %s, actions : gw.rules.Action):", _ruleNode.getActionSymbolName(), _ruleNode.getRuleTypeName() ),
        "END",
      };

      for( int i = 0; i < ranges.length; i++ ) {
        // The final true asks for a region that never expands, so the label always stands in for
        // the hidden text. The cast assumes the platform's folding model implementation.
        FoldRegion foldRegion = ((FoldingModelImpl)foldingModel).createFoldRegion(ranges[i].start, ranges[i].end, labels[i], null, true);
        foldRegion.setExpanded( false );
        foldingModel.addFoldRegion( foldRegion );
      }
    } );
  }

  /**
   * If the given component is a direct or indirect child of a RuleEditor's Gosu editor,
   * returns this editor's Gosu editor component as the focus target; otherwise null.
   */
  public Component restoreFocusFromPrevious( Component saveFocusOwner )
  {
    if( saveFocusOwner == null ) {
      return null;
    }

    // See if we're restoring focus to a RuleEditor.
    for( Container p = saveFocusOwner.getParent();
         p != null && !(p instanceof Window);
         p = p.getParent() ) {
      // The isAncestorOf check limits a match to components inside a RuleEditor's Gosu content
      // area, not elsewhere in that panel. The walk stops at the first Window.
      if( p instanceof RuleEditor &&
          ((RuleEditor)p).getGosuEditor().getContentComponent().isAncestorOf( saveFocusOwner ) ) {
        return getGosuEditor().getComponent();
      }
    }
    return null;
  }
}
