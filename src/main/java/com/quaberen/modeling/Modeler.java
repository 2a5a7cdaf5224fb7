package com.quaberen.modeling;

import com.quaberen.ParsingException;
import com.quaberen.log.ObjLogger;
import com.quaberen.model.AbstractModelClass;
import com.quaberen.model.Model;
import com.quaberen.model.ModelDB;
import com.quaberen.model.ModelDBFactory;
import com.quaberen.model.event.ModelSetEvent;
import com.quaberen.model.event.ModelSetEventType;
import com.quaberen.model.event.ModelSetListener;
import com.quaberen.model.ui.AbstractVisualization;
import com.quaberen.model.ui.ModelEditPanel;
import com.quaberen.model.ui.NewModelDialog;
import com.quaberen.ui.ChangeUI;
import com.quaberen.ui.UIUtilities;
import com.quaberen.xml.XmlFileFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * The main user interface for a modeler executable.
 */

public class Modeler
        extends WindowAdapter
        implements ActionListener, ModelSetListener, Runnable {

    /**
     * The dialog title on the file chooser for creating a new database.
     */
    private static final String CREATE_TITLE = "New model set";

    /**
     * The dialog title on the file chooser for opening an existing database.
     */
    private static final String OPEN_TITLE = "Open model set";

    /**
     * The dialog title on the file chooser for saving a database.
     */
    private static final String SAVE_TITLE = "Save model set";

    // --------------------------------------------------------------------------------------------------------------
    // Miscellaneous
    // --------------------------------------------------------------------------------------------------------------

    /**
     * The display title for the application.
     */
    private final transient String title;

    /**
     * The model database (or null if none is open).
     */
    private transient ModelDB database;

    // --------------------------------------------------------------------------------------------------------------
    // User interface members
    // --------------------------------------------------------------------------------------------------------------

    /**
     * The parent frame in which the application window resides.
     */
    private transient JFrame frame;

    /**
     * The model set name display.
     */
    private transient JLabel modelSetName;

    /**
     * The menu bar.
     */
    private transient ModelerMenubar menuBar;

    /**
     * The model treeview at the left end of the application window.
     */
    private transient ModelerTreeView treeView;

    /**
     * The container for the editor component of the currently selected model.
     */
    private transient JPanel workViewWest;

    /**
     * The container for the visualization component of the currently selected model.
     */
    private transient JPanel workViewCenter;

    /**
     * The current model selected within the database.
     */
    private transient Model curModel;

    /**
     * The UI for editing a model's fields.
     */
    private transient ModelEditPanel curModelPanel;

    /**
     * The visualization shown for the model.
     */
    private transient AbstractVisualization curViz;

    /**
     * Logger.
     */
    protected static final ObjLogger LOG = new ObjLogger();

    /**
     * Constructs a new {@code Modeler}.
     *
     * @param theTitle    the display title for the application
     * @param theDatabase the database
     */
    public Modeler(final String theTitle, final ModelDB theDatabase) {

        // Runs before run() builds any Swing component, so everything created there is made after
        // this UI change has been applied.
        ChangeUI.changeUI();

        this.title = theTitle;
        this.database = theDatabase;
        this.frame = null;
        this.curModel = null;
        this.curModelPanel = null;
    }

    /**
     * Starts the modeler, with the sample model class, on the event dispatch thread.
     *
     * @param args the command-line arguments (not used)
     */
    public static void main(final String... args) {

        ModelDBFactory.registerClass(new SampleModel());
        SwingUtilities.invokeLater(new Modeler("Modeler", null));
    }

    // --------------------------------------------------------------------------------------------------------------

    /**
     * Builds the user interface for this {@code Modeler}, and makes it visible.
     */
    @Override
    public void run() {
        // frame, menuBar, treeView, modelSetName and both work panels stay null until this method
        // runs. Every action handler and setSelection uses them, so they must not run before it.
        this.frame = new JFrame(this.title);
        // The close button does nothing on its own. windowClosing routes it through doExit, so the
        // unsaved-changes prompt can cancel the close.
        this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(this);

        // The menu bar forwards every menu command back to actionPerformed on this object.
        this.menuBar = new ModelerMenubar(this);
        this.frame.setJMenuBar(this.menuBar);

        this.treeView = new ModelerTreeView(this);

        this.modelSetName = new JLabel("(No model set currently open)");
        this.modelSetName.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        this.treeView.add(this.modelSetName, BorderLayout.NORTH);

        final JPanel workView = new JPanel(new BorderLayout());
        this.workViewWest = new JPanel(new BorderLayout());
        workView.add(this.workViewWest, BorderLayout.WEST);
        this.workViewCenter = new JPanel(new BorderLayout());
        workView.add(this.workViewCenter, BorderLayout.CENTER);

        final JSplitPane content = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.treeView, workView);
        final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The split pane is given two thirds of the screen in each direction. For example, a
        // 1920x1080 screen gives 1280x720.
        content.setPreferredSize(new Dimension(screen.width * 2 / 3, screen.height * 2 / 3));
        // Tree width is a fifth of the screen, capped at 250. A 1024-wide screen gives 204; a
        // 1920-wide screen gives 250. Height is half the screen.
        this.treeView.setPreferredSize(new Dimension(Math.min(250, screen.width / 5), screen.height / 2));
        this.frame.setContentPane(content);

        UIUtilities.packAndCenter(this.frame);
    }

    // --------------------------------------------------------------------------------------------------------------

    /**
     * Responds to menu commands and other external actions.
     *
     * @param evt the action event
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        final String cmd = evt.getActionCommand();

        if (ModelerMenubar.NEW_CMD.equals(cmd)) {
            try {
                this.doCreateDatabase();
            } catch (final IOException ex) {
                Modeler.LOG.warning("I/O Exception while creating database", ex);
            }
        } else if (ModelerMenubar.OPEN_CMD.equals(cmd)) {
            this.doOpenDatabase();
        } else if (ModelerMenubar.SAVE_CMD.equals(cmd)) {
            this.doSaveDatabase();
        } else if (ModelerMenubar.CLOSE_CMD.equals(cmd)) {
            this.doCloseDatabase();
        } else if (ModelerMenubar.EXIT_CMD.equals(cmd)) {
            this.doExit();
        } else if (ModelerMenubar.DEL_MODEL_CMD.equals(cmd)) {
            this.doDeleteModel();
        } else {
            // Any command not matched above is treated as a key of the open database's class set.
            // With no database open, or no matching key, nothing is created.
            if (this.database != null) {
                final Map<String, AbstractModelClass> classes = this.database.getClassSet();

                // Is the command a request to create a new object of some type?
                final AbstractModelClass type = classes.get(cmd);

                final String objId = this.database.getModelSet().newModelId();

                if (type != null) {
                    final NewModelDialog dlg = new NewModelDialog(this.frame, this.database.getModelSet(),
                            type.newModel(objId));
                    dlg.show();
                }
            }
        }
    }

    /**
     * Checks for unsaved changes to the {@code ModelDB}, and ask how to proceed. If no changes, returns immediately.
     * If changes, presents a dialog asking whether the user wishes to save the changes ("Yes", true return if the
     * save succeeds), discard the changes ("No", true return), or cancel the pending operation (false return).
     *
     * @return true if existing changes should be overwritten; otherwise, false
     */
    private boolean checkForUnsavedChanges() {
        // Returns true when no database is open or it is not dirty. Only a "No" answer or a
        // successful save allow a dirty database to be overwritten.
        boolean canOverwrite;

        if (this.database != null && this.database.isDirty()) {

            // The database has been changed without saving. Note that the title has been marked
            // with "(changed)"

            final String[] message = new String[2];
            message[0] = "The open model database has changed.";
            message[1] = "Do you wish to save the changes?";

            final int cmd = JOptionPane.showConfirmDialog(this.frame, message, "Unsaved changes exist",
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

            // Any other answer, including closing the dialog, falls to the final else and returns
            // false.
            if (cmd == JOptionPane.YES_OPTION) {
                try {
                    this.database.saveSingle();
                    canOverwrite = true;
                } catch (final IOException ex) {

                    Modeler.LOG.warning("Failed to save model database", ex);
                    JOptionPane.showMessageDialog(this.frame, "Failed to save model database",
                            Modeler.SAVE_TITLE, JOptionPane.ERROR_MESSAGE);
                    // A failed save cancels the pending operation, so the unsaved changes are not
                    // thrown away.
                    canOverwrite = false;
                }
            } else if (cmd == JOptionPane.NO_OPTION) {
                canOverwrite = true;
            } else {
                canOverwrite = false;
            }
        } else {
            canOverwrite = true;
        }

        return canOverwrite;
    }

    /**
     * Tests whether a new database can be created, and if so, creates one.
     *
     * @throws IOException if an I/O exception occurs while creating the database
     */
    private void doCreateDatabase() throws IOException {

        if (this.checkForUnsavedChanges()) {
            final JFileChooser chooser = new JFileChooser();
            chooser.setMultiSelectionEnabled(false);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.setFileFilter(new XmlFileFilter());
            chooser.setDialogTitle(Modeler.CREATE_TITLE);
            chooser.setApproveButtonText("Create");

            if (chooser.showSaveDialog(this.frame) == JFileChooser.APPROVE_OPTION) {
                File selected = chooser.getSelectedFile();

                // Strip ".xml" extension from name
                String name = nameFromFilename(selected.getName());

                // The test is case-sensitive, so "a.XML" becomes "a.XML.xml".
                if (!selected.getName().endsWith(".xml")) {
                    selected = new File(selected.getParentFile(), selected.getName() + ".xml");
                }

                if (selected.exists()) {
                    final int choice = JOptionPane.showConfirmDialog(this.frame, "Overwrite existing file?",
                            Modeler.CREATE_TITLE, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                    if (choice == JOptionPane.YES_OPTION) {
                        // The result of delete is not checked. If the user answers No, or the file
                        // is still there, the exists test below skips creation with no further
                        // message.
                        selected.delete();
                    }
                }

                if (!selected.exists()) {
                    // Create database and attempt to save it.
                    this.detachDatabase();
                    try {
                        this.makeDatabase(name, selected);
                    } catch (final IOException ex) {
                        if (this.database != null) {
                            this.database.getModelSet().addSetListener(this);
                        }
                        JOptionPane.showMessageDialog(this.frame, "Unable to create model database",
                                Modeler.CREATE_TITLE, JOptionPane.ERROR_MESSAGE);
                        throw ex;
                    }
                    // The listener is attached before the first save, so model events from the new
                    // set reach this window from the start.
                    this.database.getModelSet().addSetListener(this);

                    try {
                        this.database.saveSingle();
                        // The label, menu bar and tree are updated only after the first save
                        // succeeds.
                        this.modelSetName.setText(this.database.getIdentifier());
                        this.modelSetName.setFont(this.modelSetName.getFont().deriveFont(Font.BOLD));
                        this.menuBar.setDatabase(this.database);
                        this.treeView.setDatabase(this.database);
                    } catch (final IOException ex) {
                        Modeler.LOG.warning("Failed to save model database", ex);
                        JOptionPane.showMessageDialog(this.frame, "Unable to write model database",
                                Modeler.CREATE_TITLE, JOptionPane.ERROR_MESSAGE);
                        this.database.getModelSet().removeSetListener(this);
                        this.database = null;
                        this.modelSetName.setText("(No model database currently open)");
                        this.modelSetName.setFont(this.modelSetName.getFont().deriveFont(Font.PLAIN));
                        this.menuBar.setDatabase(null);
                        this.treeView.setDatabase(null);
                    }
                }
            }
        }
    }

    /**
     * Creates a new single-file {@code ModelDB} with the specified identifier, stored in the specified file.
     *
     * @param name the desired database identifier
     * @param file the file in which the database is to be stored
     * @throws IOException if there is an outright error creating the {@code ModelDB}
     */
    private void makeDatabase(final String name, final File file) throws IOException {
        this.database = ModelDBFactory.createSingleFile(name, file);
    }

    /**
     * Detaches this window from the open database, if any, and clears the selected model, before another database
     * replaces it.
     */
    private void detachDatabase() {

        if (this.database != null) {
            this.database.getModelSet().removeSetListener(this);
        }
        this.setSelection(null);
    }

    /**
     * Opens an existing database.
     */
    private void doOpenDatabase() {
        if (this.checkForUnsavedChanges()) {
            final JFileChooser chooser = new JFileChooser();
            chooser.setMultiSelectionEnabled(false);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.setFileFilter(new XmlFileFilter());
            chooser.setDialogTitle(Modeler.OPEN_TITLE);

            if (chooser.showOpenDialog(this.frame) == JFileChooser.APPROVE_OPTION) {
                final File selected = chooser.getSelectedFile();

                try {
                    // If fromFile throws, this assignment never happens and the previously open
                    // database stays in the field.
                    final ModelDB opened = ModelDBFactory.fromFile(selected);
                    this.detachDatabase();
                    this.database = opened;

                    // Add listener to keep GUI in sync with selected items.
                    this.database.getModelSet().addSetListener(this);

                    this.modelSetName.setText(this.database.getIdentifier());
                    this.modelSetName.setFont(this.modelSetName.getFont().deriveFont(Font.BOLD));
                    this.menuBar.setDatabase(this.database);
                    this.treeView.setDatabase(this.database);

                } catch (final ParsingException ex) {

                    Modeler.LOG.warning("Failed to load database", ex);
                    JOptionPane.showMessageDialog(this.frame, "Unable to load database file", Modeler.OPEN_TITLE,
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Saves the database.
     */
    private void doSaveDatabase() {

        if (this.database != null) {
            try {
                this.database.saveSingle();
                // Resetting the label drops the " (changed)" marker added by the change handlers.
                this.modelSetName.setText(this.database.getIdentifier());
            } catch (final Exception ex) {
                Modeler.LOG.warning("Failed to save database", ex);
                JOptionPane.showMessageDialog(this.frame, "Failed to save model database", Modeler.SAVE_TITLE,
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Closes the database if there are no unsaved changes.
     */
    private void doCloseDatabase() {

        if (this.checkForUnsavedChanges()) {
            // Detach database listener.
            if (this.database != null) {
                // Detach before dropping the reference, so later events from the closed set no
                // longer update this window.
                this.database.getModelSet().removeSetListener(this);
            }

            this.database = null;
            this.modelSetName.setText("(No model database currently open)");
            this.modelSetName.setFont(this.modelSetName.getFont().deriveFont(Font.PLAIN));
            this.menuBar.setDatabase(null);
            this.treeView.setDatabase(null);
            // Clears the work panels and disables Delete Model. doDeleteModel relies on no model
            // being selected while no database is open.
            this.setSelection(null);
        }
    }

    /**
     * Exits the application.
     */
    private void doExit() {

        // Nothing is torn down unless the user allows it, which also keeps the window open on
        // Cancel.
        if (this.checkForUnsavedChanges()) {
            // Detach database listener.
            if (this.database != null) {
                this.database.getModelSet().removeSetListener(this);
            }

            this.database = null;
            this.menuBar.setDatabase(null);
            this.treeView.setDatabase(null);
            this.frame.setVisible(false);
            this.frame.dispose();
        }
    }

    /**
     * Deletes the current model.
     */
    private void doDeleteModel() {
        if (this.curModel != null) {
            final AbstractModelClass type = this.curModel.getModelClass();

            if (type != null) {
                // A model is selected only while a database is open, so this.database is non-null
                // here. A refused removal (the model is referenced) leaves the set unchanged.
                if (this.database.getModelSet().remove(this.curModel.getModelId())) {
                    this.treeView.removeObjectNode(type, this.curModel);
                    this.setSelection(null);
                    this.modelSetName.setText(this.database.getIdentifier() + " (changed)");
                    // Marking the set dirty makes Close, Exit, New and Open prompt before
                    // discarding the deletion.
                    this.database.setDirty(true);
                } else {
                    JOptionPane.showMessageDialog(this.frame, "The model is referenced by another model",
                            "Delete model", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Informs the workview layout of the selected object.
     *
     * @param obj the object selected, or {@code null} if none is selected
     */
    public void setSelection(final Object obj) {

        // Both panels are cleared on every call. Any object that is not a Model, null included,
        // acts as a deselect.
        this.workViewWest.removeAll();
        this.workViewCenter.removeAll();

        if (obj instanceof Model) {

            this.curModel = (Model) obj;
            this.curModelPanel = new ModelEditPanel(this.curModel);
            // The editors of a class with many fields may be taller than the window, so they
            // scroll.
            this.workViewWest.add(new JScrollPane(this.curModelPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);

            // createViz may return null, in which case the center panel stays empty.
            this.curViz = this.curModel.getModelClass().createViz(this.curModel);
            if (this.curViz != null) {
                this.workViewCenter.add(this.curViz, BorderLayout.CENTER);
            }

            this.menuBar.setModelSelected(true);
        } else {
            // curViz keeps its last value. The model_changed handler repaints it only when the
            // changed model equals curModel, which is now null.
            this.curModel = null;
            this.curModelPanel = null;
            this.menuBar.setModelSelected(false);
        }

        // Components were removed and added, so layout must be redone and the old content
        // repainted away.
        this.workViewWest.revalidate();
        this.workViewWest.repaint();

        this.workViewCenter.revalidate();
        this.workViewCenter.repaint();
    }

    /**
     * Overridden WindowListener method that responds to application close requests.
     *
     * @param evt the window event
     */
    @Override
    public void windowClosing(final WindowEvent evt) {

        this.doExit();
    }

    /**
     * Responds to a database change event.
     *
     * @param evt the database change event
     */
    @Override
    public void setAction(final ModelSetEvent evt) {

        final Model obj = evt.getModel();
        // The event's model is dereferenced without a null check. A model with no class is logged
        // and otherwise ignored.
        final AbstractModelClass cls = obj.getModelClass();

        if (cls == null) {
            Modeler.LOG.warning("Unrecognized model type: ", obj.getClass().getName());
        } else if (evt.getEventType() == ModelSetEventType.model_added) {
            this.modelCreated(cls, obj);
        } else {
            this.actionOnModel(evt, cls, obj);
        }
    }

    /**
     * Sub-method of {@code setAction} that adds the model to the tree.
     *
     * @param cls the model class
     * @param obj the model
     */
    private void modelCreated(final AbstractModelClass cls, final Model obj) {

        // The set is marked changed only when the tree reports that it added a node.
        if (this.treeView.addObjectNode(cls, obj)) {
            this.modelSetName.setText(this.database.getIdentifier() + " (changed)");
            this.database.setDirty(true);
        }
    }

    /**
     * Sub-method of {@code setAction} that takes action based on actions on a model.
     *
     * @param evt the new model event
     * @param cls the class of which the model is an instance
     * @param obj the model
     */
    private void actionOnModel(final ModelSetEvent evt, final AbstractModelClass cls, final Model obj) {

        switch (evt.getEventType()) {
            case model_to_be_deleted:
                // Vetoing this event stops the deletion of a model that another model still
                // references.
                if (this.database.getModelSet().isReferenced(obj)) {
                    evt.veto("The model is referenced by another model");
                }
                break;

            case model_deleted:
                this.treeView.removeObjectNode(cls, obj);
                break;

            case model_changed:
                // Only the visualization of the model currently shown needs repainting.
                if (obj == this.curModel && this.curViz != null) {
                    this.curViz.repaint();
                }
                // The label marker and the dirty flag are set together. A save clears only the
                // label.
                this.modelSetName.setText(this.database.getIdentifier() + " (changed)");
                this.database.setDirty(true);
                this.treeView.itemChanged(obj);
                break;

            // Additions are routed to modelCreated before this switch, so this case does nothing.
            case model_added:
            default:
                break;
        }
    }

    /**
     * Extracts a model set name from a filename.
     *
     * @param filename the filename
     * @return the name
     */
    private static String nameFromFilename(final String filename) {

        // Uses the first dot, not the last. "a.b.xml" gives "a", and a name that starts with a dot
        // gives an empty name.
        final int index = filename.indexOf('.');
        final String name;

        if (index == -1) {
            name = filename;
        } else {
            name = filename.substring(0, index);
        }

        return name;
    }
}
