package com.quaberen.model.ui;

import com.quaberen.log.LoggedObject;
import com.quaberen.model.AbstractModelClass;
import com.quaberen.model.Model;
import com.quaberen.model.ModelSet;
import com.quaberen.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * A dialog to create a new model object.
 */
public class NewModelDialog extends LoggedObject implements ActionListener {

    /** The dialog. */
    private final transient JDialog dlg;

    /** The model object to edit. */
    private final transient Model model;

    /** The set to which the new object is added. */
    private final transient ModelSet set;

    /** The panel editing an object of the model class. */
    private final transient ModelPanel objPanel;

    /**
     * Constructs a new {@code NewModelDialog}.
     *
     * @param owner    the parent window
     * @param theSet   the set to which the object should be added
     * @param theModel the empty object to edit
     */
    public NewModelDialog(final Frame owner, final ModelSet theSet, final Model theModel) {

        this.model = theModel;
        this.set = theSet;

        // The title uses the singular label of the model's class.
        this.dlg = new JDialog(owner, "Create " + theModel.getModelClass().getSingularLabel());

        final JPanel content = new JPanel(new BorderLayout());
        this.dlg.setContentPane(content);

        // The model belongs to the set before its panel is built, since reference field editors
        // list the models of the set.
        theModel.setModelSet(theSet);
        this.objPanel = AbstractModelClass.createPanel(this.model);
        // The editors of a class with many fields may be taller than the screen, so they scroll.
        final JScrollPane scroll = new JScrollPane(this.objPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        final Dimension pref = scroll.getPreferredSize();
        scroll.setPreferredSize(new Dimension(pref.width,
                Math.min(pref.height, Toolkit.getDefaultToolkit().getScreenSize().height * 3 / 4)));
        content.add(scroll, BorderLayout.CENTER);

        final JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));

        JButton btn = new JButton("Create");
        btn.setActionCommand("create");
        btn.addActionListener(this);
        south.add(btn);

        btn = new JButton("Cancel");
        btn.setActionCommand("cancel");
        btn.addActionListener(this);
        south.add(btn);
        content.add(south, BorderLayout.SOUTH);
    }

    /**
     * Shows the dialog.
     */
    public void show() {

        UIUtilities.packAndCenter(this.dlg);
    }

    /**
     * Called when the user presses a button.
     *
     * @param evt the event
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {

        // "create" and "cancel" match the action commands set on the buttons in the constructor.
        if ("create".equals(evt.getActionCommand())) {

            // When any field is invalid, the dialog stays open with the field feedback shown, so
            // the user can correct it.
            if (this.objPanel.apply()) {
                // The model class processes the new object before it is added to the set, so the
                // set receives it in its processed state.
                this.model.getModelClass().processNewModel(this.model);

                this.set.add(this.model);

                this.dlg.setVisible(false);
                this.dlg.dispose();
            }

        } else if ("cancel".equals(evt.getActionCommand())) {

            // Cancelling never adds the object to the set. Edits already applied to the object
            // itself are not undone.
            this.dlg.setVisible(false);
            this.dlg.dispose();
        }
    }
}
