package com.quaberen.server.ui;

import com.quaberen.log.LoggedPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;

/**
 * A panel in the server dialog that represents one of the servers.
 */
public final class ServerPanel extends LoggedPanel {

    /** Serial Version UID. */
    private static final long serialVersionUID = -2471363327243870L;

    /** Horizontal margins. */
    private static final int HMARGIN = 8;

    /** Vertical margins. */
    private static final int VMARGIN = 2;

    /** Font point size. */
    private static final int POINT_SIZE = 12;

    /** The light shade of gray for the background. */
    private static final int BG_GRAY = 234;

    /** The light color for the etched border. */
    private static final int LIGHT_GRAY = 250;

    /** The dark color for the etched border. */
    private static final int DARK_GRAY = 216;

    /** The server that we monitor. */
    private final transient IInstrumentedServer server;

    /** The GUI interface. */
    private final transient ServerGUI gui;

    /** The progress icons. */
    private final transient ProgressIcons icons;

    /** The font we use. */
    private final transient Font font;

    /**
     * Constructor for ServerPanel.
     *
     * @param theServer the server that we monitor
     * @param theGui    the GUI interface
     */
    public ServerPanel(final IInstrumentedServer theServer, final ServerGUI theGui) {

        super();

        // No layout manager; bounds are set by this panel and by ServerGUI.resizeFrame.
        setLayout(null);

        this.server = theServer;
        this.gui = theGui;
        this.icons = new ProgressIcons();
        this.font = new Font("Dialog", Font.BOLD, POINT_SIZE);

        setBackground(new Color(BG_GRAY, BG_GRAY, BG_GRAY));
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK),
                BorderFactory.createEtchedBorder(new Color(LIGHT_GRAY, LIGHT_GRAY, LIGHT_GRAY),
                        new Color(DARK_GRAY, DARK_GRAY, DARK_GRAY))));
    }

    /**
     * Method paintComponent.  Called to paint the panel for this server.
     *
     * @param theGrx the Graphics context with which to paint
     */
    @Override
    public void paintComponent(final Graphics theGrx) {

        super.paintComponent(theGrx);

        final FontMetrics met = theGrx.getFontMetrics(this.font);

        final Insets ins = getInsets();
        int width = ins.left + HMARGIN;
        int height = ins.top + VMARGIN;
        theGrx.setFont(this.font);
        theGrx.setColor(Color.BLACK);

        // Height and width start at the top left.
        height += met.getAscent();
        theGrx.drawString(this.server.getTitleString(), width, height);

        // width accumulates the wanted width: margin, title, margin, icon, margin.
        width += met.stringWidth(this.server.getTitleString()) + HMARGIN;

        // The server's frame number picks the animation image, wrapping modulo the frame count.
        final int frame = this.server.getOnFrame();
        final BufferedImage icon = this.icons.getImage(frame);

        // The icon is drawn flush against the right edge, whatever width has accumulated.
        theGrx.drawImage(icon, getWidth() - HMARGIN - this.icons.getSize().width, ins.top, null);
        width += this.icons.getSize().width + HMARGIN;

        height += met.getDescent();
        height += VMARGIN + ins.bottom;
        // The height is at least the icon height plus the border insets.
        int testHeight = this.icons.getSize().height + ins.top + ins.bottom;
        if (height < testHeight) {
            height = testHeight;
        }

        // A resize happens only when the height differs or the content is wider than the panel.
        // Narrower content never shrinks it, and resizeFrame widening all panels stops a resize on
        // every repaint.
        if (height != getHeight() || width > getWidth()) {
            setBounds(0, 0, width, height);
            this.gui.resizeFrame();
        }
    }
}
