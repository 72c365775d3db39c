/*
 * Shows the licence agreement text in a read-only text area with a close button beneath it. The
 * text is read from the "license" key of the bundle that LicenseManager returns, each time the
 * window is constructed.
 */
package com.norvatro.ricli.guiplugins.assistance;

import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.LicenseManager;

import java.util.ResourceBundle;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Color;
import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Font;
import nextapp.echo.app.TextArea;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.ColumnLayoutData;

@SuppressWarnings("serial")
public class UserAgreementWindow extends WisWindow {
	
	public UserAgreementWindow(){
		Column content = new Column();
		
		TextArea area = new TextArea();
		// The area takes 95 percent of the width but a fixed 275 pixels of height, so longer text
		// scrolls inside it.
		area.setWidth(new Extent(95, Extent.PERCENT));
		area.setHeight(new Extent(275));

		ResourceBundle bundle = LicenseManager.getBundle();
        // Turns each CRLF pair into LF, for example "a\r\nb" becomes "a\nb"; a lone CR is left as
        // it is. A missing key makes getString throw MissingResourceException.
        String license = bundle.getString("license").replaceAll("\\r\\n", "\n");
        
		area.setText(license);
		// Disabling the area makes it read-only, and the near-white disabled background set below
		// keeps the text readable.
		area.setEnabled(false);
		// A monospaced 10-point font keeps any column layout in the licence text aligned.
		area.setFont(new Font(Font.COURIER, Font.PLAIN, new Extent(10)));
		area.setDisabledBackground(new Color(254, 254, 254));
		
		content.add(area);
		
		setInsets(InsetHelper.FORMFIELD_GRID_INSETS);
		
		WisButton close = new WisButton(
				KeywordConstants.CLOSE_UCASE.getLocalized()
            );
            close.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                	userClose();
                }
            });
            
            ColumnLayoutData bottomCenter = new ColumnLayoutData();
            bottomCenter.setAlignment(new Alignment(Alignment.CENTER, Alignment.BOTTOM));
            // setAlignment centres the caption inside the button, while the layout data positions
            // the button itself at the bottom centre of the column.
            close.setAlignment(new Alignment(Alignment.CENTER, Alignment.CENTER));
            close.setLayoutData(bottomCenter);
            content.add(close);
		
		add(content);
		this.setTitle(KeywordConstants.USAGE_AGREEMENT_TITLE.getLocalized());
	}
}
