package com.quaberen.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quaberen.filter.filters.FromBase64;
import com.quaberen.filter.filters.Quotations;
import com.quaberen.filter.filters.ToBase64;
import com.quaberen.filter.items.StringPipeItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests saving and loading filter trees, and running them into a pipe directory.
 */
public class FilterTreeTest {

    /** The filter classes the editor registers. */
    private static final List<Class<? extends AbstractFilter>> CLASSES =
            Arrays.asList(Quotations.class, FromBase64.class, ToBase64.class, Titled.class);

    /** A scratch directory. */
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A tree of the three filters (plus an unjoined one and one with a property) is saved and loaded back equal.
     *
     * @throws Exception on failure
     */
    @Test
    public void treeSavedAndLoadedBack() throws Exception {

        final FilterTree tree = new FilterTree();
        tree.addFilter(new Quotations());
        final FromBase64 from = new FromBase64();
        from.getInputFormat(0).setKey("quotation");
        tree.addFilter(from);
        final ToBase64 to = new ToBase64();
        to.getInputFormat(0).setKey("binary");
        tree.addFilter(to);
        tree.addFilter(new ToBase64());
        final Titled titled = new Titled();
        titled.setProperty("title", "it's a title");
        tree.addFilter(titled);

        final String xml = FilterTreeIO.serialize(tree);
        assertTrue(xml.contains("<com.quaberen.filter.filters.FromBase64 in-0='quotation' out-0='binary'/>"));
        assertFalse(xml.contains("null"));

        final FilterTree loaded = FilterTreeIO.deserialize(xml, CLASSES);
        assertEquals(5, loaded.getNumFilters());
        for (int i = 0; i < 4; ++i) {
            final AbstractFilter filter = loaded.getFilter(i);
            assertEquals(tree.getFilter(i).getTag(), filter.getTag());
            assertEquals(tree.getFilter(i).getOutputFormat(0).getKey(), filter.getOutputFormat(0).getKey());
            if (i > 0) {
                assertEquals(tree.getFilter(i).getInputFormat(0).getKey(), filter.getInputFormat(0).getKey());
            }
        }
        assertNull(loaded.getFilter(3).getInputFormat(0).getKey());
        assertEquals("it's a title", loaded.getFilter(4).getProperty("title"));
        assertEquals(xml, FilterTreeIO.serialize(loaded));
    }

    /**
     * The graph file filter accepts folders, so the Open and Save As choosers can browse into them.
     *
     * @throws Exception on failure
     */
    @Test
    public void graphFileFilterAcceptsFolders() throws Exception {

        final GraphFileFilter filter = new GraphFileFilter();
        assertTrue(filter.accept(this.tmp.newFolder("trees")));
        assertFalse(filter.accept(this.tmp.newFile("notes.txt")));
    }

    /**
     * A quick drag from the strip, already over the canvas when it passes the threshold, drags a copy: the strip
     * still shows its filter where it was, ready to be dragged again.
     */
    @Test
    public void quickDragFromStripLeavesTemplate() {

        final FilterTreePanel panel = new FilterTreePanel(CLASSES, new FilterTree());
        panel.setSize(1000, 500);
        final BufferedImage before = new BufferedImage(1000, 500, BufferedImage.TYPE_INT_RGB);
        panel.paint(before.getGraphics());
        panel.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0L, 0, 20, 15, 1, false));
        panel.mouseDragged(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0L, 0, 400, 200, 0, false));
        panel.mouseDragged(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0L, 0, 410, 210, 0, false));
        panel.mouseReleased(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0L, 0, 410, 210, 1, false));
        final BufferedImage after = new BufferedImage(1000, 500, BufferedImage.TYPE_INT_RGB);
        panel.paint(after.getGraphics());

        assertArrayEquals(before.getRGB(0, 0, 60, 100, null, 0, 60), after.getRGB(0, 0, 60, 100, null, 0, 60));
    }

    /**
     * After Open and New, Save of an added filter asks for a file rather than overwriting the opened one.
     *
     * @throws Exception on failure
     */
    @Test
    public void newForgetsTheOpenedFile() throws Exception {

        final FilterTree tree = new FilterTree();
        tree.addFilter(new ToBase64());
        final File opened = this.tmp.newFile("a.ftree");
        Files.write(opened.toPath(), FilterTreeIO.serialize(tree).getBytes());
        final File saved = new File(this.tmp.getRoot(), "b.ftree");

        final TestFilterGraphs editor = new TestFilterGraphs(CLASSES);
        SwingUtilities.invokeAndWait(editor);
        SwingUtilities.invokeLater(command(editor, "open"));
        choose(opened);
        SwingUtilities.invokeAndWait(command(editor, "new"));
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {

                for (final Window window : Window.getWindows()) {
                    final FilterTreePanel panel = find(window, FilterTreePanel.class);
                    if (panel != null) {
                        panel.getTree().addFilter(new Quotations());
                        panel.setDirty(true);
                    }
                }
            }
        });
        SwingUtilities.invokeLater(command(editor, "save"));
        choose(saved);
        SwingUtilities.invokeAndWait(command(editor, "exit"));

        assertEquals(FilterTreeIO.serialize(tree), new String(Files.readAllBytes(opened.toPath())));
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains(Quotations.class.getName()));
    }

    /**
     * Quotations alone makes its quotation in the chosen directory; a second run finds it there and marks the filter
     * completed without running it, then runs FromBase64, which fails on the quotation's text.
     *
     * @throws Exception on failure
     */
    @Test
    public void runResumesFromPipeDirectory() throws Exception {

        final File dir = this.tmp.newFolder("run");
        final FilterTree tree = new FilterTree();
        tree.addFilter(new Quotations());
        final FilterTreePanel panel = new FilterTreePanel(CLASSES, tree);

        final List<String> ran = new ArrayList<>(2);
        run(tree, panel, dir, ran);
        assertEquals(Arrays.asList("Quotations"), ran);
        final String quote = ((StringPipeItem) loadPipe(dir).get("quotation")).getData();
        assertTrue(Arrays.asList(Quotations.QUOTES).contains(quote));
        assertTrue(new Pipe(dir).isPersisted());

        final FilterTree second = new FilterTree();
        second.addFilter(new Quotations());
        final FromBase64 from = new FromBase64();
        from.getInputFormat(0).setKey("quotation");
        second.addFilter(from);
        panel.setTree(second);
        ran.clear();
        try {
            run(second, panel, dir, ran);
            fail("Expected the run to fail");
        } catch (final ExecutionException ex) {
            assertTrue(ex.getCause() instanceof FilterException);
        }
        assertEquals(Arrays.asList("FromBase64"), ran);
        assertEquals(FilterState.COMPLETED, second.getFilter(0).getState());
        assertEquals(quote, ((StringPipeItem) loadPipe(dir).get("quotation")).getData());
    }

    /**
     * When FromBase64 fails on the quotation's text, the quotation Quotations made is still saved in the pipe.
     *
     * @throws Exception on failure
     */
    @Test
    public void failedRunSavesWhatRan() throws Exception {

        final File dir = this.tmp.newFolder("failed");
        final FilterTree tree = new FilterTree();
        tree.addFilter(new Quotations());
        final FromBase64 from = new FromBase64();
        from.getInputFormat(0).setKey("quotation");
        tree.addFilter(from);

        final List<String> ran = new ArrayList<>(2);
        try {
            run(tree, new FilterTreePanel(CLASSES, tree), dir, ran);
            fail("Expected the run to fail");
        } catch (final ExecutionException ex) {
            assertTrue(ex.getCause() instanceof FilterException);
        }
        assertEquals(Arrays.asList("Quotations", "FromBase64"), ran);
        assertNotNull(loadPipe(dir).get("quotation"));
    }

    /**
     * A filter whose input is not joined never becomes ready, so the run ends without running it.
     *
     * @throws Exception on failure
     */
    @Test
    public void unjoinedFilterDoesNotRun() throws Exception {

        final FilterTree tree = new FilterTree();
        tree.addFilter(new ToBase64());

        final List<String> ran = new ArrayList<>(1);
        run(tree, new FilterTreePanel(CLASSES, tree), this.tmp.newFolder("unjoined"), ran);
        assertTrue(ran.isEmpty());
    }

    /**
     * Runs a tree, answering the directory chooser with a directory.
     *
     * @param theTree  the tree
     * @param thePanel the panel
     * @param theDir   the pipe directory
     * @param theRan   the list to which to add the names of the filters that ran
     * @throws Exception if the run fails
     */
    private static void run(final FilterTree theTree, final FilterTreePanel thePanel, final File theDir,
                            final List<String> theRan) throws Exception {

        final CountDownLatch finished = new CountDownLatch(1);
        final FilterTreeExecutor executor = new FilterTreeExecutor(theTree, thePanel);
        executor.addListener(new FilterTreeExecutorListener() {

            @Override
            public void propertyChange(final PropertyChangeEvent evt) {

                if ("filter".equals(evt.getPropertyName())) {
                    theRan.add((String) evt.getNewValue());
                }
            }

            @Override
            public void done() {

                finished.countDown();
            }

            @Override
            public void process(final AbstractFilter filter, final int current, final int total) {

                // No action
            }
        });
        executor.execute();
        choose(theDir);

        try {
            executor.get(20L, TimeUnit.SECONDS);
        } finally {
            // Property changes reach the listener on the event thread, before done().
            finished.await(20L, TimeUnit.SECONDS);
        }
    }

    /**
     * Makes a task that gives a File menu command to the editor.
     *
     * @param theEditor  the editor
     * @param theCommand the command
     * @return the task, to run on the event dispatch thread
     */
    private static Runnable command(final TestFilterGraphs theEditor, final String theCommand) {

        return new Runnable() {

            @Override
            public void run() {

                theEditor.actionPerformed(new ActionEvent(theEditor, ActionEvent.ACTION_PERFORMED, theCommand));
            }
        };
    }

    /**
     * Waits for a file chooser to show and answers it with a file.
     *
     * @param theFile the file to choose
     * @throws Exception if the chooser cannot be answered
     */
    private static void choose(final File theFile) throws Exception {

        JFileChooser chooser = null;
        for (int i = 0; i < 100 && chooser == null; ++i) {
            Thread.sleep(100L);
            for (final Window window : Window.getWindows()) {
                if (window.isShowing() && chooser == null) {
                    chooser = find(window, JFileChooser.class);
                }
            }
        }
        assertNotNull("No file chooser showed", chooser);
        final JFileChooser found = chooser;
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {

                found.setSelectedFile(theFile);
                found.approveSelection();
            }
        });
    }

    /**
     * Finds a component of a class in a container.
     *
     * @param <T>          the class of component
     * @param theContainer the container
     * @param theClass     the class of component
     * @return the component; null if none
     */
    private static <T extends Component> T find(final Container theContainer, final Class<T> theClass) {

        T result = null;
        for (final Component comp : theContainer.getComponents()) {
            if (theClass.isInstance(comp)) {
                result = theClass.cast(comp);
            } else if (comp instanceof Container) {
                result = find((Container) comp, theClass);
            }
            if (result != null) {
                break;
            }
        }
        return result;
    }

    /**
     * Loads the pipe in a directory.
     *
     * @param theDir the directory
     * @return the pipe
     */
    private static Pipe loadPipe(final File theDir) {

        final Pipe pipe = new Pipe(theDir);
        assertTrue(pipe.load());
        return pipe;
    }

    /**
     * A quotation filter with a "title" property.
     */
    public static class Titled extends Quotations {

        /** {@inheritDoc} */
        @Override
        public String getTag() {

            return "titled";
        }

        /** {@inheritDoc} */
        @Override
        public String[] getSupportedPropertyKeys() {

            return new String[] {"title"};
        }
    }
}
