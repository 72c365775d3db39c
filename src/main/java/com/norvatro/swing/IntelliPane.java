/*
 * A read-only HTML pane that fills the numbered MessageFormat placeholders in its text with
 * underlined words, each optionally preceded by an icon, and shows a tooltip for the word under
 * the mouse. applyReplacements builds the HTML and records each word's start and end model
 * positions on its IntelliInfo. ToolTipListener maps the mouse point to a model position, and
 * getIntelliInfo finds the entry that covers it. New text or new infos rebuild the content.
 */
package com.norvatro.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.text.MessageFormat;

import javax.swing.JEditorPane;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class IntelliPane extends JEditorPane {
	private String text;
	private String parsedText;
	private IntelliInfo[] intelliInfos;


    public IntelliPane(String text, IntelliInfo[] intelliInfos) {
    	this.text = text;
    	this.intelliInfos = intelliInfos;
        // The HTML kit must be set before updateStyleSheet and applyReplacements run, because both
        // of them use it.
        setEditorKit(new HTMLEditorKitEx());
        addMouseMotionListener(new ToolTipListener());
        updateStyleSheet();
        applyReplacements();
        setEditable(false);
        setOpaque(false);

        final EditorKit editorKit = getEditorKit();

        if(editorKit instanceof HTMLEditorKit) {
            StyleSheet css =  ((HTMLEditorKit)editorKit).getStyleSheet();
            css.addRule("img {vertical-align: text-bottom;}");
        }
    }



	@Override
    public void setText(String text) {
		this.text = text;
		applyReplacements();
    }

	public void setIntelliInfos(IntelliInfo[] intelliInfos) {
		this.intelliInfos = intelliInfos;
		applyReplacements();
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		updateStyleSheet();
	}

	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);
		updateStyleSheet();
	}

	@Override
    public JToolTip createToolTip() {
		final JMultiLineToolTip tip = new JMultiLineToolTip();
		tip.setComponent(this);
		
        return tip;
    }

	/**
	 * Each call adds one more rule built from the current font and color; older rules are not
	 * removed.
	 */
	private void updateStyleSheet() {
		final EditorKit editorKit = getEditorKit();
		
		if(editorKit instanceof HTMLEditorKit) {
			StyleSheet css = ((HTMLEditorKit)editorKit).getStyleSheet();
			css.addRule(SwingUtil.displayPropertiesToCSS(getFont(), getForeground()));
		}
	}

	private void applyReplacements() {
        // Placeholder {i} belongs to intelliInfos[i], and the offsets assume the placeholders
        // appear in the text in index order.
        String[] replacements = new String[intelliInfos.length];
        int replacedLength = 0;
        for (int i = 0; i < intelliInfos.length; i++) {
			final IntelliInfo intelliInfo = intelliInfos[i];
            boolean hasIcon = intelliInfo.getIconPath()!=null;
            String replacement = "";
			if(hasIcon) {
				replacement = "<img src='"+intelliInfo.getIconPath()+"'> ";
			}
			replacement = replacement+"<u>"+intelliInfo.getText()+"</u>";
			replacements[i] = replacement;

            final String formatString = "{"+i+"}";
            final int formatIndex = text.indexOf(formatString);
            // The loop stops at the first missing placeholder, and the remaining entries keep
            // their earlier indices, which are -1 for new entries.
            if(formatIndex==-1) {
                break;
            }

			// For the text 'Use {0} now' and an entry 'Foo' without an icon, formatIndex is 4,
			// start is 4 and end is 7, and replacedLength grows by 3 - 3 = 0. With an icon, end
			// and the shift each grow by 2 more.
			intelliInfo.setStartIndex(replacedLength + formatIndex);
			intelliInfo.setEndIndex(replacedLength + formatIndex + intelliInfo.getText().length() + (hasIcon ? 2 : 0));

			replacedLength+=intelliInfo.getText().length() - formatString.length() + (hasIcon ? 2 : 0);
		}

		// MessageFormat treats single quotes in text as quoting, so a literal apostrophe in text
		// has to be written twice.
		parsedText = MessageFormat.format(text, (Object[])replacements);

		super.setText(parsedText);
	}

	/**
	 * An entry matches when start < pos <= end. The scan stops at the first entry whose start is
	 * -1 and passes over entries whose end is before pos.
	 */
	public IntelliInfo getIntelliInfo(int pos) {
		IntelliInfo result=null;
		for (IntelliInfo intelliInfo : intelliInfos) {
			if(intelliInfo.getStartIndex()==-1) {
				break;
			}
			if(intelliInfo.getStartIndex()<pos) {
				// The loop does not stop at a match, so when ranges overlap, the last matching
				// entry wins.
				if(intelliInfo.getEndIndex()<pos) continue;
				
				result = intelliInfo;
			}
		}

		return result;
	}

	private class ToolTipListener implements MouseMotionListener {
        /**
         * Holds the shared ToolTipManager dismiss delay that is saved while the pointer is over an
         * entry, or -1 when no delay is saved.
         */
        private int dismissDelay = -1;

		public ToolTipListener() {
		}

		public void mouseDragged(MouseEvent e) {
		}

		public void mouseMoved(MouseEvent e) {
			int pos = IntelliPane.this.viewToModel(e.getPoint());
			IntelliInfo intelliInfo = getIntelliInfo(pos);
            if(intelliInfo==null) {
				setToolTipText(null);
                if(dismissDelay!=-1) {
                    ToolTipManager.sharedInstance().setDismissDelay(dismissDelay);
                    dismissDelay = -1;
                }
            } else {
                if(dismissDelay==-1) {
                    dismissDelay = ToolTipManager.sharedInstance().getDismissDelay();
                    // Raising the shared delay to Integer.MAX_VALUE keeps the tooltip open while
                    // the pointer stays on the entry. This affects every component until the delay
                    // is restored when the pointer leaves.
                    ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
                }

				setToolTipText(intelliInfo.getToolTipText());
			}
		}
	}

	public static class IntelliInfo {
		private String iconPath;
		private String text;
		private String toolTipText;

		/**
		 * -1 marks an entry that has not been placed in the text, and getIntelliInfo stops
		 * scanning at the first such entry.
		 */
		private int startIndex = -1;
		private int endIndex = -1;

		public IntelliInfo(String text, String toolTipText) {
			this.text = text;
			this.toolTipText = toolTipText;
		}

		public IntelliInfo(String iconPath, String text, String toolTipText) {
			this.iconPath = iconPath;
			this.text = text;
			this.toolTipText = toolTipText;
		}

		public String getIconPath() {
			return iconPath;
		}

		public void setIconPath(String iconPath) {
			this.iconPath = iconPath;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getToolTipText() {
			return toolTipText;
		}

		public void setToolTipText(String toolTipText) {
			this.toolTipText = toolTipText;
		}

		int getStartIndex() {
			return startIndex;
		}

		void setStartIndex(int startIndex) {
			this.startIndex = startIndex;
		}

		int getEndIndex() {
			return endIndex;
		}

		void setEndIndex(int endIndex) {
			this.endIndex = endIndex;
		}
	}
}
