package com.quaberen.render;

import com.quaberen.log.LoggedPanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

/**
 * A panel that displays rendered images.
 */

public class RenderPanel
        extends LoggedPanel
        implements ComponentListener, MouseWheelListener {

    /** The serial version UID for serialization. */
    private static final long serialVersionUID = -8751092645837569281L;

    /** This object's mutex. */
    private final transient Object synch;

    /** The width of the offscreen images. */
    private transient int width;

    /** The height of the offscreen images. */
    private transient int height;

    /** The amount of distance change per click of mouse wheel. */
    private final transient double perWheel;

    /** The active image (displayed). */
    private transient BufferedImage active;

    /** The passive image (being rendered). */
    private transient BufferedImage passive;

    /** The temporary image (disaplay, until one of other two available). */
    private transient BufferedImage temp;

    /** The camera model. */
    private final transient Camera camera;

    /** The location where a mouse drag was started. */
    private transient Point dragStart;

    /**
     * Construct a new {@code RenderPanel}.
     *
     * @param initWidth the initial width
     * @param initHeight the initial height
     * @param theCamera the camera
     */

    public RenderPanel(final int initWidth, final int initHeight,
                final Camera theCamera) {

        super();

        this.synch = new Object();
        // Fixed at 1% of the starting camera distance, for example 0.5 per unit for a distance of
        // 50. It does not change with later zooming.
        this.perWheel = theCamera.getDistance() / 100.0;

        setPreferredSize(new Dimension(initWidth, initHeight));
        // The size is set first so updateOffscreenImages reads it. A 0x0 size matches the zeroed
        // fields, so no buffers are built and render draws nothing until a resize.
        setSize(initWidth, initHeight);

        this.active = null;
        this.passive = null;
        this.temp = null;
        this.width = 0;
        this.height = 0;

        updateOffscreenImages();

        this.camera = theCamera;
        this.dragStart = null;

        addComponentListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        addMouseWheelListener(this);
    }

    /**
     * Render a scene.
     *
     * @param scene the scene to render
     */

    public void render(final Scene scene) {

        BufferedImage target;
        synchronized (this.synch) {
            // The buffer is taken under the lock, but drawing happens outside it, so painting is
            // not blocked during a long render.
            target = this.passive;
        }

        if (target != null) {

            RenderPipeline.render(scene, this.camera, target);

            synchronized (this.synch) {
                // If a resize replaced passive during the render, the finished image no longer
                // fits. It is kept as temp and shown scaled until a later render swaps buffers.
                if (this.passive == target) {
                    this.passive = this.active;
                    this.active = target;
                    this.temp = null;
                } else {
                    this.temp = target;
                }
            }
        }

        // Repaints even when nothing was rendered.
        repaint();
    }

    /**
     * Update off-screen images buffers if the window has been resized.
     */

    private void updateOffscreenImages() {

        final int actWidth = getWidth();
        final int actHeight = getHeight();

        synchronized (this.synch) {
            LOG.fine("Building offscreen images ", Integer.toString(actWidth),
                    "x", Integer.toString(actHeight));

            // Buffers are rebuilt only when the size changes. temp keeps the last frame, so the
            // stale frame can still be shown scaled.
            if ((actWidth != this.width) || (actHeight != this.height)) {
                if (this.temp == null) {
                    this.temp = this.active;
                }
                if ((actWidth > 0) && (actHeight > 0)) {
                    this.active = new BufferedImage(actWidth, actHeight,
                            BufferedImage.TYPE_INT_RGB);
                    this.passive = new BufferedImage(actWidth, actHeight,
                            BufferedImage.TYPE_INT_RGB);
                } else {
                    this.active = null;
                    this.passive = null;
                }
                this.width = actWidth;
                this.height = actHeight;
            }
        }
    }

    /**
     * Paints the component.
     *
     * @param grx the graphics context
     */

    @Override
    public void paintComponent(final Graphics grx) {

        super.paintComponent(grx);

        synchronized (this.synch) {
            if (this.temp == null) {
                if (this.active != null) {
                    grx.drawImage(this.active, 0, 0, null);
                }
            } else {

                final int actWidth = getWidth();
                final int actHeight = getHeight();

                // The larger scale is used, so the image covers the panel and is cropped at the
                // centre. For example, 400x300 in 800x400 scales by 2 to 800x600, drawn at y -100.
                final double xScale = (double) actWidth / temp.getWidth();
                final double yScale = (double) actHeight / temp.getHeight();

                final double scale = xScale > yScale ? xScale : yScale;

                final int scaledWidth = (int) (temp.getWidth() * scale + 0.5);
                final int scaledHeight = (int) (temp.getHeight() * scale + 0.5);

                grx.drawImage(this.temp, (actWidth - scaledWidth) / 2,
                        (actHeight - scaledHeight) / 2, scaledWidth,
                        scaledHeight, null);
            }
        }
    }

    /**
     * Responds when the component is resized.
     *
     * @param evt the event
     */

    @Override
    public void componentResized(final ComponentEvent evt) {

        updateOffscreenImages();
    }

    /**
     * Responds when the component is moved.
     *
     * @param evt the event
     */

    @Override
    public void componentMoved(final ComponentEvent evt) {
        // Empty
    }

    /**
     * Respond when the component is shown (either created or de-iconified).
     *
     * @param evt the event
     */

    @Override
    public void componentShown(final ComponentEvent evt) {

        updateOffscreenImages();
    }

    /**
     * Respond when the component is hidden (either destroyed or iconified).
     *
     * @param evt the event
     */

    @Override
    public void componentHidden(final ComponentEvent evt) {
        // Empty
    }

    /**
     * Responds to mouse press events (we use a mouse press to begin rotating
     * the camera).
     *
     * @param evt the event
     */

    @Override
    public void mousePressed(final MouseEvent evt) {

        this.dragStart = evt.getPoint();
    }

    /**
     * Responds to mouse release events (we use a release to conclude rotating
     * the camera).
     *
     * @param evt the event
     */

    @Override
    public void mouseReleased(final MouseEvent evt) {

        this.dragStart = null;
    }

    /**
     * Responds to mouse drag events by rotating the camera: horizontal motion
     * changes the azimuthal angle, vertical motion the polar angle.
     *
     * @param evt the event
     */

    @Override
    public void mouseDragged(final MouseEvent evt) {

        if (this.dragStart != null) {
            final Point where = evt.getPoint();

            // About 30 pixels of drag equals one radian. Dragging left or up gives a positive
            // change.
            final int moveX = this.dragStart.x - where.x;
            final int moveY = this.dragStart.y - where.y;

            if (moveX != 0) {
                this.camera.adjustAzimuthalAngle(moveX / 30.0, true);
            }
            if (moveY != 0) {
                this.camera.adjustPolarAngle(moveY / 30.0, true);
            }

            // The start point is moved each event, so only the increment since the last event is
            // applied.
            this.dragStart = where;
        }
    }

    /**
     * Responds when the scroll wheel is spun, which will zoom in and out the
     * viewpoint, moving the 'eye' toward or away from the look at point.
     *
     * @param evt the event
     */

    @Override
    public void mouseWheelMoved(final MouseWheelEvent evt) {

        final int units = evt.getUnitsToScroll();
        // Positive units (wheel toward the user) increase the distance, so the view zooms out;
        // adjustDistance stops the eye at the near plane.
        final double delta = this.perWheel * units;

        this.camera.adjustDistance(delta, true);
    }
}
