/*
 * Groups string constants, each implicitly public, static and final as an interface field, under
 * section comments for the studio's commands: file and server, help, edit, code navigation and
 * search, verify, debugging, window tabs, highlights, test runs, class structure, source control
 * and file exploration. The interface declares no methods, so implementing it or naming it only
 * gives access to these values. Every value is a distinct string that starts with an underscore,
 * and most start with "_action".
 */
package com.elnovio.studio.api.shell;

public interface IStudioActions
{
  /**
   * A constant's name and its value need not match word for word. For example, COMMITCHANGES runs
   * together words that its value separates with capitals, GOTO_TYPE holds "_actionGotoClass", and
   * SEARCH_IN_PATH holds "_actionSearch". Code that compares against a raw string must use the
   * value, not the constant name.
   */
  String COMMITCHANGES                  = "_actionCommitChanges";
  String REFRESH                        = "_actionRefresh";
  String ATTACH_TO_SERVER               = "_actionAttachToServer";
  String DETACH_FROM_SERVER             = "_actionDetachFromServer";
  String SETTINGS                       = "_actionSettings";
  String CLOSE                          = "_actionClose";
  /*
   * Help actions
   */
  String HELP                           = "_actionHelp";
  /**
   * These are compile-time constant strings, so they are interned and can serve as case labels in
   * a switch on a String. A key that is built or read at run time should still be compared with
   * equals.
   */
  String GUIDE                          = "_actionGSGuide";
  String PCFREF                         = "_actionPCFRef";
  String ABOUT                          = "_actionAbout";
  /* Edit actions */
  String UNDO                           = "_actionUndo";
  String REDO                           = "_actionRedo";
  String CLIP_CUT                       = "_actionClipCut";
  String CLIP_COPY                      = "_actionClipCopy";
  /**
   * This value begins with the whole of CLIP_COPY's value, as DELETE_WORD_FORWARDS begins with
   * DELETE_WORD's and DELETE's. A prefix test would therefore match several keys; only an exact
   * comparison tells them apart.
   */
  String CLIP_COPY_TYPE_INFO            = "_actionClipCopyTypeInfo";
  String CLIP_PASTE                     = "_actionClipPaste";
  String DUPLICATE                      = "_actionDuplicate";
  String DELETE                         = "_actionDelete";
  String DELETE_WORD                    = "_actionDeleteWord";
  String DELETE_WORD_FORWARDS           = "_actionDeleteWordForwards";
  String DIFF                           = "_actionDiff";
  
  /* Code actions */
  String GOTO_TYPE                      = "_actionGotoClass";
  String GOTO_SYMBOL                    = "_actionGotoSymbol";
  String GOTO_OVERRIDDEN_IMPL           = "_actionGotoOverriddenImpl";
  String GOTO_SUPER_IMPL                = "_actionGotoSuperImpl";
  String GOTO_LINE                      = "_actionGotoLine";
  String COMPLETE_CODE                  = "_actionCompleteCode";
  String GOTO_DECLARATION               = "_actionGotoDeclaration";
  String GOTO_ENHANCEMENTS              = "_actionGotoEnhancements";
  String GOTO_NEXTERROR                 = "_actionGotoNextError";
  String COMPLETE_VALUE                 = "_actionCompleteValue";
  String COMPLETE_CLASSNAME             = "_actionCompleteClassName";
  String PARAMETER_INFO                 = "_actionParameterInfo";
  String TYPE_INFO                      = "_actionTypeInfo";
  String UNINDENT                       = "_actionUnindent";
  
  String SEARCH_LOCAL                   = "_actionSearchLocal";
  String REPLACE_LOCAL                  = "_actionReplaceLocal";
  String SEARCH_NEXT                    = "_actionSearchNext";
  String FIND_USAGES                    = "_actionFindUsages";
  /**
   * The value ends in "InFile" although the name says VIEW.
   */
  String HIGHLIGHT_USAGES_IN_VIEW       = "_actionHighlightUsagesInFile";
  String RENAME_RESOURCE                = "_actionRenameResource";
  String MOVE_RESOURCE                  = "_actionMoveResource";
  /**
   * These two carry the shortest values, "_actionSearch" and "_actionReplace". SEARCH_LOCAL's and
   * REPLACE_LOCAL's values begin with them, which is another case where only an exact match
   * separates keys.
   */
  String SEARCH_IN_PATH                 = "_actionSearch";
  String REPLACE_IN_PATH                = "_actionReplace";
  String SHOW_INHERITANCE_HIERARCHY     = "_actionShowInheritanceHierarchy";
  String SHOW_CALL_HIERARCHY            = "_actionShowCallHierarchy";
  /**
   * Unlike most constants here, the two search-result keys, the three highlight keys below and
   * FILE_EXPLORE drop the "_action" prefix, so a check for that prefix would miss them.
   */
  String PREV_SEARCH_RESULT             = "_prevSearchResult";
  String NEXT_SEARCH_RESULT             = "_nextSearchResult";
  /*
   * Verify actions
   */
  String VERIFY                         = "_actionVerify";
  String VERIFY_VIEW                    = "_actionVerifyView";
  String VERIFY_PATH                    = "_actionVerifyPath";

  /**
   * The value names the resource tree rather than a path.
   */
  String PROPERTIES_PATH               = "_actionResourceTreeProperties";

  String SCM_CONSOLE                    = "_actionScmConsole";
  /*
   * Debug actions
   */
  String DEBUG_USERNAME                 = "_actionDebugEditUserName";
  String DEBUG_RESUME                   = "_actionDebugResume"; //aka continue
  String DEBUG_STOP                     = "_actionDebugStop";
  String DEBUG_SHOW_EXEC_PT             = "_actionDebugShowExecPoint";
  String DEBUG_STEP_OVER                = "_actionDebugStepOver";
  String DEBUG_STEP_INTO                = "_actionDebugStepInto";
  /**
   * Of the breakpoint keys, only this one has "Debug" in its value; the remove-all and edit
   * breakpoint values begin "_actionRemove" and "_actionEdit".
   */
  String DEBUG_LINE_BREAKPOINT          = "_actionDebugLineBreakPoint";
  String DEBUG_REMOVE_ALL_BREAKPOINTS   = "_actionRemoveAllBreakPoints";
  String DEBUG_EDIT_BREAKPOINTS         = "_actionEditBreakPoints";
  String DEBUG_ADD_WATCH                = "_actionDebugAddWatch";
  /**
   * The name is plural, but the value ends in the singular "Watch".
   */
  String DEBUG_EDIT_WATCHES             = "_actionDebugEditWatch";
  String DEBUG_REMOVE_WATCH             = "_actionDebugRemoveWatch";
  String DEBUG_REMOVE_ALL_WATCHES       = "_actionDebugRemoveAllWatches";

  /*
   * Window actions
   */
  String WINDOW_NEXT                    = "_actionSelectNextTab";
  /**
   * WINDOW_NEXT and WINDOW_PREV use values that say "Tab", while the two keys after them say
   * "View".
   */
  String WINDOW_PREV                    = "_actionSelectPreviousTab";
  String WINDOW_NEXT_VIEW               = "_actionSelectNextView";
  String WINDOW_PREV_VIEW               = "_actionSelectPreviousView";
  String WINDOW_RECENT_VIEWS            = "_actionRecentViews";
  String WINDOW_CLOSE_SELECTED          = "_actionCloseSelected";
  String WINDOW_CLOSE_ALL               = "_actionCloseAll";
  String WINDOW_CLOSE_ALL_BUT_SELECTED  = "_actionCloseAllButSelected";
  String WINDOW_FIND_IN_RESOURCES       = "_actionFindSelectedInResources";
  String WINDOW_TOGGLE_MAXIMIZED        = "_actionToggleMaximizeCodeWindow";

  /*
   * Search highlights
   */
  String REMOVE_HIGHLIGHTS              = "_removeHighlights";
  String GOTO_NEXT_HIGHLIGHT            = "_gotoNextHighlight";
  String UNDERLINE_WORD                 = "_underlineWord";

  /*
   * Test runners
   */
  String TEST_RUN_CURRENT_CONTEXT               = "_actionRunCurrentContext";
  String TEST_DEBUG_CURRENT_CONTEXT             = "_actionDebugCurrentContext";
  /**
   * This pair's values end in "View" and echo neither their FROM_TEST_LIST names nor the context
   * pair above them.
   */
  String TEST_RUN_CURRENT_FROM_TEST_LIST        = "_actionRunCurrentView";
  String TEST_DEBUG_CURRENT_FROM_TEST_LIST      = "_actionDebugCurrentView";
  
  /*
   * Class structure
   */
  String SHOW_CLASS_STRUCTURE           = "_actionShowClassStructure";

  /*
   * Program Support
   */
  String SCM_ADD= "_actionAddResource";
  /**
   * Among the source-control keys, only SCM_SUBMIT's value contains "Scm"; the others end in
   * "Resource". SCM_DIFF's "_actionDiffResource" stays distinct from DIFF's "_actionDiff".
   */
  String SCM_EDIT= "_actionEditResource";
  String SCM_DIFF= "_actionDiffResource";
  String SCM_SYNC= "_actionSyncResource";
  String SCM_REVERT= "_actionRevertResource";
  String SCM_SUBMIT= "_actionScmSubmit";

  /*
   * File Exploration
   */
  String FILE_EXPLORE                    = "_exploreFile";
}
