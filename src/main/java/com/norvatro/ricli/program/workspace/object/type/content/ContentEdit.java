package com.norvatro.ricli.program.workspace.object.type.content;

import com.tecnick.htmlutils.xhtmltranscoder.XHTMLTranscoder;

import nextapp.echo.app.ContentPane;
import nextapp.echo.extras.app.DefaultIconSet;
import nextapp.echo.extras.app.RichTextArea;

/**
 * Content Editor class
 * 
 * 
 */
public class ContentEdit extends ContentPane {

	private final RichTextArea textArea;

	private final ContentComponent contentController;

	// Instantiated once when the class is loaded
	static {
		// The instance is not kept; only construction at class load matters, and a failure here
		// stops the class from loading.
		new XHTMLTranscoder();
	}

	/**
	 * The text editor
	 * 
	 * @param contentController
	 *            The parent content controller
	 */
	public ContentEdit(ContentComponent contentController) {
		this.contentController = contentController;

		textArea = new RichTextArea();

		// Registers no icons for ok and cancel
		DefaultIconSet iconSet = new DefaultIconSet();
		iconSet.addIcon("ok", null);
		iconSet.addIcon("cancel", null);
		textArea.setIcons(iconSet);
		// Locally styles the editor
		textArea.setStyleName("RTA");

		// Gets the content from the object
		String content = contentController.getContentText();
		// Sets the content in the editor, or an empty string if there is none
		textArea.setText(content == null ? "" : content);

		// Without edit permission the text is still shown but cannot be changed.
		textArea.setEnabled(contentController.mayEditComponent());

		add(textArea);
	}

	/*
	 * This method gets the text input from the user and modifies it to create
	 * valid xhtml.
	 */
	private String xhtml(String html) {
		/*
		 * We need to do this so that the text doesn't get placed into a heading
		 * if the user selects the non-formatting option.
		 */
		html = "<div>" + html + "</div>";

		// The slice below assumes the transcoded text still begins with <div> and ends with
		// </div>. For "<div>abc</div>" (length 14) it keeps characters 5 to 8, "abc".
		String xhtmlText = XHTMLTranscoder.transcode(html, true, true, "UTF-8");

		/*
		 * The first 5 and the last 6 characters are removed to strip the
		 * wrapping <div> and </div> tags added above.
		 */
		xhtmlText = xhtmlText.subSequence(5, xhtmlText.length() - 6).toString();

		return xhtmlText;
	}

	/**
	 * Returns if the text in the area is dirty
	 * 
	 * @return Whether the text is dirty
	 */
	public boolean isDirty() {
		String editorText = getEditorText();
		String objectText = contentController.getContentText();
		// A stored null content always counts as dirty, since a String never equals null.
		return !editorText.equals(objectText);
	}

	/**
	 * Returns the current text in the editor
	 * 
	 * @return String containing all text in the editor in XHTML
	 */
	public String getEditorText() {
		return xhtml(textArea.getText());
	}

}
