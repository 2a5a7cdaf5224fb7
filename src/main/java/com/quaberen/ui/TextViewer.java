package com.quaberen.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A class that displays text in a dialog window and sets the text again when the dialog is closed. Can be used to edit
 * a block of text.
 */
public class TextViewer implements ActionListener, Runnable {

    /**
     * The dialog title to present.
     */
    private final transient String title;

    /**
     * The text to view.
     */
    private transient String text;

    /**
     * The label for the bottom button.
     */
    private final transient String label;

    /**
     * The listener to notify when the button is clicked.
     */
    private final transient ActionListener listener;

    /**
     * The command specified when notifying the listener of button click.
     */
    private final transient String cmd;

    /**
     * The frame to display text.
     */
    private transient JFrame frame;

    /**
     * The area for editing text in the frame.
     */
    private transient JEditorPane editor;

    /**
     * Constructs a new {@code TextViewer}.
     *
     * @param theTitle    the frame title
     * @param theText     the text to display
     * @param buttonLabel the bottom button label
     * @param theListener the listener notify of button click
     * @param actionCmd   the command to pass when notifying about button click
     */
    public TextViewer(final String theTitle, final String theText,
                      final String buttonLabel, final ActionListener theListener, final String actionCmd) {

        this.title = theTitle;
        this.text = theText;
        this.label = buttonLabel;
        this.listener = theListener;
        this.cmd = actionCmd;
    }

    /**
     * Creates and displays the frame.
     */
    public void create() {

        // Returns at once because the frame is built later on the event dispatch thread. Until the
        // button is pressed, getText returns the original text.
        SwingUtilities.invokeLater(this);
    }

    /**
     * Gets the text after editing (only valid after the frame has been closed by the user).
     *
     * @return the text
     */
    public String getText() {

        // Text is replaced only in actionPerformed. Closing the window with its close box disposes
        // the frame without updating the text.
        return this.text;
    }

    /**
     * Creates and presents the frame.
     */
    public void run() {

        this.frame = new JFrame(this.title);
        this.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        final JPanel content = new JPanel(new BorderLayout());
        this.frame.setContentPane(content);

        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        final JButton btn = new JButton(this.label);
        btn.addActionListener(this);
        buttons.add(btn);
        content.add(buttons, BorderLayout.SOUTH);

        content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        final Dimension screen =
                Toolkit.getDefaultToolkit().getScreenSize();

        this.editor = new JEditorPane("text/plain", this.text);
        // The editor prefers half the screen in each direction, e.g. 960x540 on a 1920x1080
        // screen. The scroll pane handles longer text.
        this.editor.setPreferredSize(new Dimension(screen.width / 2,
                screen.height / 2));

        this.editor.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.DARK_GRAY, 1),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        this.editor.setFont(new Font("Monospaced", Font.PLAIN, 12));

        final JScrollPane scroll = new JScrollPane(this.editor);

        content.add(scroll, BorderLayout.CENTER);

        UIUtilities.packAndCenter(this.frame);
    }

    /**
     * Notifies the text viewer that the bottom button was pressed.
     */
    public void actionPerformed(final ActionEvent evt) {

        // Captures the edits before notifying, so the listener can call getText and see the edited
        // text.
        this.text = this.editor.getText();

        if (this.listener != null) {

            // Re-fires the event with this viewer as source and the configured command. The event
            // id and modifiers of the button click are kept.
            final ActionEvent newEvt = new ActionEvent(this, evt.getID(), this.cmd, System.currentTimeMillis(),
                    evt.getModifiers());
            this.listener.actionPerformed(newEvt);
        }

        // Any press ends this frame. Calling create again builds a fresh frame holding the edited
        // text.
        this.frame.setVisible(false);
        this.frame.dispose();
    }
}
