/*
 * Checks that processFilesOrder brings a folder's order file and its per-entry property files in
 * line with what is on disk.
 */
package processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.Utilities;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryProcTest {

  @Rule
  public TemporaryFolder fTemporaryFolder = new TemporaryFolder();

  @Test
  public void orderFileIsKeptUpToDate() throws Exception {
    File directory = fTemporaryFolder.newFolder("Section");
    String path = directory.getPath();
    new File(directory, "_resource").mkdirs();
    new File(directory, "Sub/_resource").mkdirs();
    // Sub differs from Plain only in its _resource folder, and only Sub is expected in the order
    // file.
    new File(directory, "Plain").mkdirs();
    // notes.txt has another extension and _hidden.md starts with an underscore; neither is
    // expected in the result.
    for (String name : new String[] {"a.md", "b.md", "notes.txt", "_hidden.md"})
      { Utilities.stringToFile(path + "/" + name, "text"); }
    String orderPath = path + "/_resource/order.txt";
    Utilities.stringToFile(orderPath, "b.md*\ngone.md\nSub\n");

    new DirectoryProc().processFilesOrder(path, "md");

    // kept in order, marks and missing entries dropped, new entries appended
    assertEquals("b.md\nSub\na.md", Utilities.fileToString(orderPath));
    assertTrue(Utilities.fileToString(path + "/_resource/_properties/b.md-properties.txt")
                 .contains("alias=none"));
    // Property files are written for entries that exist, not for the missing gone.md.
    assertFalse(new File(path + "/_resource/_properties/gone.md-properties.txt").exists());
  }
}
