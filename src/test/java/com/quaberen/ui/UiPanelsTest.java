package com.quaberen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quaberen.math.Histogram;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * Builds each ui panel with real input and checks what it shows or returns (the windows need a display: Xvfb).
 */
public class UiPanelsTest {

    /**
     * The progress window shows the status it is given and goes away on close.
     *
     * @throws Exception on failure
     */
    @Test
    public void progressPanelShowsStatusAndCloses() throws Exception {

        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final ProgressPanel progress = new ProgressPanel("Progress test", 10, "Starting");
        progress.setStatus(4, "Task 4");
        SwingUtilities.invokeAndWait(() -> { });

        final Frame frame = frame("Progress test");
        assertEquals(4, find(frame, JProgressBar.class).getValue());
        assertEquals("Task 4", find(frame, JLabel.class).getText());
        progress.close();
        assertFalse(frame.isDisplayable());
    }

    /**
     * The text viewer hands back the edited text and re-fires the button with its own command.
     *
     * @throws Exception on failure
     */
    @Test
    public void textViewerReturnsEditedText() throws Exception {

        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final ActionEvent[] fired = new ActionEvent[1];
        final TextViewer viewer = new TextViewer("Viewer test", "old text", "Done", evt -> fired[0] = evt, "edited");
        viewer.create();
        SwingUtilities.invokeAndWait(() -> { });

        final Frame frame = frame("Viewer test");
        assertEquals("old text", find(frame, JEditorPane.class).getText());
        SwingUtilities.invokeAndWait(() -> {
            find(frame, JEditorPane.class).setText("new text");
            find(frame, JButton.class).doClick();
        });
        assertEquals("new text", viewer.getText());
        assertSame(viewer, fired[0].getSource());
        assertEquals("edited", fired[0].getActionCommand());
        assertFalse(frame.isDisplayable());
    }

    /**
     * The builder runs on the event thread with the frame it is given.
     *
     * @throws Exception on failure
     */
    @Test
    public void guiBuilderRunnerBuildsOnEventThread() throws Exception {

        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final JFrame frame = new JFrame();
        final boolean[] onEventThread = {false};
        new GuiBuilderRunner(theFrame -> {
            onEventThread[0] = SwingUtilities.isEventDispatchThread();
            theFrame.add(new JLabel("built"));
        }).buildUI(frame);

        assertTrue(onEventThread[0]);
        assertEquals("built", find(frame, JLabel.class).getText());
        frame.dispose();
    }

    /**
     * Lines past the count are dropped, and the labels all take the widest label's width.
     */
    @Test
    public void userEntryPanelLinesUpLabels() {

        final UserEntryPanel panel = new UserEntryPanel(2, "Entry");
        panel.addField("Name:", UserEntryPanel.makeFlow(UserEntryPanel.makeField(10, JTextField.LEFT), null));
        panel.addField("Longer label:", UserEntryPanel.makeFlow(UserEntryPanel.makeField(4, JTextField.RIGHT), "cm"));
        panel.addField("Dropped:", UserEntryPanel.makeFlow(UserEntryPanel.makeField(4, JTextField.RIGHT), null));

        final int widest = panel.labels[1].getPreferredSize().width;
        assertEquals(widest, panel.maxLabelWidth());
        panel.setLabelWidth(widest);
        assertEquals(2, panel.getComponentCount());
        assertEquals(widest, panel.labels[0].getPreferredSize().width);
        assertEquals("cm", find(panel.fields[1], JLabel.class).getText());
    }

    /**
     * The memory bar shows the memory in use once a second and its thread ends when the panel is hidden.
     *
     * @throws Exception on failure
     */
    @Test
    public void memoryStatusPanelShowsUsage() throws Exception {

        final MemoryStatusPanel status = new MemoryStatusPanel();
        final JProgressBar bar = find(status.getPanel(), JProgressBar.class);
        status.start();
        for (int i = 0; i < 30 && "Memory Usage".equals(bar.getString()); ++i) {
            Thread.sleep(100L);
        }

        assertTrue(bar.getString(), bar.getString().matches("Memory Usage: \\d+ of \\d+ KB allocated"));
        assertTrue(bar.getValue() > 0);
        status.getPanel().setVisible(false);
        status.join(3000L);
        assertFalse(status.isAlive());
    }

    /**
     * What is drawn on the image panel shows when it paints, and a copy keeps what was drawn before.
     */
    @Test
    public void imagePanelShowsDrawing() {

        final ImagePanel panel = new ImagePanel(20, 10);
        panel.getGraphics2D().setColor(Color.RED);
        panel.getGraphics2D().fillRect(0, 0, 5, 5);
        final BufferedImage copy = panel.copyImage();
        panel.getGraphics2D().setColor(Color.BLUE);
        panel.getGraphics2D().fillRect(0, 0, 5, 5);

        assertEquals(Color.RED.getRGB(), copy.getRGB(2, 2));
        assertEquals(Color.BLUE.getRGB(), paint(panel).getRGB(2, 2));
    }

    /**
     * The offscreen panel shows its image.
     */
    @Test
    public void offscreenImagePanelShowsImage() {

        final BufferedImage image = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        image.setRGB(7, 3, Color.GREEN.getRGB());
        final OffscreenImagePanel panel = new OffscreenImagePanel(image);

        assertEquals(Color.GREEN.getRGB(), paint(panel).getRGB(7, 3));
    }

    /**
     * Each plane shows its label and its bars, newest at the right, with the plot background above them.
     */
    @Test
    public void histogramPanelShowsBars() {

        final Histogram hist = new Histogram(2, 100);
        final int[][] values = new int[2][100];
        Arrays.fill(values[0], 20);
        values[1][0] = 250;
        hist.setValues(values);
        final HistogramPanel panel = new HistogramPanel(hist, new String[] {"reads", "writes"}, Color.BLACK,
                Color.GREEN, Color.YELLOW, Color.GRAY, Color.DARK_GRAY);
        final BufferedImage image = paint(panel);

        assertNotEquals(Color.DARK_GRAY.getRGB(), image.getRGB(102, 40));
        assertNotEquals(Color.BLACK.getRGB(), image.getRGB(102, 40));
        assertEquals(Color.DARK_GRAY.getRGB(), image.getRGB(102, 25));
        assertEquals(Color.DARK_GRAY.getRGB(), image.getRGB(50, 95));
        boolean label = false;
        for (int x = 4; x < 60; ++x) {
            label |= image.getRGB(x, 8) == new Color(204, 204, 0).getRGB();
        }
        assertTrue(label);
    }

    /**
     * Finds the showing frame with a title.
     *
     * @param theTitle the title
     * @return the frame
     */
    private static Frame frame(final String theTitle) {

        return Arrays.stream(Frame.getFrames()).filter(f -> theTitle.equals(f.getTitle()) && f.isDisplayable())
                .findFirst().orElseThrow();
    }

    /**
     * Finds the first component of a type in a container, depth first.
     *
     * @param <T>        the type
     * @param theParent  the container
     * @param theType    the type
     * @return the component, or {@code null} if none
     */
    private static <T extends Component> T find(final Container theParent, final Class<T> theType) {

        for (final Component child : theParent.getComponents()) {
            if (theType.isInstance(child)) {
                return theType.cast(child);
            }
            if (child instanceof Container) {
                final T found = find((Container) child, theType);
                if (found != null) {
                    return found;
                }
            }
        }

        return null;
    }

    /**
     * Paints a component at its preferred size into an image.
     *
     * @param theComponent the component
     * @return the image
     */
    private static BufferedImage paint(final JComponent theComponent) {

        theComponent.setSize(theComponent.getPreferredSize());
        final BufferedImage image = new BufferedImage(theComponent.getWidth(), theComponent.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        theComponent.paint(image.getGraphics());

        return image;
    }
}
