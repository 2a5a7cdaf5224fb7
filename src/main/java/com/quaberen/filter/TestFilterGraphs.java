/*
 * A Swing editor for filter trees. main fills a list with three filter classes and schedules run
 * on the event dispatch thread. run builds a frame around a FilterTreePanel and a File menu whose
 * items send action commands back to actionPerformed, which dispatches on the command string. New,
 * Open and Exit first offer to save when the panel is dirty, and go on only if the user declined
 * or the save cleared the dirty flag. The fields file and lastDir are shared state: file is where
 * Save writes, and lastDir sets where each file chooser starts.
 */
package com.quaberen.filter;

import com.quaberen.filter.filters.FromBase64;
import com.quaberen.filter.filters.Quotations;
import com.quaberen.filter.filters.ToBase64;
import com.quaberen.ui.ChangeUI;
import com.quaberen.ui.UIUtilities;
import com.quaberen.util.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A test application for building, loading and saving filter trees.
 */
public class TestFilterGraphs implements ActionListener, Runnable {

    /** A file filter for graph files. */
    private static final GraphFileFilter FILTER = new GraphFileFilter();

    /** The list of filter classes. */
    private final transient List<Class<? extends AbstractFilter>> classes;

    /** The main GUI frame. */
    private transient JFrame frame;

    /** The panel containing the filter tree. */
    private transient FilterTreePanel panel;

    /** The file being edited (null if new). */
    private transient File file;

    /** The most recently accessed directory. */
    private transient File lastDir;

    /**
     * Constructs a new {@code TestFilterGraphs}.
     *
     * @param filterClasses the list of filter classes
     */
    public TestFilterGraphs(final List<Class<? extends AbstractFilter>> filterClasses) {

        // A null file makes a later Save go through Save As; a null lastDir leaves the chooser at
        // its default directory.
        this.classes = filterClasses;
        this.file = null;
        this.lastDir = null;
    }

    @Override
    public void run() {

        this.frame = new JFrame("Filter Tree Test");
        // Closing the window this way disposes it without the save prompt that the Exit item
        // gives.
        this.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        final JPanel content = new JPanel(new BorderLayout());
        this.frame.setContentPane(content);

        final FilterTree tree = new FilterTree();

        this.panel = new FilterTreePanel(this.classes, tree);

        final AbstractFilter[] filters = new AbstractFilter[this.classes.size()];
        for (int i = 0; i < filters.length; ++i) {
            filters[i] = AbstractFilter.getInstance(this.classes.get(i));
        }

        content.add(this.panel, BorderLayout.CENTER);

        final JMenuBar bar = new JMenuBar();
        this.frame.setJMenuBar(bar);

        JMenu menu;
        JMenuItem item;
        Font font;

        menu = new JMenu("File");
        // One 12-point font is derived once and shared by the menu and every item below it.
        font = menu.getFont().deriveFont(12.0f);
        menu.setFont(font);
        bar.add(menu);

        item = new JMenuItem("New");
        // actionPerformed compares these command strings literally, so a changed command needs the
        // matching change there.
        item.setActionCommand("new");
        item.addActionListener(this);
        item.setFont(font);
        menu.add(item);

        item = new JMenuItem("Open...");
        item.setActionCommand("open");
        item.addActionListener(this);
        item.setFont(font);
        menu.add(item);

        item = new JMenuItem("Save");
        item.setActionCommand("save");
        item.addActionListener(this);
        item.setFont(font);
        menu.add(item);

        item = new JMenuItem("Save As...");
        item.setActionCommand("saveas");
        item.addActionListener(this);
        item.setFont(font);
        menu.add(item);

        menu.add(new JSeparator());

        item = new JMenuItem("Exit");
        item.setActionCommand("exit");
        item.addActionListener(this);
        item.setFont(font);
        menu.add(item);

        UIUtilities.packAndShow(this.frame, 0.1, 0.1);
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {

        final String cmd = evt.getActionCommand();

        if ("new".equals(cmd)) {
            // With unsaved changes, Yes saves and continues once saved, and No continues without
            // saving. Cancel, or closing the dialog (CLOSED_OPTION matches neither), leaves
            // everything as it is.
            if (this.panel.isDirty()) {
                final int option = promptForSave("New Filter Graph");

                if (option == JOptionPane.YES_OPTION) {
                    doSave();
                    // doSave returns nothing, so re-checking the dirty flag is how success is
                    // detected. A failed write, a cancelled Save As or a null tree leaves the
                    // panel dirty, and then the clear is skipped.
                    if (!this.panel.isDirty()) {
                        this.panel.clear();
                        // Resetting file to null makes the next Save ask for a location instead of
                        // overwriting the previous graph's file.
                        this.file = null;
                    }
                } else if (option == JOptionPane.NO_OPTION) {
                    this.panel.clear();
                    this.file = null;
                }
            } else {
                this.panel.clear();
                this.file = null;
            }
        } else if ("open".equals(cmd)) {
            // Open follows the same pattern as New; doOpen can itself be cancelled, which leaves
            // the current tree in place.
            if (this.panel.isDirty()) {
                final int option = promptForSave("Open Filter Graph");

                if (option == JOptionPane.YES_OPTION) {
                    doSave();
                    if (!this.panel.isDirty()) {
                        doOpen();
                    }
                } else if (option == JOptionPane.NO_OPTION) {
                    doOpen();
                }
            } else {
                doOpen();
            }
        } else if ("save".equals(cmd)) {
            // Save on a clean panel does nothing, even when no file has been chosen yet.
            if (this.panel.isDirty()) {
                doSave();
            }
        } else if ("saveas".equals(cmd)) {
            // Save As runs whether or not the panel is dirty.
            doSaveAs();
        } else if ("exit".equals(cmd)) {

            // Exit uses the same prompt-then-recheck sequence as New and Open.
            if (this.panel.isDirty()) {
                final int option = promptForSave("Exit");

                if (option == JOptionPane.YES_OPTION) {
                    doSave();
                    if (!this.panel.isDirty()) {
                        doExit();
                    }
                } else if (option == JOptionPane.NO_OPTION) {
                    doExit();
                }
            } else {
                doExit();
            }
        }
    }

    /**
     * Handle the "File / Open..." command.
     */
    private void doOpen() {

        final JFileChooser chooser = new JFileChooser();
        if (this.lastDir != null) {
            chooser.setCurrentDirectory(this.lastDir);
        }
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        chooser.setAcceptAllFileFilterUsed(true);
        // The graph filter is selected first, but the accept-all filter stays available in the
        // chooser.
        chooser.setFileFilter(FILTER);

        final int result = chooser.showOpenDialog(this.panel);
        if (result == JFileChooser.APPROVE_OPTION) {
            final File selected = chooser.getSelectedFile();
            // lastDir is updated as soon as a file is picked, even if loading it then fails.
            this.lastDir = selected.getParentFile();
            final String content = ResourceLoader.getFile(selected);

            try {
                // The tree is deserialized with the same class list the panel was built with. Any
                // exception is caught and shown with its message. Because setTree runs only after
                // deserialize returns, a failure there leaves the tree, the dirty flag and file
                // unchanged.
                final FilterTree tree = FilterTreeIO.deserialize(content, this.classes);
                this.panel.setTree(tree);
                // A freshly loaded tree matches its file, so it is marked clean.
                this.panel.setDirty(false);

                this.file = selected;
            } catch (final Exception ex) {
                final String[] msg = {"Unable to load this filter tree", ex.getMessage()};
                JOptionPane.showMessageDialog(this.panel, msg, "Open Filter Tree", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Handle the "File / Save" command.
     */
    private void doSave() {

        // With no file yet, Save behaves exactly like Save As.
        if (this.file == null) {
            doSaveAs();
        } else {
            final FilterTree tree = this.panel.getTree();
            // If the tree is null, nothing is written and the dirty flag stays set, so the
            // callers' isDirty re-check stops the pending action.
            if (tree != null) {
                final String content = FilterTreeIO.serialize(tree);

                try {
                    final FileOutputStream out = new FileOutputStream(this.file);
                    try {
                        // getBytes encodes with the platform default charset.
                        out.write(content.getBytes());
                    } finally {
                        // Closing in finally releases the stream even when the write throws; the
                        // exception still reaches the catch below.
                        out.close();
                    }
                    // The dirty flag is cleared only after both the write and the close succeed;
                    // actionPerformed relies on this to decide whether to continue.
                    this.panel.setDirty(false);
                } catch (final Exception ex) {
                    final String[] msg = {"Unable to save this filter tree", ex.getMessage()};
                    JOptionPane.showMessageDialog(this.panel, msg, "Save Filter Tree", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Handle the "File / Save As..." command.
     */
    private void doSaveAs() {

        final FilterTree tree = this.panel.getTree();
        if (tree != null) {
            final JFileChooser chooser = new JFileChooser();
            if (this.lastDir != null) {
                chooser.setCurrentDirectory(this.lastDir);
            }
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

            chooser.setAcceptAllFileFilterUsed(true);
            chooser.setFileFilter(FILTER);

            // The chosen name is used exactly as selected. No extension is added, and nothing
            // checks for overwriting an existing file.
            final int result = chooser.showSaveDialog(this.panel);
            if (result == JFileChooser.APPROVE_OPTION) {
                final File selected = chooser.getSelectedFile();
                this.lastDir = selected.getParentFile();
                final String content = FilterTreeIO.serialize(tree);

                try {
                    final FileOutputStream out = new FileOutputStream(selected);
                    try {
                        out.write(content.getBytes());
                    } finally {
                        out.close();
                    }
                    this.panel.setDirty(false);
                    // file changes only after a successful write, so a failed Save As keeps the
                    // previous target for later Saves.
                    this.file = selected;
                } catch (final Exception ex) {
                    final String[] msg = {"Unable to save this filter tree", ex.getMessage()};
                    JOptionPane.showMessageDialog(this.panel, msg, "Save Filter Tree", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Handle the File / Exit command.
     */
    private void doExit() {

        // Only the frame is hidden and disposed; no System.exit call is made here.
        this.frame.setVisible(false);
        this.frame.dispose();
    }

    /**
     * Prompt whether to save the current filter tree, given the change to perform.
     *
     * @param title the change to perform
     * @return the response ({@code JOptionPane.YES_OPTION}, {@code JOptionPane.NO_OPTION} or
     *         {@code JOptionPane.CANCEL_OPTION})
     */
    private int promptForSave(final String title) {

        // Prompt for saving the file
        return JOptionPane.showConfirmDialog(this.panel, "Save the current filter graph?", title,
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * A test application.
     *
     * @param args command-line arguments
     */
    public static void main(final String... args) {

        // This runs before any Swing component is created.
        ChangeUI.changeUI();

        // The initial capacity of three matches the three filter classes added below.
        final List<Class<? extends AbstractFilter>> classes = new ArrayList<Class<? extends AbstractFilter>>(3);
        classes.add(Quotations.class);
        classes.add(FromBase64.class);
        classes.add(ToBase64.class);

        // invokeLater makes run execute on the event dispatch thread, where the Swing components
        // are built and later used.
        SwingUtilities.invokeLater(new TestFilterGraphs(classes));
    }
}
