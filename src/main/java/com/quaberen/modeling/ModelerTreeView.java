package com.quaberen.modeling;

import com.quaberen.log.LoggedPanel;
import com.quaberen.model.AbstractModelClass;
import com.quaberen.model.Model;
import com.quaberen.model.ModelDB;
import com.quaberen.model.ModelSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This is the tree view, which displays a hierarchical representation of the classes and model instances in the
 * database. The tree is not editable and does not permit dragging or other manipulation.
 * In effect, therefore, this view does nothing more than show which models of which class are currently loaded into
 * memory, and offers a popup menu on each class node to create new model instances.
 */

public class ModelerTreeView extends LoggedPanel implements TreeSelectionListener {

    /** A generated serial version UID for version compatibility. */
    private static final long serialVersionUID = 1L;

    /** A link back to the model editor. */
    private final transient Modeler modeler;

    /** The tree. */
    private final transient JTree tree;

    /** The tree model. */
    private final transient DefaultTreeModel treeModel;

    /** The root node. */
    private final transient DefaultMutableTreeNode rootNode;

    /** A map of class names to nodes. */
    private final transient Map<String, DefaultMutableTreeNode> treeNodes;

    /** A map of model IDs to leaf nodes. */
    private final transient Map<String, DefaultMutableTreeNode> leafNodes;

    /** A map of nodes to popup menus. */
    private final transient Map<DefaultMutableTreeNode, JPopupMenu> popups;

    /**
     * Constructs a new <code>ModelerTreeView</code>.
     * 
     * @param owner the <code>Modeler</code> that owns this view
     */

    public ModelerTreeView(final Modeler owner) {

        // The tree, its model and the three maps are all built in this constructor. setDatabase
        // fills them afterwards.
        super(new BorderLayout());

        this.modeler = owner;

        this.rootNode = new DefaultMutableTreeNode("Models", true);
        this.treeModel = new DefaultTreeModel(this.rootNode);
        // Leaf status then comes from each node's allowsChildren flag, not its child count. Class
        // nodes (created with true) always draw as folders, and model or placeholder nodes (false)
        // as leaves.
        this.treeModel.setAsksAllowsChildren(true);
        this.tree = new JTree(this.treeModel);

        // Configure the tree ...

        this.tree.setEditable(false);
        // The "Models" root stays hidden. The class nodes become the visible top level, and the
        // root handles let them be collapsed.
        this.tree.setRootVisible(false);
        this.tree.setShowsRootHandles(true);
        this.tree.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

        this.tree.setCellRenderer(new ModelerTreeRenderer());
        // With single selection, getLastSelectedPathComponent in valueChanged names the one
        // selected node.
        this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.tree.addTreeSelectionListener(this);
        // This view gets the tree's mouse events so mousePressed and mouseReleased can show the class popups.
        this.tree.addMouseListener(this);

        // Now make it scrollable, and add it to this frame ...

        add(new JScrollPane(this.tree), BorderLayout.CENTER);

        this.treeNodes = new HashMap<String, DefaultMutableTreeNode>(10);
        this.leafNodes = new HashMap<String, DefaultMutableTreeNode>(100);
        this.popups = new HashMap<DefaultMutableTreeNode, JPopupMenu>(10);
    }

    /**
     * Sets the database. This clears any existing nodes then adds nodes for the classes registered in the supplied
     * database.
     * 
     * @param newDatabase the new database to represent
     */

    public void setDatabase(final ModelDB newDatabase) {

        // Clearing first drops every old node, popup and map entry. A null database leaves an
        // empty tree.
        clear();

        if (newDatabase != null) {
            final Map<String, AbstractModelClass> classes = newDatabase.getClassSet();
            final ModelSet objectSet = newDatabase.getModelSet();

            for (final String clsKey : classes.keySet()) {
                final AbstractModelClass cls = classes.get(clsKey);
                final DefaultMutableTreeNode node = new DefaultMutableTreeNode(cls, true);
                this.treeModel.insertNodeInto(node, this.rootNode, this.rootNode.getChildCount());
                // The key is the Java class name of the model class object, not clsKey.
                // addObjectNode, removeObjectNode and replaceModelNode look nodes up with the same
                // key.
                this.treeNodes.put(cls.getClass().getName(), node);

                final JPopupMenu popup = new JPopupMenu();
                final JMenuItem item = new JMenuItem("Create new " + cls.getSingularLabel());
                // The action command carries the class name, so the modeler's action listener can
                // tell which class to create.
                item.setActionCommand(cls.getClass().getName());
                item.addActionListener(this.modeler);
                popup.add(item);
                this.popups.put(node, popup);

                // Every class node ends up with at least one child: its models, or one placeholder
                // text node.
                final Model[] models = objectSet.getAllByClass(cls);

                if (models.length != 0) {
                    for (final Model model : models) {
                        final DefaultMutableTreeNode child = new DefaultMutableTreeNode(model, false);
                        // insertNodeInto, unlike node.add, fires the model events the JTree needs
                        // to show the new row.
                        this.treeModel.insertNodeInto(child, node, node.getChildCount());
                        this.leafNodes.put(model.getModelId(), child);
                    }
                } else {
                    // This placeholder is a String user object. addObjectNode reuses it for the
                    // first model, and the renderer draws it without an icon.
                    final DefaultMutableTreeNode child = new DefaultMutableTreeNode("(no "
                            + cls.getPluralLabel().toLowerCase() + " loaded)", false);
                    this.treeModel.insertNodeInto(child, node, 0);
                }

                // The class node already has its children at this point, so expanding shows them
                // at once.
                this.tree.expandPath(new TreePath(node.getPath()));
            }
        }
    }

    /** Clears the tree, removing all items. */

    private void clear() {

        // Nodes are taken from the end, so the remaining indices never shift. Going through
        // treeModel keeps the tree view informed.
        while (this.rootNode.getChildCount() > 0) {
            final DefaultMutableTreeNode classNode = (DefaultMutableTreeNode) this.rootNode.getLastChild();

            while (classNode.getChildCount() > 0) {
                final DefaultMutableTreeNode objectNode = (DefaultMutableTreeNode) classNode.getLastChild();
                // Placeholder nodes hold Strings and have no leafNodes entry, so only Model nodes
                // are removed from that map.
                if (objectNode.getUserObject() instanceof Model) {
                    this.leafNodes.remove(((Model) objectNode.getUserObject()).getModelId());
                }
                this.treeModel.removeNodeFromParent(objectNode);
            }

            this.treeModel.removeNodeFromParent(classNode);
            this.popups.remove(classNode);
            // Every root child holds an AbstractModelClass, as setDatabase built them, so this
            // cast holds.
            this.treeNodes.remove(((AbstractModelClass) classNode.getUserObject()).getClass().getName());
        }
    }

    /**
     * Adds an object node to the tree.
     * 
     * @param cls the model class
     * @param model the model
     * @return true if successful; false if not
     */

    public boolean addObjectNode(final AbstractModelClass cls, final Model model) {

        // A class not shown by setDatabase has no node, and the method returns false.
        final DefaultMutableTreeNode node = this.treeNodes.get(cls.getClass().getName());

        boolean result;
        if (node == null) {
            result = false;

        } else {
            DefaultMutableTreeNode child;
            // A single String child is the placeholder. Any other single child is a real model,
            // and the new model is appended after it.
            if (node.getChildCount() == 1) {
                child = (DefaultMutableTreeNode) node.getFirstChild();
                if (child.getUserObject() instanceof String) {
                    // Reuse the placeholder node for the first model
                    child.setUserObject(model);
                    this.treeModel.nodeChanged(child);
                    this.leafNodes.put(model.getModelId(), child);
                } else {
                    child = new DefaultMutableTreeNode(model, false);
                    this.treeModel.insertNodeInto(child, node, node.getChildCount());
                    this.leafNodes.put(model.getModelId(), child);
                }
            } else {
                child = new DefaultMutableTreeNode(model, false);
                this.treeModel.insertNodeInto(child, node, node.getChildCount());
                this.leafNodes.put(model.getModelId(), child);
            }

            result = true;
        }

        return result;
    }

    /**
     * Removes an object node from the tree.
     * 
     * @param cls the model class
     * @param model the model
     * @return true if successful; false if not
     */

    public boolean removeObjectNode(final AbstractModelClass cls, final Model model) {

        // The model is matched by identity (==), not equals. At most the first matching node is
        // removed.
        final DefaultMutableTreeNode node = this.treeNodes.get(cls.getClass().getName());

        boolean result;
        if (node != null) {
            final int count = node.getChildCount();
            result = false;
            for (int i = 0; i < count; i++) {
                final DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
                if (child.getUserObject() == model) {
                    this.treeModel.removeNodeFromParent(child);
                    this.leafNodes.remove(model.getModelId());
                    result = true;

                    break;
                }
            }

            // When the last model goes, the placeholder comes back. This happens even if the model
            // was not found.
            if (node.getChildCount() == 0) {
                final DefaultMutableTreeNode child = new DefaultMutableTreeNode("(no "
                        + cls.getPluralLabel().toLowerCase() + " loaded)", false);
                this.treeModel.insertNodeInto(child, node, 0);
            }

        } else {
            result = false;
        }

        return result;
    }

    /**
     * Replaces a model node in the tree.
     * 
     * @param cls the model class
     * @param oldModel the old model
     * @param newModel the new model
     * @return true if successful; false if not
     */

    public boolean replaceModelNode(final AbstractModelClass cls, final Model oldModel, final Model newModel) {

        // Every child holding oldModel by identity is repointed to newModel, and the node's place
        // in the tree is kept.
        final DefaultMutableTreeNode node = this.treeNodes.get(cls.getClass().getName());
        boolean result;
        if (node != null) {
            final int count = node.getChildCount();
            result = false;
            for (int i = 0; i < count; i++) {
                final DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
                if (child.getUserObject() == oldModel) {
                    child.setUserObject(newModel);
                    this.leafNodes.remove(oldModel.getModelId());
                    this.leafNodes.put(newModel.getModelId(), child);
                    this.treeModel.nodeChanged(child);
                    result = true;
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Handles the case where an item is changed. This informs the tree model that the item's node needs to be refreshed.
     * 
     * @param obj the changed model
     */

    public void itemChanged(final Model obj) {

        // Ids with no leaf node, such as models of classes not shown, are ignored.
        final DefaultMutableTreeNode node = this.leafNodes.get(obj.getModelId());
        if (node != null) {
            this.treeModel.nodeChanged(node);
        }
    }

    /**
     * Handles a valueChanged event in the tree.
     * 
     * @param evt the event
     */

    @Override
    public void valueChanged(final TreeSelectionEvent evt) {

        final DefaultMutableTreeNode selected = (DefaultMutableTreeNode) this.tree.getLastSelectedPathComponent();
        // The selection can be cleared, which gives null. The user object passed on may be a
        // class, a model or a placeholder String.
        if (selected != null) {
            this.modeler.setSelection(selected.getUserObject());
        }
    }

    /**
     * Reacts to a mouse button being pressed. Where the popup trigger comes with the press, as on X11, the popup is
     * shown just as on release.
     * 
     * @param mevt the <code>MouseEvent</code> that triggered this call
     */

    @Override
    public void mousePressed(final MouseEvent mevt) {

        mouseReleased(mevt);
    }

    /**
     * Reacts to the mouse click being released. If this is the popup trigger, we display the appropriate popup menu
     * if there is one.
     * 
     * @param mevt the <code>MouseEvent</code> that triggered this call
     */

    @Override
    public void mouseReleased(final MouseEvent mevt) {

        // Swing reports the popup trigger on press on some platforms and on release on others,
        // so mousePressed passes its events here too.
        if (mevt.isPopupTrigger()) {
            final int x = mevt.getX();
            final int y = mevt.getY();
            // The result is null when the click misses every row.
            final TreePath path = this.tree.getPathForLocation(x, y);

            if (path != null) {
                final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                // Only class nodes have popups. Model and placeholder nodes show nothing.
                final JPopupMenu popup = this.popups.get(node);
                if (popup != null) {
                    popup.show(this.tree, x, y);
                }
            }
        }
    }

    /**
     * Used to render the model items in the tree using an appropriate font and label.
     */

    private static class ModelerTreeRenderer extends DefaultTreeCellRenderer {

        /** A generated serial version UID for version compatibility. */
        private static final long serialVersionUID = -2412802321787495961L;

        /**
         * Constructs a new <code>ModelerTreeRenderer</code>.
         */

        protected ModelerTreeRenderer() {

            super();
        }

        /**
         * Overridden method to render the tree nodes.
         * 
         * @param tree the <code>JTree</code>
         * @param value the value to render
         * @param sel true if selected; false if not
         * @param expanded true if expanded; false if not
         * @param leaf true if leaf; false if not
         * @param row the row number
         * @param hasTheFocus true if focused; false if not
         * @return the <code>Component</code>
         */

        @Override
        public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel,
                final boolean expanded, final boolean leaf, final int row, final boolean hasTheFocus) {

            // The superclass sets the text, colours and default icon first. The font and icon
            // below then override them.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasTheFocus);

            if (value instanceof DefaultMutableTreeNode) {
                final DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

                if (node.getUserObject() instanceof AbstractModelClass) {
                    // The font is derived from the current font with an explicit size. Reusing
                    // this renderer therefore never compounds sizes: class nodes are bold 12, all
                    // others plain 11.
                    setFont(getFont().deriveFont(Font.BOLD, 12f));
                } else {
                    setFont(getFont().deriveFont(Font.PLAIN, 11f));
                }

                if (node.getUserObject() instanceof String) {
                    setIcon(null);
                }
            }

            return this;
        }
    }
}
