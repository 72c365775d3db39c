/*
 * A non-opaque panel that pairs a label with one text field, exposing narrow accessors through
 * which controllers read and set the field text, attach key or action listeners, and change the
 * field background or label text.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileNamePanel extends JPanel {

  private JTextField fileNameField;
  private JLabel fileNameLabel;

  public FileNamePanel() {
    initComponents();
  }

  protected void addNameFieldKeyListener(KeyListener keyAdapter) {
    fileNameField.addKeyListener(keyAdapter);
  }


  protected String getNameFieldText() {
     return fileNameField.getText();
   }

  protected void setFieldText(String text) {
    fileNameField.setText(text);
  }

  protected void setNameFieldBackground(Color color) {
    fileNameField.setBackground(color);
  }

  protected void setLabelText(String text) {
    fileNameLabel.setText(text);
  }

  private void initComponents() {
    setOpaque(false);
    // Three columns: the label at its preferred width, a fixed 10px gap, then a column that fills
    // and grows with the panel's width; each append places its component and moves past the gap,
    // so the field lands in the growing column.
    FormLayout formLayout =
        new FormLayout(
            "p, 10px, f:p:g",
            "p"
        );

    // The builder lays out directly into this panel, so both components become its children.
    DefaultFormBuilder builder = new DefaultFormBuilder(formLayout, this);
    builder.getPanel().setOpaque(false);
    fileNameLabel = new JLabel();
    builder.append(fileNameLabel);
    fileNameField = new JTextField();
    builder.append(fileNameField);
  }

  public void addNameFieldActionListener(ActionListener actionListener) {
    fileNameField.addActionListener(actionListener);
  }

  public void setNameFieldText(String getNameFieldText) {
    fileNameField.setText(getNameFieldText);
  }

}
