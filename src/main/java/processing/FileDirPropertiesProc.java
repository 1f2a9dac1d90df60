package processing;

import common.BinderException;

import formats.FileDirProperties;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileDirPropertiesProc
{
    private static FileDirPropertiesProc fFileDirPropertiesProc = null;

    /**
     * Holds entries from every load since creation; later loads add or overwrite and never clear.
     */
    private Map<String, String> fAliasProperties;
    
    /**
     * Constructor private to enforce Singleton design pattern
     */
    private FileDirPropertiesProc()
    {
        fAliasProperties = new HashMap<String, String>();
    }

    /** 
     * Static method to return the single instance of the Singleton class
     * Runs on demand, allows lazy instantiation
     */
    public static synchronized FileDirPropertiesProc getInstance()
    {
        if (fFileDirPropertiesProc == null) {
            fFileDirPropertiesProc = new FileDirPropertiesProc();
        }
        return fFileDirPropertiesProc;
    }

    public String getAliasProperty (String key) {
        // Returns null rather than failing on a null key.
        if (key == null) {
            return null;
        }
        // This must match the normalization in loadFileDirProperties, or lookups with backslash
        // paths miss.
        key = key.replaceAll("\\\\", "/");
        return fAliasProperties.get(key);
    }
    
    /**
     * Get the file or folder properties from a properties file
     * @param propertiesPath full path to a file or folder properties file
     * @return Map of file properties, or null if the file does not exist
     * @throws Exception
     */
    public Map<String, String> getFileDirProperties (String propertiesPath)
        throws Exception
    {
        File propertiesFile = new File (propertiesPath);
        // A missing file yields null, which loadFileDirProperties skips.
        if (propertiesFile.exists() == false) {
            return null;
        }
        FileDirProperties fileDirProperties = new FileDirProperties();
        try {
            fileDirProperties.load (propertiesPath);
        }
        catch (Exception ex) {
            // Any load failure becomes a BinderException carrying the cause's text.
            throw new BinderException (
                "Error in loadFileDirProperties:\n " +
                    "properties file unable to load properties file " +
                    ex.toString() );
        }
        fileDirProperties.propertiesToMap();
        return fileDirProperties.getProperties();
    }
    
    /**
     * Load the file and folder properties found in a resource directory.
     * @param directoryPath full path to a file folder or source binder directory
     * @throws Exception
     */
    public void loadFileDirProperties (String directoryPath) 
        throws Exception
    {
        String propertiesDirectoryPath = 
            directoryPath + "/_resource/_properties";
        File propertiesDirectoryFile = new File (propertiesDirectoryPath);
        if (propertiesDirectoryFile.exists() == false) {
            return;
        }
        String[] children = propertiesDirectoryFile.list();
        for (int n = 0; n < children.length; n++) {
            // Hidden entries and binder-properties.txt are never read as file or folder
            // properties.
            if (children[n].startsWith (".") ) {
                continue;
            }
            if (children[n].equals ("binder-properties.txt") ) {
                continue;
            }
            Map<String, String> properties = getFileDirProperties (
                propertiesDirectoryPath + "/" + children[n] );
            if (properties == null) {
                continue;
            }
            String alias = properties.get("alias");
            // An alias of "none" means no alias and adds no entry.
            if ( (alias == null) || alias.equals("none") ) {
                continue;
            }
            String fileDirPath;
            // folder-properties.txt describes the directory itself, not a child named "folder".
            if (children[n].equals ("folder-properties.txt") ) {
                fileDirPath = directoryPath;
            }
            else {
                // Strips only a trailing "-properties.txt", so "notes.doc-properties.txt"
                // describes "notes.doc" in this directory.
                String fileDirName = 
                    children[n].replaceAll ("-properties.txt$", "");
                fileDirPath = directoryPath + "/" + fileDirName;
            }
            File fileDirFile = new File (fileDirPath);
            // Properties for a file or folder that no longer exists are ignored.
            if (fileDirFile.exists() == false) {
                continue;
            }
            // Keys are stored with forward slashes only, so "a\b\c" and "a/b/c" name the same
            // entry; getAliasProperty normalizes its key the same way, and both sides must change
            // together.
            fileDirPath = fileDirPath.replaceAll("\\\\", "/");
            fAliasProperties.put(fileDirPath, alias);
        }
    }

    /**
     * Load all the file and properties of all files and folders found in
     * partial directory tree in a source binder.
     * @param sourceDirectoryPath full path to a partial source binder tree
     *  directory
     * @throws Exception
     */
    private void loadFileDirPropertiesPartialBinderTreeRecursive
    (
        String sourceDirectoryPath
    )
        throws Exception
    {
        File sourceDirectoryFile = new File (sourceDirectoryPath);
        File[] childrenFiles = sourceDirectoryFile.listFiles();
        for (int n = 0; n < childrenFiles.length; n++) {
            if (childrenFiles[n].isDirectory()) {
                String name = childrenFiles[n].getName();
                // Directories starting with "_" or "." are never walked, which keeps _resource out
                // of the content tree.
                if (name.startsWith("_") || name.startsWith(".")) {
                    continue;
                }
                String childDirectoryPath = childrenFiles[n].getPath();
                // Subdirectories are loaded before this directory's own properties. If a child
                // folder's folder-properties.txt and the parent's "<child>-properties.txt" both
                // give an alias, they share one key and the parent's entry, written last, wins.
                loadFileDirPropertiesPartialBinderTreeRecursive(
                    childDirectoryPath);
                loadFileDirProperties(childDirectoryPath);
            }
        }
    }

    /**
     * Load all the file and properties of all files and folders found in
     * a partial directory tree in a source binder.
     * @param sourceDirectoryPath full path to a partial source binder tree
     *  directory
     * @throws Exception
     */
    private void loadFileDirPropertiesPartialBinderTree
    (
        String sourceDirectoryPath
    )
        throws Exception
    {
        if (sourceDirectoryPath == null) {
            throw new BinderException (
                "Error in loadFileDirPropertiesPartialBinderTree:\n" +
                "directorySourcePath null"
                );
        }
        File sourceDirectoryFile = new File (sourceDirectoryPath);
        if (sourceDirectoryFile.exists() == false) {
            throw new BinderException (
                "Error in loadFileDirPropertiesPartialBinderTree:\n Source " +
                "Directory not found!" );
        }
        if (sourceDirectoryFile.isDirectory() == false) {
            throw new BinderException (
                "Error in loadFileDirPropertiesPartialBinderTree:\n source" +
                "Path not a directory" );
        }
        
        loadFileDirPropertiesPartialBinderTreeRecursive(sourceDirectoryPath);
        loadFileDirProperties(sourceDirectoryPath);
    }
    
    /**
     * Load all the file and properties of all files and folders found in
     * the full directory tree in a source binder.
     * @param sourceDirectoryPath full path to a directory in a source binder
     *  tree
     * @throws Exception
     */
    public void loadFileDirPropertiesAllBinderTree (String sourceDirectoryPath)
        throws Exception
    {
        if (sourceDirectoryPath == null) {
            throw new BinderException (
                "Error in loadFileDirPropertiesAllBinderTree:\n" +
                "directorySourcePath null"
                );
        }
        File sourceDirectoryFile = new File (sourceDirectoryPath);
        if (sourceDirectoryFile.exists() == false) {
            throw new BinderException (
                "Error in loadFileDirPropertiesAllBinderTree:\n Source " +
                "Directory not found!" );
        }
        if (sourceDirectoryFile.isDirectory() == false) {
            throw new BinderException (
                "Error in loadFileDirPropertiesAllBinderTree:\n source" +
                "Path not a directory" );
        }
        
        // The walk starts from the source.binder.directory.path system property, and the argument
        // is only validated. If the property is unset, the partial-tree load throws its null-path
        // error.
        String sourceBinderDirectoryPath = 
            System.getProperty("source.binder.directory.path");
        loadFileDirPropertiesPartialBinderTree(sourceBinderDirectoryPath);
    }
}
