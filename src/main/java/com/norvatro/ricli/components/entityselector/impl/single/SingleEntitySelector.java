/*
 * An Echo row that shows a label with the chosen entity's name, followed by a localized
 * "Select..." button. A controller reacts to the button by registering listeners through the
 * add/remove methods and pushes the current entity back in through setName. Style names and test
 * ids are passed on to the inner label and button.
 */
package com.norvatro.ricli.components.entityselector.impl.single;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdSupport;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.RowLayoutData;

public class SingleEntitySelector extends Row implements TestIdSupport {
    private Label entityName;
    private WisButton selectButton;
    private TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;

    public SingleEntitySelector() {
        add(entityName = new Label());
        entityName.setFont(FontHelper.DEFAULT_FONT);
        // The layout data goes on the button, and its 5 px left inset keeps the button apart from
        // the label.
        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(5, 0, 0, 0));
        add(selectButton = new WisButton(KeywordConstants.SELECT_UCASE.getLocalized() + "..."));
        selectButton.setLayoutData(rld);

    }

    /**
     * A null entity shows the localized "unknown" keyword instead of a display name, so the label
     * always has text.
     */
    public void setName(Entity entity) {
        if(entity != null){
            entityName.setText(entity.getDisplayName());
        }else{
            entityName.setText(KeywordConstants.UNKNOWN_UCASE.getLocalized());
        }
    }

    @Override
    public void setStyleName(String newValue) {
        // The label gets a style derived from the row's style, so "Form" gives "Form.EntityLabel".
        // Any value set earlier through setEntityLabelStyleName is overwritten by this call.
        entityName.setStyleName(newValue + ".EntityLabel");
        super.setStyleName(newValue);
    }

    /**
     * Sets the label style directly. It only lasts until the next setStyleName call.
     */
    public void setEntityLabelStyleName(String newValue) {
        entityName.setStyleName(newValue);
    }

    public void addSelectButtonActionListener(ActionListener listener) {
        selectButton.addActionListener(listener);
    }
    public void removeSelectButtonActionListener(ActionListener listener) {
        selectButton.removeActionListener(listener);
    }

    @Override
    public TestIdGenerator getTestIdGenerator() {
        return testIdGenerator;
    }

    /**
     * The generator must not be null, because ids are assigned at once. The row gets the
     * generator's base id, and the button gets one with the "SelectBtn" suffix.
     */
    @Override
    public void setTestIdGenerator(
            TestIdGenerator testIdGenerator) {
        this.testIdGenerator = testIdGenerator;
        testIdGenerator.assignTestId(this);
        testIdGenerator.assignTestId(selectButton, "SelectBtn");
    }
}
