/*
 * Maps short format abbreviations, in any letter case, to the names pandoc expects for input and
 * output formats, and to the file extension of an output. Four input and fifteen output
 * abbreviations are known; an unknown one raises BinderException naming it in lower case, while
 * getFileExtention accepts anything.
 */
package pandoc;

import common.BinderException;

public class PandocParameters {

  public static String getFromFormatIdentifier(
	                          String abbriviation)
							throws Exception {

      // Lowercasing first lets "MD" and "md" both map to "markdown".
      abbriviation = abbriviation.toLowerCase();

	  if (abbriviation.equals("html"))
		  { return "html"; }

		if (abbriviation.equals("md"))
		  { return "markdown"; }

	  if (abbriviation.equals("rst"))
		  { return "rst"; }

	  if (abbriviation.equals("tex"))
		  { return "latex"; }

    // Reached only when none of the four input abbreviations matched.
    throw new BinderException("Error in getFromFormatIdentifier:" +
        "\n Format abbriviation " +
        abbriviation + " not supported");
	}

	//--------------------------------------------------------------- getToFormatIdentifier

	public static String getToFormatIdentifier(
        String abbriviation)
				    throws Exception {

		abbriviation = abbriviation.toLowerCase();

		// Several abbreviations differ from the pandoc name, e.g. "tex" gives "latex" and "txt"
		// gives "plain".
		if (abbriviation.equals("ctx"))
		  { return "context"; }

		if (abbriviation.equals("dbk"))
		  { return "docbook"; }

		if (abbriviation.equals("epub"))
		  { return "epub"; }

		if (abbriviation.equals("html"))
		  { return "html"; }

		if (abbriviation.equals("man"))
		  { return "man"; }

	  if (abbriviation.equals("md"))
		  { return "markdown"; }

		if (abbriviation.equals("mw"))
		  { return "mediawiki"; }

		if (abbriviation.equals("odf"))
		  { return "opendocument"; }

		if (abbriviation.equals("odt"))
		  { return "odt"; }

	  if (abbriviation.equals("rst"))
		  { return "rst"; }

	  if (abbriviation.equals("rtf"))
		  { return "rtf"; }

	  if (abbriviation.equals("s5"))
		  { return "s5"; }

	  if (abbriviation.equals("tex"))
		  { return "latex"; }

	  if (abbriviation.equals("txt"))
		  { return "plain"; }

	  if (abbriviation.equals("txi"))
		  { return "texinfo"; }

    throw new BinderException("Error in getToFormatIdentifier:" +
        "\n Format abbriviation " +
        abbriviation + " not supported");
	}

	//-------------------------------------------------------------------- getFileExtention

	public static String getFileExtention(String abbriviation)
			  throws Exception {

      abbriviation = abbriviation.toLowerCase();

      // s5 output is an HTML slide show, so "s5" gives the extension "html".
      if (abbriviation.equals("s5"))
        { return "html"; }

      // Every other abbreviation is its own extension, lowercased, e.g. "TEX" gives "tex"; it is
      // not checked against the known formats.
      return abbriviation;
    }
}
