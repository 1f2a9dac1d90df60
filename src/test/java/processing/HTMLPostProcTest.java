/*
 * Checks that processFile rewrites an HTML file in place, turning spaces in local link targets
 * into underscores.
 */
package processing;

import static org.junit.Assert.assertEquals;

import common.Utilities;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HTMLPostProcTest {

  @Rule
  public TemporaryFolder fTemporaryFolder = new TemporaryFolder();

  @Test
  public void localLinksWithSpacesGetUnderlines() throws Exception {
    String path = new File(fTemporaryFolder.getRoot(), "page.html").getPath();
    Utilities.stringToFile(path,
        "<a href=\"other%20page.html\">a</a> <a  href=\"./My Part/index.html\">b</a>\n"
      + "<a href=\"http://example.com/x%20y\">c</a> <a href=\"www.example.com/a b\">d</a> <a href=\"https://example.com/x%20y\">f</a>\n"
      + "<a href=\"plain.html\">e</a>");

    new HTMLPostProc().processFile(path);

    assertEquals(
        "<a href=\"other_page.html\">a</a> <a  href=\"./My_Part/index.html\">b</a>\n"
      + "<a href=\"http://example.com/x%20y\">c</a> <a href=\"www.example.com/a b\">d</a> <a href=\"https://example.com/x%20y\">f</a>\n"
      + "<a href=\"plain.html\">e</a>",
        Utilities.fileToString(path));
  }
}
