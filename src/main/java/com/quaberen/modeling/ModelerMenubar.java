package com.quaberen.modeling;

import com.quaberen.model.AbstractModelClass;
import com.quaberen.model.ModelDB;

import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * The menu bar for the modeler application.
 */

public class ModelerMenubar extends JMenuBar {

    /** A generated serial version UID for object serialization. */
    private static final long serialVersionUID = 1L;

    /** Command to create a new database. */
    public static final String NEW_CMD = "create-model-set";

    /** Command to open an existing database. */
    public static final String OPEN_CMD = "open-model-set";

    /** Command to save the database. */
    public static final String SAVE_CMD = "save-model-set";

    /** Command to close the database. */
    public static final String CLOSE_CMD = "close-model-set";

    /** Command to delete the current model. */
    public static final String DEL_MODEL_CMD = "delete-model";

    /** Command to exit the application. */
    public static final String EXIT_CMD = "exit";

    /** The action listener to which menu commands are forwarded. */
    private final transient ActionListener listener;

    /** The menu items currently exposed by the menu bar. */
    private final transient Map<String, JMenuItem> menuItems;

    /** The current database (or null if none is open). */
    private transient ModelDB database;

    /** The menu used to create new model objects. */
    private JMenu classesMenu;

    /**
     * Constructs a new {@code ModelerMenubar}.
     *
     * @param theListener the action listener that receives menu commands
     */
    public ModelerMenubar(final ActionListener theListener) {

        // buildMenus runs during construction, so all fixed items and their map entries exist
        // before setDatabase is first called.
        super();

        this.listener = theListener;
        this.menuItems = new HashMap<>(10);
        this.database = null;

        this.buildMenus();
    }

    /**
     * Builds the menu items of the menu bar.
     */
    private void buildMenus() {

        JMenuItem item;

        final JMenu menu = new JMenu("File");
        menu.setMnemonic(KeyEvent.VK_F);
        this.add(menu);

        item = new JMenuItem("New model database...");
        item.setMnemonic(KeyEvent.VK_N);
        // These command strings are the ones Modeler.actionPerformed compares against. Changing
        // one here without changing it there leaves the item dead.
        item.setActionCommand(ModelerMenubar.NEW_CMD);
        item.addActionListener(this.listener);
        menu.add(item);
        // Ctrl+N, Ctrl+O and Ctrl+S are bound. Close and Exit have no accelerator.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
        this.menuItems.put(ModelerMenubar.NEW_CMD, item);

        menu.add(new JSeparator());

        item = new JMenuItem("Open model database...");
        item.setMnemonic(KeyEvent.VK_O);
        item.setActionCommand(ModelerMenubar.OPEN_CMD);
        item.addActionListener(this.listener);
        menu.add(item);
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK));
        this.menuItems.put(ModelerMenubar.OPEN_CMD, item);

        item = new JMenuItem("Save model database");
        item.setMnemonic(KeyEvent.VK_S);
        item.setActionCommand(ModelerMenubar.SAVE_CMD);
        item.addActionListener(this.listener);
        // Save and Close start disabled and are enabled by setDatabase only while a database is
        // open.
        item.setEnabled(false);
        menu.add(item);
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
        this.menuItems.put(ModelerMenubar.SAVE_CMD, item);

        item = new JMenuItem("Close model database");
        item.setMnemonic(KeyEvent.VK_C);
        item.setActionCommand(ModelerMenubar.CLOSE_CMD);
        item.addActionListener(this.listener);
        item.setEnabled(false);
        menu.add(item);
        this.menuItems.put(ModelerMenubar.CLOSE_CMD, item);

        menu.add(new JSeparator());

        item = new JMenuItem("Exit");
        item.setMnemonic(KeyEvent.VK_X);
        item.setActionCommand(ModelerMenubar.EXIT_CMD);
        item.addActionListener(this.listener);
        menu.add(item);
        this.menuItems.put(ModelerMenubar.EXIT_CMD, item);

        // Model-creation items are inserted at the top of this menu by setDatabase, above the
        // separator, with Delete Model kept last.
        this.classesMenu = new JMenu("Models");
        this.classesMenu.setMnemonic(KeyEvent.VK_M);
        this.add(this.classesMenu);

        // We'll add menu items for each model class in the open database when we know what they
        // are
        this.classesMenu.add(new JSeparator());

        // Unlike Save and Close, this item starts enabled. It is first disabled by setDatabase or
        // setModelSelected.
        item = new JMenuItem("Delete Model");
        item.setActionCommand(ModelerMenubar.DEL_MODEL_CMD);
        item.addActionListener(this.listener);
        this.classesMenu.add(item);
        this.menuItems.put(ModelerMenubar.DEL_MODEL_CMD, item);
    }

    /**
     * Sets the current {@code ModelDB}.
     *
     * @param newDatabase the new database, or {@code null} if none is open
     */
    public void setDatabase(final ModelDB newDatabase) {

        // If a database was previously open, remove its model-creation menu items
        if (this.database != null) {
            final Map<String, AbstractModelClass> classes = this.database.getClassSet();
            JMenuItem item;
            AbstractModelClass cls;

            for (final String clsKey : classes.keySet()) {
                cls = classes.get(clsKey);
                // The removal key must match the key used when adding below, which is the class
                // object's Java class name. A missing entry returns null and is skipped.
                item = this.menuItems.remove(cls.getClass().getName());
                if (item != null) {
                    this.classesMenu.remove(item);
                }
            }
        }

        // If a database is currently open, add model-creation menu items
        if (newDatabase != null) {
            final Map<String, AbstractModelClass> classes = newDatabase.getClassSet();
            // Items are inserted at 0, 1, 2, ... in map iteration order. With three classes the
            // separator ends up at index 3 and Delete Model at 4.
            int pos = 0;
            JMenuItem item;
            AbstractModelClass cls;

            for (final String clsKey : classes.keySet()) {
                cls = classes.get(clsKey);
                item = new JMenuItem("Create " + cls.getSingularLabel());
                // Modeler.actionPerformed looks this command up as a key of getClassSet(), so a
                // model is created only when the map is keyed by this same name.
                item.setActionCommand(cls.getClass().getName());
                item.addActionListener(this.listener);
                this.classesMenu.add(item, pos);
                this.menuItems.put(cls.getClass().getName(), item);
                ++pos;
            }
        }

        // Stored after rebuilding, so the next call removes exactly the items added here.
        this.database = newDatabase;

        // These entries always exist, because buildMenus put them in the map.
        this.menuItems.get(ModelerMenubar.CLOSE_CMD).setEnabled(this.database != null);
        this.menuItems.get(ModelerMenubar.SAVE_CMD).setEnabled(this.database != null);
        // Any database change leaves no model selected until setModelSelected(true) is called
        // again.
        this.menuItems.get(ModelerMenubar.DEL_MODEL_CMD).setEnabled(false);
    }

    /**
     * Called when a model is selected or deselected.
     *
     * @param isSelected {@code true} if a model is selected; {@code false} if not
     */
    public void setModelSelected(final boolean isSelected) {
        this.menuItems.get(ModelerMenubar.DEL_MODEL_CMD).setEnabled(isSelected);
    }
}
