package com.norvatro.ricli.components.properties;

import com.norvatro.echo.app.Strut;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdSupport;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionListener;

/**
 * Holds a properties pane with a standard button bar, apply/ok/cancel.
 *
 */
public class PropertiesPane
        extends ButtonSplitPane implements TestIdSupport {

    /**
     * Cancel button.
     */
    private WisButton cancel;

    /**
     * Apply button.
     */
    private WisButton apply;

    /**
     * OK button.
     */
    private WisButton ok;

    /**
     * TestIdGenerator for the buttons.
     */
    private TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;

    /**
     * Default constructor.
     */
    public PropertiesPane() {
        super();

        // Row order is display order: Apply, a 30 pixel wide spacer setting it apart, then OK and
        // Cancel.
        addButtonComponent(apply = new WisButton(KeywordConstants.APPLY_UCASE.getLocalized()));
        addButtonComponent(new Strut(30, 1));
        addButtonComponent(ok = new WisButton(KeywordConstants.OK_UCASE.getLocalized()));
        addButtonComponent(cancel = new WisButton(KeywordConstants.CANCEL_UCASE.getLocalized()));
    }

    /**
     * Constructor which will add the parameter component.
     * @param component the component to add
     */
    public PropertiesPane(final Component component) {
        this();
        // Becomes the second child of the split pane, shown above the button bar. Echo's SplitPane
        // takes at most two children, so only one content component fits.
        add(component);
    }

    /**
     * Add an apply button action listener.
     *
     * @param actionListener the listener to add
     */
    public void addApplyButtonActionListener(final ActionListener actionListener) {
        // Listeners added here run in addition to the ones PropertiesWindow installs for saving
        // and closing.
        apply.addActionListener(actionListener);
    }

    /**
     * Remove an apply button action listener.
     *
     * @param actionListener the listener to remove
     */
    public void removeApplyButtonActionListener(final ActionListener actionListener) {
        apply.removeActionListener(actionListener);
    }

    /**
     * Set the apply to enabled/disabled.
     *
     * @param enabled indicates if the apply button needs to be enabled.
     */
    public void setApplyEnabled(final boolean enabled) {
        apply.setEnabled(enabled);
    }

    /**
     * Add an ok button action listener.
     *
     * @param actionListener the listener to add
     */
    public void addOkButtonActionListener(final ActionListener actionListener) {
        ok.addActionListener(actionListener);
    }

    /**
     * Remove an ok button action listener.
     *
     * @param actionListener the listener to remove
     */
    public void removeOkButtonActionListener(final ActionListener actionListener) {
        ok.removeActionListener(actionListener);
    }

    /**
     * Set the ok to enabled/disabled.
     *
     * @param enabled indicates if the ok button needs to be enabled.
     */
    public void setOkEnabled(final boolean enabled) {
        ok.setEnabled(enabled);
    }

    /**
     * Add an cancel button action listener.
     *
     * @param actionListener the listener to add
     */
    public void addCancelButtonActionListener(final ActionListener actionListener) {
        cancel.addActionListener(actionListener);
    }

    /**
     * Remove an cancel button action listener.
     *
     * @param actionListener the listener to remove
     */
    public void removeCancelButtonActionListener(final ActionListener actionListener) {
        cancel.removeActionListener(actionListener);
    }

    /**
     * Set the cancel to enabled/disabled.
     *
     * @param enabled indicates if the cancel button needs to be enabled.
     */
    public void setCancelEnabled(final boolean enabled) {
        cancel.setEnabled(enabled);
    }

    /**
     * {@inheritDoc}
     */
    public TestIdGenerator getTestIdGenerator() {
        return testIdGenerator;
    }

    /**
     * {@inheritDoc}
     */
    public void setTestIdGenerator(final TestIdGenerator generator) {
        // The generator is dereferenced, so null is not accepted. Button ids are assigned only
        // here; until this is called the buttons get no test ids.
        this.testIdGenerator = generator;

        generator.assignTestId(apply, "ApplyBtn");
        generator.assignTestId(ok, "OkBtn");
        generator.assignTestId(cancel, "CancelBtn");
    }

}
