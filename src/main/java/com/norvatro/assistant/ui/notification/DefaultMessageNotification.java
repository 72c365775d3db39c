package com.norvatro.assistant.ui.notification;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Stack;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class DefaultMessageNotification extends DefaultNotification
{
	/**
	 * Also used by ProgressNotificationImpl for its message pane and its stylesheet rules.
	 */
	public static final Font MESSAGE_FONT = new Font("Tahoma", Font.PLAIN, 11);

	private FormLayout layout;

	private JPanel panel;

	public DefaultMessageNotification(String title, String message, Image icon)
	{
		// Uses a content column 200 pixels wide.
		this(title, message, icon, 200);
	}

	public DefaultMessageNotification(String title, String message, Image icon, int width)
	{
		super(title, icon);

		// Puts a growing content column of the given pixel width between 2px margins, and one
		// top-aligned growing row between 2px margins; for example, width 300 gives
		// "2px,300px:g,2px".
		layout = new FormLayout("2px," + width + "px:g,2px", "2px,top:p:g,2px");

		final PanelBuilder builder = new PanelBuilder(layout);
		final CellConstraints cc = new CellConstraints();

		JTextPane messagePane = new JTextPane();
		messagePane.setMinimumSize(new Dimension(200, 20));
		messagePane.setOpaque(false);
		messagePane.setFont(MESSAGE_FONT);
		messagePane.setEditable(false);

		// Cell (2,2) is the one cell inside the margin columns and rows.
		builder.add(messagePane, cc.xy(2, 2));

		panel = builder.getPanel();

		// Must run before display(), which throws until initBodyPanel has finished.
		initBodyPanel(panel);

		// Parses the simple HTML message into the text pane, supporting only bold and italic.
		SimpleParser parser = new SimpleParser(messagePane.getDocument());
		// Wraps a message that does not start with "<body>" in body tags; a null message throws
		// here.
		if (!message.startsWith("<body>"))
		{
			message = "<body>" + message + "</body>";
		}
		Reader reader = new StringReader(message);
		try
		{
			// Parsing runs synchronously and fills the document as it goes; passing true ignores
			// any charset directive, and errors the parser reports turn into RuntimeExceptions
			// through handleError.
			new ParserDelegator().parse(reader, parser, true);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}

		// pack() ran in initBodyPanel before any text existed, so the size is taken again now that
		// the pane holds the message.
		setSize(getPreferredSize());
	}

	private class SimpleParser extends HTMLEditorKit.ParserCallback
	{
		private int tabLevel = 1;

		/**
		 * Holds one entry per start tag, true for tags the parser implied itself; each end tag
		 * pops one entry, so start and end events must pair up.
		 */
		private Stack<Boolean> ignore = new Stack<Boolean>();

		private final Document doc;

		/**
		 * Holds the current style, changed in place by tags and applied to each inserted run.
		 */
		private SimpleAttributeSet attrs = new SimpleAttributeSet();

		private SimpleParser(Document doc)
		{
			super();
			this.doc = doc;
		}

		@Override
		public void handleComment(char[] data, int pos)
		{
			// Nothing to do
		}

		@Override
		public void handleEndOfLineString(String eol)
		{
			// Nothing to do
		}

		@Override
		public void handleEndTag(HTML.Tag tag, int pos)
		{
			// Pops before the early return so the stack stays in step even for implied tags.
			if (ignore.pop().booleanValue())
			{
				return;
			}

			if (HTML.Tag.B == tag)
			{
				// Text after a closing B is no longer bold.
				StyleConstants.setBold(attrs, false);
			}

			if (HTML.Tag.I == tag)
			{
				StyleConstants.setItalic(attrs, false);
			}

			tabLevel--;

		}

		@Override
		public void handleError(String errorMsg, int pos)
		{
			// Any error the parser reports aborts construction, with the parse position in the
			// message.
			throw new RuntimeException("Error in Simple HTML Parser at pos: " + pos + ": " + errorMsg);
		}

		@Override
		public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos)
		{
			// Not used
		}

		@Override
		public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos)
		{
			// The parser marks the tags it adds on its own to complete the structure with IMPLIED;
			// those tags leave the style unchanged.
			Boolean implied = (Boolean) attributes.getAttribute(IMPLIED);
			boolean implied2 = (implied != null && implied.booleanValue());
			// Pushes before returning so the matching end tag always finds an entry.
			ignore.push(Boolean.valueOf(implied2));

			if (implied2)
			{
				return;
			}

			if (HTML.Tag.B == tag)
			{
				StyleConstants.setBold(attrs, true);
			}

			if (HTML.Tag.I == tag)
			{
				StyleConstants.setItalic(attrs, true);
			}

		}

		@Override
		public void handleText(char[] data, int pos)
		{
			try
			{
				// Always inserts at the end of the document, so runs appear in parse order with
				// the style active at that moment.
				doc.insertString(doc.getLength(), new String(data), attrs);
			}
			catch (BadLocationException e)
			{
				throw new RuntimeException(e);
			}
		}
	}
}
