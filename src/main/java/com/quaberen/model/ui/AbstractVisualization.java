package com.quaberen.model.ui;

import com.quaberen.log.LoggedPanel;
import com.quaberen.model.event.ModelSetEvent;
import com.quaberen.model.event.ModelSetEventType;
import com.quaberen.model.event.ModelSetListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * A base class for visualizations of rendered models. This class is responsible for providing access to configuration
 * data, and for providing "update" operations when solver threads push updated preview image data.
 */
public abstract class AbstractVisualization extends LoggedPanel implements ActionListener, ModelSetListener {

    /** A serial version UID. */
    private static final long serialVersionUID = -7368311412273503913L;

    /** Synchronization object. */
    protected final transient Object synch = new Object();

    /** TRUE if the visualization needs to be redrawn. */
    protected transient boolean needsRedraw;

    /** A popup menu. */
    private final transient JPopupMenu popup;

    /**
     * Constructs a new AbstractVisualization with a given size. The subclass is expected to implement 'redraw()' and
     * to do all its drawing on the passed 'Graphics2D'. This class clears the background in the overridden
     * 'paintComponent()' before calling 'redraw()'.
     * 
     * @param width the preferred width for the panel
     * @param height the preferred height for the panel
     */
    public AbstractVisualization(final int width, final int height) {

        super(new BorderLayout());

        setBackground(Color.WHITE);
        setPreferredSize(new Dimension(width, height));
        setBorder(BorderFactory.createEtchedBorder());

        this.needsRedraw = false;

        // Create the popup menu
        this.popup = new JPopupMenu();

        JMenuItem item;

        item = new JMenuItem("Copy image to clipboard");
        item.setActionCommand("popup:copy-to-clipboard");
        item.addActionListener(this);
        this.popup.add(item);

        item = new JMenuItem("Export image to a file...");
        item.setActionCommand("popup:export-to-file");
        item.addActionListener(this);
        this.popup.add(item);

        // Registers the panel for its own mouse events so the mousePressed and mouseReleased
        // overrides below can open the popup.
        addMouseListener(this);
    }

    /**
     * Sets the intermediate data to be displayed by the visualization, typically called at the end of a solver pass.
     * 
     * @param name the data name
     * @param data the data
     */
    public abstract void setData(String name, Object data);

    /**
     * Overridden to render the workspace.
     * 
     * @param grx the 'Graphics' to draw on, which must be cast to a 'Graphics2D'
     */
    @Override
    public void paintComponent(final Graphics grx) {

        // The superclass call fills the white background first, so redraw() always draws onto a
        // cleared surface.
        super.paintComponent(grx);

        redraw((Graphics2D) grx);
    }

    /**
     * Renders the visualization.
     * 
     * @param g2d the 'Graphics2D' to use for drawing.
     */
    protected abstract void redraw(final Graphics2D g2d);

    /**
     * Flags the visualization to be redrawn and requests a repaint. This is called when solver threads push results
     * into this visualization preview.
     * 
     * @param percent the percent of work completed (0.0 for new interim steps)
     */
    public void update(final double percent) {

        // needsRedraw is written under the lock because solver threads call update(). repaint()
        // runs after the lock is released, since it only queues a paint request.
        synchronized (this.synch) {
            this.needsRedraw = true;
        }
        repaint();
    }

    /**
     * Method to call when the model is finished solving. This is called so that the visualization can remove any
     * rendering hints that slow performance of repeated drawing operations.
     */
    public abstract void finished();

    /**
     * Handle pop-up menus.
     * 
     * @param evt the mouse event whose trigger may show the popup
     */
    @Override
    public void mousePressed(final MouseEvent evt) {

        // Platforms differ in whether the popup trigger comes on press or on release, so both
        // handlers check for it.
        if (evt.isPopupTrigger()) {
            this.popup.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }

    /**
     * Handle pop-up menus.
     * 
     * @param evt the mouse event whose trigger may show the popup
     */
    @Override
    public void mouseReleased(final MouseEvent evt) {

        if (evt.isPopupTrigger()) {
            this.popup.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }

    /**
     * Handles actions from any of the action listeners attached to this component.
     * 
     * @param evt the action event
     */
    public void actionPerformed(final ActionEvent evt) {

        final String cmd = evt.getActionCommand();
        if ("popup:copy-to-clipboard".equals(cmd)) {
            // Renders into an offscreen RGB image, with no alpha, at the current panel size.
            // Calling paintComponent directly leaves out the border and child components. The
            // panel must have non-zero width and height, because the BufferedImage constructor
            // rejects zero.
            final BufferedImage img = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
            paintComponent(img.getGraphics());
            ImageSelection.copyImageToClipboard(img);
        } else if ("popup:export-to-file".equals(cmd)) {
            // The image is captured before the chooser opens, so it shows the panel as it was when
            // the menu item was chosen.
            final BufferedImage img = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
            paintComponent(img.getGraphics());

            final JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.setMultiSelectionEnabled(false);
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                // Adds ".png" unless the name already ends with it, ignoring case. For example,
                // "plot" becomes "plot.png" and "Plot.PNG" is kept as is.
                if (!file.getName().toLowerCase().endsWith(".png")) {
                    file = new File(file.getParent(), file.getName() + ".png");
                }

                // A write failure is shown to the user and logged, with no retry.
                try {
                    ImageIO.write(img, "png", file);
                } catch (final IOException ex) {
                    JOptionPane.showMessageDialog(this, "Failed to export image to file.");
                    LOG.warning("Failed to export image to file", ex);
                }
            }
        }
    }

    /**
     * Handles an action on a model set. When a model has changed, the visualization is flagged to be redrawn.
     * 
     * @param evt the event
     */
    public void setAction(final ModelSetEvent evt) {

        final ModelSetEventType type = evt.getEventType();

        // Only model_changed causes a redraw. Added, deleted and to-be-deleted events are ignored
        // here.
        if (type == ModelSetEventType.model_changed) {
            this.needsRedraw = true;
            repaint();
        }
    }

    /**
     * Class that transfers an image to the clipboard.
     */
    private static class ImageSelection implements Transferable {

        /** The image that is on the clipboard. */
        private final transient BufferedImage image;

        /**
         * Copies an image to the system clipboard.
         * 
         * @param image the image to place on the clipboard
         */
        public static void copyImageToClipboard(final BufferedImage image) {

            final ImageSelection imageSelection = new ImageSelection(image);
            final Toolkit toolkit = Toolkit.getDefaultToolkit();
            final Clipboard systemClipboard = toolkit.getSystemClipboard();
            // A null owner means no lostOwnership callback when another application takes the
            // clipboard.
            final ClipboardOwner clipboardOwner = null;
            systemClipboard.setContents(imageSelection, clipboardOwner);
        }

        /**
         * Private constructor.
         * 
         * @param img the image
         */
        private ImageSelection(final BufferedImage img) {

            this.image = img;
        }

        /**
         * Gets the transfer data. If the type is not the image flavor, an UnsupportedFlavorException is thrown.
         * 
         * @param flavor the requested flavor for the data
         * @return the data
         * @throws UnsupportedFlavorException if the flavor is not supported
         */
        public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {

            // Image flavor is the only one offered; any other request throws.
            if (!flavor.equals(DataFlavor.imageFlavor)) {
                throw new UnsupportedFlavorException(flavor);
            }

            return this.image;
        }

        /**
         * Determines whether the given data flavor is supported.
         * 
         * @param flavor the flavor
         * @return true if the flavor is supported; false if not.
         */
        public boolean isDataFlavorSupported(final DataFlavor flavor) {

            return flavor.equals(DataFlavor.imageFlavor);
        }

        /**
         * Queries the data flavors that are supported.
         * 
         * @return an array of the supported data flavors
         */
        public DataFlavor[] getTransferDataFlavors() {

            // Builds a new array on each call, so callers cannot change a shared one.
            return new DataFlavor[] {DataFlavor.imageFlavor};
        }
    }
}
