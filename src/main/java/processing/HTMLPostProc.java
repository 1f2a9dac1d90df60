package processing;

import common.Regexp;
import common.RegexpMatchGroupInterface;
import common.Report;
import common.Utilities;

public class HTMLPostProc 
{
    private boolean fFileModified = false;

    /**
     * Perform certain modifications on HTML that cannot be done in a PRE
     * processing step.
     * Currently, changes "a" links by replacing spaces with underlines.
     * @param filePath full path to a file
     */
    public void processFile (String filePath)
        throws Exception
    {
        // Reset for each file, so one instance can process many files.
        fFileModified = false;
        StringBuffer stringBuffer = Utilities.fileToStringBuffer (filePath);
        
        // Change anchor links with spaces back to underlines
        String patternString = "<a[\\s]+href=\"(.+?)\"";
        modifyLinkswithUnderlines (stringBuffer, patternString);

        if (fFileModified == true) {
            Utilities.stringToFile (filePath, stringBuffer.toString());
            Report.debug ("Post processing HTML: " + filePath);
        }
    }

    /**
     * Change anchor links back to underlines for the anchor substring captured 
     * in patternString. Patterns with links containing "http://", "https://" or
     * "www." are filtered out.
     * @param stringBuffer string buffer
     * @param patternString pattern for an anchor with one capturing grouping
     *  specified in the argument
     */
    private void modifyLinkswithUnderlines 
    (
        StringBuffer stringBuffer,
        String patternString
    )
    {
        RegexpMatchGroupInterface[] groups = Regexp.findGroupMatches
            (stringBuffer, patternString, 1);
        // Goes from the last match backwards because a replacement can change length ("%20"
        // becomes one "_"). That would shift the stored offsets of later matches.
        for (int n = groups.length - 1; n >= 0; n--) {
            RegexpMatchGroupInterface group = groups[n];
            String groupString = group.getGroup();
            if (groupString.contains("http://") ||
                groupString.contains("https://") ) {
                continue;   // we do not need to modify external links
            }
            if (groupString.contains("www.") ) {
                continue;   // we do not need to modify external links
            }
            // Links with nothing to replace are left alone, so the file is rewritten only when it
            // changes.
            if ( groupString.contains("%20") == false &&
                 groupString.contains(" ") == false )
            {
                continue;
            }
            // For example, "My%20Page.html#a b" becomes "My_Page.html#a_b".
            groupString = groupString.replaceAll ("%20", "_");
            groupString = groupString.replaceAll (" ", "_");
            stringBuffer.replace (
                group.getGroupStart(), 
                group.getGroupEnd(), 
                groupString );
            fFileModified = true;
        }
    }
}
