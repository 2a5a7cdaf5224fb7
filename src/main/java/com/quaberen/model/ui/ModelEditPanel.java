package com.quaberen.model.ui;

import com.quaberen.log.LoggedPanel;
import com.quaberen.model.AbstractModelClass;
import com.quaberen.model.Model;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A panel to edit a model object.
 */
public class ModelEditPanel extends LoggedPanel implements ActionListener {

    /** The serial version UID for this class. */
    private static final long serialVersionUID = 1L;

    /** The panel editing an object of the model class. */
    private final transient ModelPanel objPanel;

    /**
     * Constructs a new {@code ModelEditPanel}.
     *
     * @param theObject the object to edit
     */
    public ModelEditPanel(final Model theObject) {

        super(new BorderLayout());

        // The editing panel comes from the model class, so its field layout depends on that class.
        this.objPanel = AbstractModelClass.createPanel(theObject);
        add(this.objPanel, BorderLayout.NORTH);

        final JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));

        JButton btn = new JButton("Apply");
        btn.setActionCommand("apply");
        btn.addActionListener(this);
        south.add(btn);

        add(south, BorderLayout.SOUTH);
    }

    /**
     * Called when the user presses a button.
     *
     * @param evt the event
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {

        // Errors are shown by each field editor's own feedback, and the panel stays open whatever
        // apply() returns. Committed values are announced to the listeners of the model's set.
        if ("apply".equals(evt.getActionCommand()) && this.objPanel.apply()
                && this.objPanel.getModel().getModelSet() != null) {
            this.objPanel.getModel().getModelSet().fireModelChanged(this.objPanel.getModel());
        }
    }
}
