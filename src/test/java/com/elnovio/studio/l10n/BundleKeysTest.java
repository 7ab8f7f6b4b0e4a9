package com.elnovio.studio.l10n;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertTrue;

/**
 * Reads the sources of both studios for the ways they ask for message texts and checks that each
 * key asked for is in its bundle, with the placeholders the callers fill: the plug-in's
 * XxxBundle.message(key, args...) and getBundle(...).getString(key) of its forms, the Swing
 * studio's StudioDisplayKeys resolve(key, args...), the progress texts and search tabs it names
 * by key, the keys of its menu and action files, and its ClassName.Text key literals.
 */
public class BundleKeysTest {
  private static final Pattern KEY_LITERAL = Pattern.compile( "[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z0-9_]+)+" );
  private static final Pattern PLACEHOLDER = Pattern.compile( "\\{(\\d+)" );

  @Test
  public void pluginBundlesHoldTheKeysAndPlaceholdersTheCodeAsksFor() throws IOException {
    List<File> sources = javaFiles( "002_studio/src/main/java", "005_lob/src/main/java" );
    // bundle classes: simple name -> (package -> bundle name)
    Map<String, Map<String, String>> bundleClasses = new HashMap<>();
    Pattern bundleName = Pattern.compile( "getBundle\\(\\s*\"([^\"]+)\"|BUNDLE\\s*=\\s*\"([^\"]+)\"" );
    for( File f : sources ) {
      if( f.getName().endsWith( "Bundle.java" ) ) {
        String src = code( f );
        Matcher m = bundleName.matcher( src );
        if( m.find() ) {
          String cls = f.getName().replace( ".java", "" );
          bundleClasses.computeIfAbsent( cls, k -> new HashMap<>() ).put( packageOf( src ), m.group( 1 ) != null ? m.group( 1 ) : m.group( 2 ) );
        }
      }
    }
    Usages usages = new Usages();
    Pattern message = Pattern.compile( "\\b(\\w+Bundle)\\s*\\.\\s*(message|messageOrDefault)\\s*\\(" );
    Pattern form = Pattern.compile( "ResourceBundle\\.getBundle\\(\\s*\"([^\"]+)\"\\s*\\)\\s*\\.\\s*getString\\(\\s*\"([^\"]+)\"\\s*\\)" );
    for( File f : sources ) {
      String src = code( f );
      Matcher m = message.matcher( src );
      while( m.find() ) {
        String bundle = bundleFor( bundleClasses.get( m.group( 1 ) ), m.group( 1 ), src );
        if( bundle == null || f.getName().equals( m.group( 1 ) + ".java" ) ) {
          continue;
        }
        List<String> args = arguments( src, m.end() );
        List<String> rest = args.subList( m.group( 2 ).equals( "messageOrDefault" ) ? 2 : 1, args.size() );
        usages.add( bundle, literalKeys( args.get( 0 ) ), argumentCount( rest ), where( f, src, m.start() ) );
      }
      Matcher g = form.matcher( src );
      while( g.find() ) {
        usages.add( g.group( 1 ), List.of( g.group( 2 ) ), 0, where( f, src, g.start() ) );
      }
    }
    List<String> problems = new ArrayList<>();
    for( String bundle : usages.bundles() ) {
      usages.check( bundle, load( bundle ), problems );
    }
    assertTrue( "keys found: " + usages.count(), usages.count() > 900 );
    assertTrue( String.join( "\n", problems ), problems.isEmpty() );
  }

  @Test
  public void swingStudioDisplayKeysHoldTheKeysAndPlaceholdersTheCodeAsksFor() throws IOException {
    String bundle = "studio";
    Properties keys = load( bundle );
    Set<String> prefixes = keys.stringPropertyNames().stream().map( k -> k.substring( 0, k.indexOf( '.' ) + 1 ) ).collect( Collectors.toSet() );
    List<File> sources = javaFiles( "001_elnovio/src/main/java", "004_cc/src/main/java" );
    sources.forEach( f -> prefixes.add( f.getName().replace( ".java", "." ) ) );
    Usages usages = new Usages();
    Pattern resolve = Pattern.compile( "StudioDisplayKeys\\s*\\.\\s*instance\\s*\\(\\s*\\)\\s*\\.\\s*resolve\\s*\\(" );
    Pattern progress = Pattern.compile( "\\bupdateProgress\\s*\\(" );
    Pattern searchTab = Pattern.compile( "\\bnew\\s+SearchResultsTab\\s*\\(" );
    Pattern literal = Pattern.compile( "\"([A-Z][A-Za-z0-9]*\\.[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)*)\"" );
    for( File f : sources ) {
      String src = code( f );
      Matcher m = resolve.matcher( src );
      while( m.find() ) {
        List<String> args = arguments( src, m.end() );
        usages.add( bundle, literalKeys( args.get( 0 ) ), argumentCount( args.subList( 1, args.size() ) ), where( f, src, m.start() ) );
      }
      // the progress callback resolves its key with the arguments that follow it
      Matcher p = progress.matcher( src );
      while( p.find() ) {
        List<String> args = arguments( src, p.end() );
        for( int i = 0; i < args.size(); i++ ) {
          if( args.get( i ).matches( "\"[A-Z][A-Za-z0-9]*\\.[A-Za-z0-9_]+\"" ) ) {
            usages.add( bundle, literalKeys( args.get( i ) ), argumentCount( args.subList( i + 1, args.size() ) ), where( f, src, p.start() ) );
            break;
          }
        }
      }
      // a search tab shows its key filled with the search text when given one
      Matcher s = searchTab.matcher( src );
      while( s.find() ) {
        List<String> args = arguments( src, s.end() );
        usages.add( bundle, literalKeys( args.get( 0 ) ), args.size() == 7 ? 1 : 0, where( f, src, s.start() ) );
      }
      // display keys are named ClassName.Text; any such literal is a key the code looks up
      Matcher l = literal.matcher( src );
      while( l.find() ) {
        String key = l.group( 1 );
        if( prefixes.contains( key.substring( 0, key.indexOf( '.' ) + 1 ) ) ) {
          usages.add( bundle, List.of( key ), -1, where( f, src, l.start() ) );
        }
      }
    }
    // names of the menus, toolbars and actions read from the studio's XML files
    Pattern name = Pattern.compile( "<name>\\s*([^<\\s]+)\\s*</name>" );
    for( String root : new String[]{"001_elnovio/src/main/resources", "004_cc/src/main/resources"} ) {
      try( Stream<Path> files = Files.walk( Paths.get( root ) ) ) {
        for( Path xml : files.filter( x -> x.toString().endsWith( ".xml" ) ).collect( Collectors.toList() ) ) {
          Matcher n = name.matcher( new String( Files.readAllBytes( xml ), StandardCharsets.UTF_8 ) );
          while( n.find() ) {
            if( KEY_LITERAL.matcher( n.group( 1 ) ).matches() ) {
              usages.add( bundle, List.of( n.group( 1 ) ), 0, xml.toString() );
            }
          }
        }
      }
    }
    List<String> problems = new ArrayList<>();
    usages.check( bundle, keys, problems );
    assertTrue( "keys found: " + usages.count(), usages.count() > 1300 );
    assertTrue( String.join( "\n", problems ), problems.isEmpty() );
  }

  /**
   * Keys with the argument counts of their calls (-1 where the call does not show them).
   */
  private static class Usages {
    private final Map<String, Map<String, List<Integer>>> _counts = new TreeMap<>();
    private final Map<String, String> _where = new HashMap<>();

    void add( String bundle, List<String> keys, int count, String where ) {
      for( String key : keys ) {
        _counts.computeIfAbsent( bundle, b -> new TreeMap<>() ).computeIfAbsent( key, k -> new ArrayList<>() ).add( count );
        _where.putIfAbsent( bundle + "#" + key, where );
      }
    }

    Set<String> bundles() {
      return _counts.keySet();
    }

    int count() {
      return _counts.values().stream().mapToInt( Map::size ).sum();
    }

    /**
     * A text given the same number of arguments by all its callers holds exactly their
     * placeholders; one shared by callers that fill different numbers holds only placeholders that
     * some caller fills. Without arguments a text is shown as it stands, so it holds none.
     */
    void check( String bundle, Properties texts, List<String> problems ) {
      for( Map.Entry<String, List<Integer>> entry : _counts.get( bundle ).entrySet() ) {
        String key = entry.getKey();
        String where = _where.get( bundle + "#" + key );
        String text = texts.getProperty( key );
        if( text == null ) {
          problems.add( bundle + ": no text for " + key + " (" + where + ")" );
          continue;
        }
        Set<Integer> counts = entry.getValue().stream().filter( c -> c >= 0 ).collect( Collectors.toCollection( TreeSet::new ) );
        if( counts.isEmpty() ) {
          continue;
        }
        Set<Integer> placeholders = new TreeSet<>();
        Matcher m = PLACEHOLDER.matcher( text );
        while( m.find() ) {
          placeholders.add( Integer.parseInt( m.group( 1 ) ) );
        }
        int max = ((TreeSet<Integer>)counts).last();
        Set<Integer> filled = new TreeSet<>();
        for( int i = 0; i < max; i++ ) {
          filled.add( i );
        }
        boolean ok = counts.size() == 1 ? placeholders.equals( filled ) : filled.containsAll( placeholders );
        if( !ok ) {
          problems.add( bundle + ": " + key + "=" + text + " has placeholders " + placeholders + " for " + counts + " arguments (" + where + ")" );
        }
      }
    }
  }

  private static String bundleFor( Map<String, String> byPackage, String cls, String src ) {
    if( byPackage == null ) {
      return null;
    }
    for( Map.Entry<String, String> e : byPackage.entrySet() ) {
      if( src.contains( "import " + e.getKey() + "." + cls + ";" ) || packageOf( src ).equals( e.getKey() ) ) {
        return e.getValue();
      }
    }
    return byPackage.size() == 1 ? byPackage.values().iterator().next() : null;
  }

  private static Properties load( String bundle ) throws IOException {
    String path = bundle.replace( '.', '/' ) + ".properties";
    for( String root : new String[]{"001_elnovio", "002_studio", "004_cc", "005_lob"} ) {
      File file = new File( root + "/src/main/resources/" + path );
      if( file.exists() ) {
        Properties p = new Properties();
        try( Reader r = Files.newBufferedReader( file.toPath(), StandardCharsets.UTF_8 ) ) {
          p.load( r );
        }
        return p;
      }
    }
    throw new AssertionError( "no bundle file " + path );
  }

  private static List<File> javaFiles( String... roots ) throws IOException {
    List<File> files = new ArrayList<>();
    for( String root : roots ) {
      try( Stream<Path> walk = Files.walk( Paths.get( root ) ) ) {
        walk.filter( p -> p.toString().endsWith( ".java" ) ).forEach( p -> files.add( p.toFile() ) );
      }
    }
    return files;
  }

  /**
   * The file without its comments; string and character literals are kept.
   */
  private static String code( File f ) throws IOException {
    String s = new String( Files.readAllBytes( f.toPath() ), StandardCharsets.UTF_8 );
    StringBuilder out = new StringBuilder( s.length() );
    int i = 0;
    while( i < s.length() ) {
      char c = s.charAt( i );
      if( c == '"' || c == '\'' ) {
        int j = literalEnd( s, i );
        out.append( s, i, j );
        i = j;
      }
      else if( s.startsWith( "//", i ) ) {
        int j = s.indexOf( '\n', i );
        i = j < 0 ? s.length() : j;
      }
      else if( s.startsWith( "/*", i ) ) {
        int j = s.indexOf( "*/", i + 2 );
        // line breaks are kept so positions still give line numbers
        out.append( s.substring( i, j < 0 ? s.length() : j ).replaceAll( "[^\n]", "" ) );
        i = j < 0 ? s.length() : j + 2;
      }
      else {
        out.append( c );
        i++;
      }
    }
    return out.toString();
  }

  private static int literalEnd( String s, int start ) {
    char quote = s.charAt( start );
    int i = start + 1;
    while( i < s.length() && s.charAt( i ) != quote ) {
      i += s.charAt( i ) == '\\' ? 2 : 1;
    }
    return Math.min( i + 1, s.length() );
  }

  /**
   * The top-level arguments of the call whose opening parenthesis ends just before start.
   */
  private static List<String> arguments( String s, int start ) {
    List<String> args = new ArrayList<>();
    int depth = 0;
    int from = start;
    int i = start;
    while( i < s.length() ) {
      char c = s.charAt( i );
      if( c == '"' || c == '\'' ) {
        i = literalEnd( s, i );
        continue;
      }
      if( c == '(' || c == '[' || c == '{' ) {
        depth++;
      }
      else if( c == ')' || c == ']' || c == '}' ) {
        if( depth == 0 ) {
          break;
        }
        depth--;
      }
      else if( c == ',' && depth == 0 ) {
        args.add( s.substring( from, i ).trim() );
        from = i + 1;
      }
      i++;
    }
    String last = s.substring( from, Math.min( i, s.length() ) ).trim();
    if( !last.isEmpty() || !args.isEmpty() ) {
      args.add( last );
    }
    return args;
  }

  /**
   * The keys a key argument names: one literal, or the literals of a choice between literals.
   * A key made at run time names none here.
   */
  private static List<String> literalKeys( String arg ) {
    List<String> keys = new ArrayList<>();
    if( arg.contains( "+" ) ) {
      return keys;
    }
    Matcher m = Pattern.compile( "\"([^\"\\\\]*)\"" ).matcher( arg );
    while( m.find() ) {
      keys.add( m.group( 1 ) );
    }
    if( keys.size() > 1 && !arg.contains( "?" ) ) {
      keys.clear();
    }
    return keys;
  }

  /**
   * How many arguments fill the text; an array built in place counts its elements.
   */
  private static int argumentCount( List<String> rest ) {
    if( rest.size() == 1 ) {
      Matcher array = Pattern.compile( "new\\s+\\w+\\s*\\[\\s*(\\d*)\\s*\\]\\s*(\\{(.*)\\})?", Pattern.DOTALL ).matcher( rest.get( 0 ) );
      if( array.matches() ) {
        String elements = array.group( 3 );
        if( elements == null ) {
          return "0".equals( array.group( 1 ) ) ? 0 : -1;
        }
        String content = elements.trim();
        return content.isEmpty() ? 0 : arguments( content + ")", 0 ).size();
      }
    }
    return rest.size();
  }

  private static String packageOf( String src ) {
    Matcher m = Pattern.compile( "^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE ).matcher( src );
    return m.find() ? m.group( 1 ) : "";
  }

  private static String where( File f, String src, int pos ) {
    int line = 1;
    for( int i = 0; i < pos; i++ ) {
      if( src.charAt( i ) == '\n' ) {
        line++;
      }
    }
    return f.getName() + ":" + line;
  }
}
