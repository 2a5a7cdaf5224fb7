/*
 * Drives the Modeler application end to end on the Swing event thread, with a single-file database
 * of SampleModel models behind a Modeler window that listens to the set. Two models are created
 * through NewModelDialog, the second referring to the first, and deleting the first is refused. An
 * apply through ModelEditPanel marks the database dirty, saving clears the flag, and reading the
 * file back restores labels, values and the reference. Last, a right-button press on the tree's
 * first row opens the class popup, and the exit command closes the window. The test is skipped
 * where there is no display.
 */
package com.quaberen.modeling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quaberen.geom.Point2;
import com.quaberen.model.Keys;
import com.quaberen.model.Model;
import com.quaberen.model.ModelDB;
import com.quaberen.model.ModelDBFactory;
import com.quaberen.model.ModelRef;
import com.quaberen.model.ModelSet;
import com.quaberen.model.ui.ModelEditPanel;
import com.quaberen.model.ui.NewModelDialog;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * Tests the Modeler's jobs through its own classes: create a set, add models, refuse to delete a referenced model,
 * apply an edit, save and reopen.
 */
public class ModelerTest {

    /**
     * Runs the jobs on the event dispatch thread, with the Modeler window listening to the set.
     *
     * @throws Exception if a job fails
     */
    @Test
    public void testModelerJobs() throws Exception {

        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final File file = File.createTempFile("set", ".xml");
        file.deleteOnExit();
        // invokeAndWait runs the jobs on the event dispatch thread, and a checked exception cannot
        // leave the lambda. This array carries any failure back so that the test thread can throw
        // it.
        final Exception[] failure = {null};

        SwingUtilities.invokeAndWait(() -> {
            try {
                runJobs(file);
            } catch (final Exception ex) {
                failure[0] = ex;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /**
     * Runs the jobs.
     *
     * @param file the file in which to store the set
     * @throws Exception if a job fails
     */
    private static void runJobs(final File file) throws Exception {

        // Registration has to come before the database is built so that its class set, and later
        // fromFile, can find SampleModel by name.
        ModelDBFactory.registerClass(new SampleModel());
        final ModelDB dbase = ModelDBFactory.createSingleFile("set", file);
        final ModelSet set = dbase.getModelSet();
        final Modeler modeler = new Modeler("Modeler", dbase);
        modeler.run();
        set.addSetListener(modeler);
        final SampleModel cls = (SampleModel) dbase.getClassSet().get(SampleModel.class.getName());

        final Model first = cls.newModel(set.newModelId());
        first.set(SampleModel.NAME, 0, "first one");
        first.set(Keys.integerKey(0), 0, 7);
        // The create command puts the model into the set, which the assertSame below checks.
        new NewModelDialog(null, set, first).actionPerformed(new ActionEvent(first, 0, "create"));
        final Model second = cls.newModel(set.newModelId());
        second.set(SampleModel.NAME, 0, "second");
        second.set(Keys.point2Key(0), 0, new Point2(1.5, 2.5));
        second.set(SampleModel.PARENT, 0, new ModelRef(first));
        new NewModelDialog(null, set, second).actionPerformed(new ActionEvent(second, 0, "create"));
        assertSame(first, set.get(first.getModelId()));
        // The label comes from the NAME field set above.
        assertEquals("second", second.getLabel());

        // The removal fails while second still refers to first, and the set is left unchanged.
        assertFalse(set.remove(first.getModelId()));
        assertSame(first, set.get(first.getModelId()));

        // Clearing the flag first proves that the apply below is what sets it.
        dbase.setDirty(false);
        final ModelEditPanel panel = new ModelEditPanel(first);
        panel.actionPerformed(new ActionEvent(panel, 0, "apply"));
        assertTrue(dbase.isDirty());

        // Saving writes the file and clears the dirty flag, and the reloaded database starts clean
        // as well.
        dbase.saveSingle();
        assertFalse(dbase.isDirty());
        final ModelDB back = ModelDBFactory.fromFile(file);
        final Model first2 = back.getModelSet().get(first.getModelId());
        final Model second2 = back.getModelSet().get(second.getModelId());
        assertEquals("first one", first2.getLabel());
        assertEquals(Integer.valueOf(7), first2.get(Keys.integerKey(0), 0));
        assertEquals("(1.5, 2.5)", second2.get(Keys.point2Key(0), 0).toString());
        // The reference is resolved against the reloaded set, so it gives the very object that was
        // read back for first.
        assertSame(first2, second2.get(SampleModel.PARENT, 0).getModel());
        assertFalse(back.isDirty());

        // A press that is the popup trigger, as on X11, shows the class node's popup.
        JSplitPane split = null;
        // The Modeler window is found among all frames by its title and must be showing.
        for (final Frame frame : Frame.getFrames()) {
            if (frame.isShowing() && "Modeler".equals(frame.getTitle())) {
                split = (JSplitPane) ((JFrame) frame).getContentPane();
            }
        }
        final ModelerTreeView view = (ModelerTreeView) split.getLeftComponent();
        view.setDatabase(dbase);
        final JTree tree = (JTree) ((JScrollPane) view.getComponent(0)).getViewport().getView();
        final Rectangle row = tree.getRowBounds(0);
        // The press uses button 3 with popupTrigger set to true, at a point 2 pixels inside row 0,
        // the class node.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0L, InputEvent.BUTTON3_DOWN_MASK,
                row.x + 2, row.y + 2, 1, true, MouseEvent.BUTTON3));
        // The popup is the first element on the menu selection path, and its first item is the
        // create entry for the Sample class.
        final MenuElement[] shown = MenuSelectionManager.defaultManager().getSelectedPath();
        assertEquals("Create new Sample", ((JMenuItem) shown[0].getSubElements()[0]).getText());
        // Clearing the selection closes the popup before the exit command runs.
        MenuSelectionManager.defaultManager().clearSelectedPath();

        modeler.actionPerformed(new ActionEvent(modeler, 0, ModelerMenubar.EXIT_CMD));
    }
}
