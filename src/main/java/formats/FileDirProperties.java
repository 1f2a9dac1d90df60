package formats;

import common.BinderException;
import common.Utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses key=value text like BinderProperties, but into a map of its own instead of the system
 * properties. Values keep their original case.
 */
public class FileDirProperties
{
   private StringBuffer fStringBuffer;
   private String       fLS;
   private Map<String,String> fProperties;

   public FileDirProperties()
   {
      fStringBuffer = new StringBuffer();
      fLS           = System.getProperty("line.separator");
      fProperties    = new HashMap<String,String>();
   }

   public void addComment(String caption)
   {
      // add a line comment to the properties file
      fStringBuffer.append("# " + caption + fLS);
   }

   public void addProperty(String key, String value)
   {
      // add a property line to the properties file
      if (key == null || value == null) return;

      key = key.trim();
      value = value.trim();

      // Keys or values that are blank after trimming are skipped silently.
      if (key.equals("") || value.equals("")) return;

      fStringBuffer.append(key + "=" + value + fLS);
   }

   public void propertiesToMap() throws Exception
   {
      // parse the properties into the properties map
      if (fStringBuffer.length() == 0) throw new BinderException("Error in method propertiesToSystem:\n StringBuffer empty");

      String contents = fStringBuffer.toString();

      if (contents == null) return;

      contents = contents.trim();

      if (contents.equals("")) throw new BinderException("Error in method propertiesToSystem:\n no data found in properties file");

      // Splitting on "\n" and trimming each line also copes with "\r\n" separators.
      String[] lines = contents.split("\n");

      for (int i = 0; i < lines.length; i++)
      {
         lines[i] = lines[i].trim();

         if (lines[i].equals("")) continue;
         if (lines[i].startsWith("#")) continue;

         if (!lines[i].contains("="))
         {
            System.err.println("Error in line " + lines[i] + " property must contain a key and value separated by an equals '=' sign, property ignored");

            continue;
         }

         // split at the first equals sign only: a value may contain one, and a missing value is kept to be reported
         String[] parts = lines[i].split("=", 2);

         String key   = parts[0].trim();
         String value = parts[1].trim();

         if (key.equals("") || value.equals(""))
         {
            System.err.println("Error in line " + lines[i] + " property must contain a key and value separated by an equals '=' sign, property ignored");

            continue;
         }

         // add property
         fProperties.put(key, value);
      }
   }

   public Map<String,String> getProperties()
   {
      // Returns the live map, so changes made by a caller show up in later getProperty calls.
      return fProperties;
   }

   public String getProperty(String key)
   {
      // Null for any key that was never parsed, including one whose line had no value.
      return fProperties.get(key);
   }

   public void load(String sourcePath) throws Exception
   {
      // load the properties file to the string buffer
      String content = Utilities.fileToString(sourcePath);
      // Only the text is replaced. The map keeps earlier entries until propertiesToMap overwrites
      // them.
      fStringBuffer = new StringBuffer(content);
   }

   public void save(String targetPath) throws Exception
   {
      // create and save the properties file
      Utilities.stringToFile(targetPath, fStringBuffer.toString());
   }
}
