package com.quaberen.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter for graph files.
 */
public class GraphFileFilter extends FileFilter {

    /**
     * Constructs a new <code>GraphFileFilter</code>.
     */
    public GraphFileFilter() {

	super();
    }

    /**
     * Tests whether a path should be accepted.
     * 
     * @param pathname
     *            the path to test
     * @return <code>true</code> if the path should be accepted; <code>false
     *   </code> if not
     */
    @Override
    public boolean accept(final File pathname) {
	// Matching ignores case. Directories are accepted, so a file chooser using this filter can
	// browse into folders.
	return pathname.isDirectory() || pathname.getName().toLowerCase().endsWith(".ftree");
    }

    /**
     * Gets the description for this filter.
     * 
     * @return the filter description
     */
    @Override
    public String getDescription() {
	return "*.ftree (Filter Trees)";
    }
}
