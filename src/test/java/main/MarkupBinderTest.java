/*
 * Runs the command-line jobs against a fresh binder in a temporary folder and checks the files
 * they write, the text they print and their exit status. makeBinder gives each test its own
 * Books/My Notes_ binder, whose names contain spaces so that link encoding and web-copy renaming
 * show. run starts the program as a separate process on this JVM and classpath, so argument
 * parsing, the working directory and the exit status are all exercised; only contentPageFromJava
 * calls into the program directly.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The jobs, each run as a user runs it: main.MarkupBinder started as a process on a small binder
public class MarkupBinderTest {

  @Rule
  public TemporaryFolder fTemporaryFolder = new TemporaryFolder();

  /**
   * Parent of the binder; the -Web copy is expected here, beside the binder.
   */
  private File fBooks;
  private File fBinder;
  private String fOutput;

  @Before
  public void makeBinder() throws Exception {
    fBooks = fTemporaryFolder.newFolder("Books");
    fBinder = new File(fBooks, "My Notes_");
    new File(fBinder, "Chapter One").mkdirs();
    // The link holds a raw space, which the -web job is expected to rewrite.
    write("intro.md", "# Intro\n\nSee [the other page](other page.html).\n");
    write("other page.md", "# Other\n\nText.\n");
    // Used as an insert file by insertFileBuildsItsFolderWithTheInsertInTheIndex, not as a page.
    write("top-insert.md", "Inserted *text* here.\n\n");
    write("Chapter One/first.md", "# First\n\nChapter text.\n");
  }

  private void write(String name, String text) throws Exception {
    Utilities.stringToFile(new File(fBinder, name).getPath(), text);
  }

  private String read(String name) throws Exception {
    return Utilities.fileToString(new File(fBinder, name).getPath());
  }

  // runs the program in directory, keeps its output in fOutput and returns its exit status
  private int run(File directory, String... args) throws Exception {
    List<String> command = new ArrayList<String>(Arrays.asList(
        System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"), "main.MarkupBinder"));
    command.addAll(Arrays.asList(args));
    // Merging standard error into the output lets tests find Report.error messages in fOutput.
    Process process = new ProcessBuilder(command).directory(directory)
        .redirectErrorStream(true).start();
    // All output is read before waitFor, so the child process never blocks on a full pipe.
    fOutput = new String(process.getInputStream().readAllBytes(), "UTF-8");
    return process.waitFor();
  }

  @Test
  public void versionIsPrinted() throws Exception {
    assertEquals(0, run(fBooks, "-version"));
    assertTrue(fOutput.contains("MarkupBinder Version 0.6 beta"));
  }

  @Test
  public void allBuildsTheBinderInPlaceAndDeletesTheWebCopy() throws Exception {
    // Made beforehand so the test can see -all remove it.
    File webCopy = new File(fBooks, "My_Notes-Web");
    webCopy.mkdirs();
    run(fBooks, "-all", fBinder.getPath());
    assertTrue(read("Chapter One/first.html").contains("Up 2 - My Notes - Main Index"));
    // Folder names with spaces are percent-encoded in the in-place links.
    assertTrue(read("index.html").contains("href=\"./Chapter%20One/index.html\""));
    assertTrue(new File(fBinder, "other page.html").exists());
    assertTrue(new File(fBinder, "_resource/_properties/binder-properties.txt").exists());
    assertFalse(webCopy.exists());
  }

  @Test
  public void webWritesAWebCopyWithRewrittenLinks() throws Exception {
    // Run from inside the binder, yet the web copy is expected in its parent folder.
    run(fBinder, "-web", fBinder.getPath());
    String intro = Utilities.fileToString(fBooks + "/My_Notes-Web/intro.html");
    // In the web copy, spaces in names and links become underscores.
    assertTrue(intro.contains("href=\"other_page.html\""));
    assertFalse(intro.contains("other%20page.html"));
    assertTrue(new File(fBooks, "My_Notes-Web/Chapter_One/first.html").exists());
    assertFalse(new File(fBinder, "intro.html").exists());
  }

  @Test
  public void cleanRemovesTheGeneratedFiles() throws Exception {
    run(fBinder, "-all");
    assertTrue(new File(fBinder, "Chapter One/index.html").exists());
    // -clean takes no path and works on the current folder; the sources and the order file must
    // survive.
    assertEquals(0, run(fBinder, "-clean"));
    assertFalse(new File(fBinder, "Chapter One/index.html").exists());
    assertFalse(new File(fBinder, "zz-tree-front.css").exists());
    assertTrue(new File(fBinder, "Chapter One/first.md").exists());
    assertTrue(new File(fBinder, "_resource/order.txt").exists());
  }

  @Test
  public void noPathBuildsTheCurrentFolder() throws Exception {
    // With no arguments only the working folder is built, so the top index stays absent.
    run(new File(fBinder, "Chapter One"));
    String index = read("Chapter One/index.html");
    assertTrue(index.contains(">Chapter One &gt;</h3>"));
    assertTrue(index.contains("Up - My Notes - Main Index"));
    assertTrue(new File(fBinder, "Chapter One/first.html").exists());
    assertFalse(new File(fBinder, "index.html").exists());
  }

  @Test
  public void insertFileBuildsItsFolderWithTheInsertInTheIndex() throws Exception {
    // A path to an insert file builds its whole folder, renders the insert into the folder index
    // and gives the insert no page of its own.
    run(fBooks, new File(fBinder, "top-insert.md").getPath());
    assertTrue(read("index.html").contains("Inserted <em>text</em> here."));
    assertTrue(new File(fBinder, "intro.html").exists());
    assertFalse(new File(fBinder, "top-insert.html").exists());
  }

  @Test
  public void markdownFileBuildsOneDocumentPage() throws Exception {
    // A plain Markdown path builds that one page only, neither the pages it links to nor the
    // index.
    run(fBinder, "intro.md");
    assertTrue(read("intro.html").contains("Document Style Sheet"));
    assertFalse(new File(fBinder, "other page.html").exists());
    assertFalse(new File(fBinder, "index.html").exists());
  }

  @Test
  public void singleConversions() throws Exception {
    write("d.md", "# Doc\n\nSome text.\n\n        code here\n");
    run(fBinder, "-md2html", "d.md");
    assertTrue(read("d.html").contains("<h1 id=\"doc\">Doc</h1>"));
    run(fBinder, "-md2mdp", "d.md");
    // -md2mdp writes its output under the source name with -f added.
    assertTrue(read("d-f.md").contains("~~~"));
    write("notes.markdown", "# Notes\n");
    run(fBinder, "-md2html", "notes.markdown");
    // A source whose extension is not .md is left unchanged and still gets an .html output.
    assertEquals("# Notes\n", read("notes.markdown"));
    assertTrue(read("notes.html").contains("Notes</h1>"));
  }

  @Test
  public void orderPropertiesAndAliases() throws Exception {
    run(fBinder, "-all");
    // The trailing asterisk and the missing top-insert.md test how the next -all rewrites the
    // order file.
    write("_resource/order.txt", "other page.md\nintro.md*\nChapter One\n");
    run(fBinder, "-all");
    // The mark is dropped, the missing entry appended, and no newline follows the last line.
    assertEquals("other page.md\nintro.md\nChapter One\ntop-insert.md", read("_resource/order.txt"));
    String properties = read("_resource/_properties/intro.md-properties.txt");
    write("_resource/_properties/intro.md-properties.txt",
          properties.replace("alias=none", "alias=Welcome=Home"));
    write("_resource/_properties/binder-properties.txt",
          read("_resource/_properties/binder-properties.txt")
            .replace("binder.author=none", "binder.author=Jane Doe")
            .replace("debug.mode=false", "debug.mode=true"));
    run(fBinder, "-all");
    String index = read("index.html");
    // The order file sets the index order, and the alias replaces the page name in the link text;
    // an alias value may contain '='.
    assertTrue(index.indexOf(">other page</a>") < index.indexOf(">Welcome=Home</a>"));
    assertTrue(index.contains("Jane Doe"));
    // Only appears because debug.mode was switched on in the binder properties.
    assertTrue(fOutput.contains("Processing: " + fBinder.getPath()));
  }

  @Test
  public void contentPageFromJava() throws Exception {
    write("Chapter One/second.md", "# Second\n");
    new File(fBinder, "Chapter One/_resource").mkdirs();
    // This order makes second.md follow first.md, so first gets a Next link and, being first, no
    // Previous.
    write("Chapter One/_resource/order.txt", "first.md\nsecond.md\n");
    // Called in this JVM rather than through run, so there is no exit status to check.
    MarkupBinder.buildContentPage(new File(fBinder, "Chapter One/first.md").getPath());
    String first = read("Chapter One/first.html");
    assertTrue(first.contains("<a href=\"second.html\">Next - second</a>"));
    assertTrue(first.contains("<a href=\"../index.html\">Up 2 - My Notes - Main Index</a>"));
    assertFalse(first.contains("Previous"));
  }

  @Test
  public void mistakes() throws Exception {
    // The assertions split the cases: exit status 1 for an unknown flag, a bare '-' or two paths,
    // and 2 for conflicting flags, a missing path, a folder outside any binder or an unknown
    // format.
    assertEquals(1, run(fBinder, "-unknown"));
    assertTrue(fOutput.contains("Illegal flag argument '-unknown'"));
    assertTrue(fOutput.contains("[-version|-v] [-all|-a]"));
    assertEquals(1, run(fBinder, "-"));
    assertEquals(1, run(fBinder, "intro.md", "other page.md"));
    assertEquals(2, run(fBinder, "-all", "-web"));
    assertTrue(fOutput.contains("Choose either the -all or the -web flag"));
    assertEquals(2, run(fBinder, "missing"));
    // Books has no name ending in an underscore, so it lies outside any binder.
    assertEquals(2, run(fBooks, "-all"));
    assertTrue(fOutput.contains("not inside a binder folder"));
    assertEquals(2, run(fBinder, "-md2xyz", "intro.md"));
    assertTrue(fOutput.contains("Format abbriviation xyz not supported"));
  }

  @Test
  public void pagesTakeTheirPropertyTitlesWithoutPandocErrors() throws Exception {
    assertEquals(0, run(fBinder, "-all"));
    assertFalse(fOutput.contains("Pandoc error"));
    assertTrue(fOutput.contains("Processing completed successfully"));
    assertTrue(read("index.html").contains("<title>My Notes - Main Index</title>"));
    // These are the titles before any property changes; the binder index, a section index and a
    // page each have their own default.
    assertTrue(read("Chapter One/index.html").contains("<title>Section</title>"));
    assertTrue(read("Chapter One/first.html").contains("<title>first.html</title>"));
    // Only works because the first -all wrote binder-properties.txt with these default lines.
    write("_resource/_properties/binder-properties.txt",
          read("_resource/_properties/binder-properties.txt")
            .replace("tree.front.title=My Notes - Main Index", "tree.front.title=Front")
            .replace("document.title=file", "document.title=A Document"));
    assertEquals(0, run(fBinder, "-all"));
    assertTrue(read("index.html").contains("<title>Front</title>"));
    assertEquals(0, run(fBinder, "intro.md"));
    assertTrue(read("intro.html").contains("<title>A Document</title>"));
    assertEquals(0, run(fBinder, "-md2html", "other page.md"));
    assertFalse(fOutput.contains("Pandoc error"));
  }

  @Test
  public void pandocFailureIsAnError() throws Exception {
    // The itemize environment is never closed, so pandoc is expected to fail on this file.
    write("bad.tex", "\\begin{itemize}\n\\item a\n");
    assertEquals(2, run(fBinder, "-tex2html", "bad.tex"));
    assertTrue(fOutput.contains("Pandoc error:\nError at"));
    assertFalse(fOutput.contains("Processing completed successfully"));
  }
}
