/*
 * File and path helpers shared by the program: whole-file reading and writing in UTF-8, copying,
 * recursive deletion, and splitting and joining paths on '/'. splitPath and joinPathArray work as
 * a pair, so a path that is split into names and joined back keeps its leading slash.
 */
package common;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class Utilities {

  // ---------------------------------------------------------------------- fileToString

  public static String fileToString(String path) throws IOException {
    // Reads the whole file into memory; bytes that are not valid UTF-8 turn into replacement
    // characters instead of failing.
    return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
  }

  // ---------------------------------------------------------------- fileToStringBuffer

  public static StringBuffer fileToStringBuffer(String path) throws IOException {
    return new StringBuffer(fileToString(path));
  }

  // ---------------------------------------------------------------------- stringToFile

  // creates the file or replaces its contents
  public static void stringToFile(String path, String text) throws IOException {
    // The parent folder must already exist, or Files.write throws.
    Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  // ------------------------------------------------------------------ stringToFileUTF8

  public static void stringToFileUTF8(String path, String text, boolean replace)
      throws IOException {
    // With replace false an existing file is left as it is, so default contents are written only
    // once.
    if (replace || ! new File(path).exists())
      { stringToFile(path, text); }
  }

  // ------------------------------------------------------------------------- joinArray

  // joins array[from] to array[to], both included
  public static String joinArray(String[] array, int from, int to, String separator) {
    StringBuffer buffer = new StringBuffer();
    // When from is greater than to the result is empty, and to must be a valid index; joining "",
    // a, b with "/" gives /a/b.
    for (int n = from; n <= to; n++) {
      if (n > from)
        { buffer.append(separator); }
      buffer.append(array[n]);
    }
    return buffer.toString();
  }

  // ------------------------------------------------------------------------- splitPath

  // '\' counts as '/', an absolute path keeps an empty first name, '.' names are dropped
  public static String[] splitPath(String path) {
    List<String> names = new ArrayList<String>();
    // String.split drops trailing empty names, so a/b/ gives a and b, but a//b keeps an empty name
    // in the middle.
    for (String name : path.replace('\\', '/').split("/")) {
      if (! name.equals("."))
        { names.add(name); }
    }
    return names.toArray(new String[names.size()]);
  }

  // --------------------------------------------------------------------- joinPathArray

  public static String joinPathArray(String[] array, int from, int to) {
    return joinArray(array, from, to, "/");
  }

  // -------------------------------------------------------------------------- copyFile

  public static void copyFile(File source, File target) throws IOException {
    Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  // ------------------------------------------------------------------- deleteDirectory

  public static boolean deleteDirectory(File directory) {
    File[] children = directory.listFiles();
    if (children != null) {
      for (File child : children) {
        if (child.isDirectory())
          { deleteDirectory(child); }
        else
          { child.delete(); }
      }
    }
    // listFiles is null for a plain file or an unreadable folder, and then only this delete is
    // tried; the result reports whether the folder is gone, so a folder that never existed also
    // gives true.
    directory.delete();
    return ! directory.exists();
  }
}
