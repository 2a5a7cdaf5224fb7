package com.quaberen.xml;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter for XML files, for use with a file chooser.
 */
public class XmlFileFilter extends FileFilter {

    /**
     * Constructs a new {@code XmlFileFilter}.
     */
    public XmlFileFilter() {

        super();
    }

    /**
     * Tests whether a path should be accepted.
     *
     * @param thePath the path to test
     * @return {@code true} if the path is a directory or a file whose name ends in ".xml" (ignoring case);
     *         {@code false} if not
     */
    @Override
    public boolean accept(final File thePath) {

        // Directories are accepted so a file chooser can browse into them.
        return thePath.isDirectory() || thePath.getName().toLowerCase().endsWith(".xml");
    }

    /**
     * Gets the description for this filter.
     *
     * @return the filter description
     */
    @Override
    public String getDescription() {

        return "*.xml (XML Files)";
    }
}
