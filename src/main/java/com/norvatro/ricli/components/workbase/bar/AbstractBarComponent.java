/*
 * Base for bar components that use the BarComponent style. It builds titles as buttons or labels
 * and menus as drop-down menus, each with a fixed style name, so the stylesheet controls how they
 * look.
 */
package com.norvatro.ricli.components.workbase.bar;

import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.components.menu.dropdown.ObjectMenuModel;

import nextapp.echo.app.Button;
import nextapp.echo.app.Label;

public abstract class AbstractBarComponent extends BarComponent {
    protected AbstractBarComponent() {
        setStyleName("BarComponent");
    }

    /**
     * Buttons and labels get the same title style, so a clickable title and a plain one differ
     * only in the action.
     */
    protected Button getTitleButton(String title) {
        Button result = new Button(title);
        result.setStyleName("BarComponent.Title");
        return result;
    }

    protected Label getTitleLabel(String title) {
        Label result = new Label(title);
        result.setStyleName("BarComponent.Title");
        return result;
    }

    protected ObjectDropDownMenu createMenu(ObjectMenuModel model) {
        ObjectDropDownMenu menu = new ObjectDropDownMenu(model, null);
        menu.setStyleName("Selector.DropDownMenu");
        return menu;
    }
}
