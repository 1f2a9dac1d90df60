package processing;

import common.Utilities;

/*
 * A class for file path processing
 * 
 * Allows a path to be split and processed level by level
 */
public class BinderPathProc {
    /**
     * Paths are joined with "/", so a trailing separator on the base path would give a doubled
     * "/".
     */
    private String fSourceBaseDirectoryPath;
    private String fSourceOffsetDirectoryPath;
    private String[] fPathArray;
    private int fPathIndex = 0;
    
    public BinderPathProc(String sourceBaseDirectoryPath, String sourceOffsetDirectoryPath) {
        fSourceBaseDirectoryPath = sourceBaseDirectoryPath;
        fSourceOffsetDirectoryPath = sourceOffsetDirectoryPath;
        // Get rid of leading /
        fSourceOffsetDirectoryPath = fSourceOffsetDirectoryPath.replaceAll("^/", "");
        // The leading "/" is stripped first so element 0 is the first real directory. For example
        // "/Binder/Sec A" gives ["Binder", "Sec A"].
        fPathArray = fSourceOffsetDirectoryPath.split("/");
    }

    /**
     * Get the length of path array
     * 
     * @return length of path array
     */
    
    public int getPathLength() {
        return fPathArray.length;
    }

    /**
     * Get current path index
     * 
     * @return current path index
     */
    
    public int getPathIndex() {
        return fPathIndex;
    }

    /**
     * Set the path index, clamped to the bounds of the path array
     */
    
    public void setPathIndex(int pathIndex) {
        // Out-of-range values are clamped rather than rejected, so callers can loop freely without
        // an index exception.
        if(pathIndex < 0) {
            pathIndex = 0;
        } else if(pathIndex > fPathArray.length - 1) {
            pathIndex = fPathArray.length - 1;
        }
        
        fPathIndex = pathIndex;
    }
    
    /**
     * Get path up to pathIndex, including the base path
     * so it can be used to read the property file for that path
     * 
     * @return path for pathIndex
     */

    private String getPath() throws Exception {
        String path =  Utilities.joinArray(
                fPathArray,
                0,                      // start at beginning
                fPathIndex,             // end point relative to pathIndex
                "/"                     // path separator (no leading separator)
                );
    
        // The base path is prefixed so the result is a full directory path that can be used to
        // look up that level's properties.
        return fSourceBaseDirectoryPath + "/" + path;
    }

    /**
     * Get name of PathIndex (unmodified)
     * 
     * @return name of PathIndex (unmodified)
     */

    public String getUnmodifiedName() {
        return fPathArray[fPathIndex];
    }
    
    /**
     * Get name of PathIndex (alias or modified)
     * 
     * @return name of PathIndex (alias or modified)
     * @throws Exception 
     */

    public String getName() throws Exception {
        // Try to get alias property for this path
        String name =  FileDirPropertiesProc.getInstance().getAliasProperty(getPath());

        // An alias of "none" counts the same as no alias, and the name falls back to the directory
        // name.
        if(name != null && !name.equals("none")) {
            return name;
        } else {
            // Couldn't get alias property
            // Get name from path
            // trim leading and trailing spaces as well
            // Discard trailing underscore
            // Discard Web instruction if present in name
            name = fPathArray[fPathIndex];
            // The underscore is dropped before trimming, and "-Web" is dropped last. For example
            // "Notes-Web_" becomes "Notes-Web", then "Notes".
            name = name.replaceAll("_$", "").trim();
            name = name.replaceAll("-Web$", "");

            return name;
        }
    }

}
