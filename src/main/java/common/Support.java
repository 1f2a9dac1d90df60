/*
 * Derives binder names, page names and resource paths from folder paths and property aliases. A
 * binder is found by scanning the split path names. A name comes from an alias when one is set to
 * anything but "none", and otherwise from the folder or file name.
 */
package common;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import processing.FileDirPropertiesProc;
import processing.TreeProc;

public class Support {

  // --------------------------------------------------------- getBinderStartIndexInPath

  // the binder folder is the last name ending in '_': a container folder may end in '_' too
  public static int getBinderStartIndexInPath(String[] names) throws BinderException {
    // Scans from the end so the innermost match wins: for the names "", Shelf_, Notes_, Part the
    // result is 2.
    for (int n = names.length - 1; n >= 0; n--) {
      if (names[n].endsWith("_"))
        { return n; }
    }
    throw new BinderException("Error in getBinderStartIndexInPath:\n "
        + Utilities.joinPathArray(names, 0, names.length - 1)
        + " is not inside a binder folder (a folder whose name ends with '_')");
  }

  // --------------------------------------------------------------------- getBinderName

  public static String getBinderName(String folderName) {
    String alias = System.getProperty("binder.alias");
    if (alias != null && ! alias.equals("none"))
      { return alias; }
    // Every underscore becomes a space before trimming, so "My Notes_" gives "My Notes".
    return folderName.replaceAll("_", " ").trim();
  }

  // ----------------------------------------------------------------------- getPageName

  // null when there is no page: no name, or nothing at path
  public static String getPageName(String path, String name) {
    if (name == null || ! new File(path).exists())
      { return null; }
    String alias = FileDirPropertiesProc.getInstance().getAliasProperty(path);
    if (alias != null && ! alias.equals("none"))
      { return alias; }
    // Only a trailing .md is removed: intro.md gives intro, and notes.markdown is kept whole.
    return name.replaceAll("\\.md$", "");
  }

  // ---------------------------------------------------------- getStyleSheetTemplatePath

  public static String getStyleSheetTemplatePath(String sourceDirectoryPath,
                                                 String templateName) throws Exception {
    return new TreeProc().getSourceBinderDirectoryPath(sourceDirectoryPath)
        + "/_resource/" + templateName + "-template.txt";
  }

  // ---------------------------------------------------------------------- getDateStamp

  public static String getDateStamp() {
    // Day without padding, the English month name in full and a four-digit year, whatever the
    // default locale.
    return new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(new Date());
  }
}
