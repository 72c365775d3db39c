/*
 * Stand-in for a SwingX class that is in no SwingX release on Maven Central (org.swinglabs:swingx
 * 0.9 to 1.6 lack it); the rest of SwingX comes from swingx 0.9.2. Only the members the assistant
 * uses.
 */
package org.jdesktop.swingx;

import java.awt.Component;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Explorer-like view of a {@link ListViewModel}: a scrollable {@link JXTable} whose cells show the
 * model's display values and tooltips, the first model column with the row's icon. In
 * {@link Mode#Details} the rows have small icons under a column header; in {@link Mode#Icon}
 * the header is hidden and the rows are high enough for the large icons, with the text below
 * the icon. Columns that have a renderer of their own keep it.
 *
 * Mouse and key listeners added to the view hear the table as well.
 */
public class JXListView extends JScrollPane {
	public enum Mode {
		Details, Icon
	}

	private final JXTable table;
	private final ListViewRenderer renderer = new ListViewRenderer();
	private Mode mode = Mode.Details;

	public JXListView() {
		table = new JXTable() {
			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				TableCellRenderer own = getColumnModel().getColumn(column).getCellRenderer();
				return own != null ? own : renderer;
			}
		};
		setViewportView(table);
		// The header viewport is made here rather than when the table is first shown, so the
		// mode can hide it before that.
		setColumnHeaderView(table.getTableHeader());
	}

	public JXTable getTable() {
		return table;
	}

	public ListSelectionModel getSelectionModel() {
		return table.getSelectionModel();
	}

	/**
	 * Selected rows as view indexes.
	 */
	public int[] getSelectedRows() {
		return table.getSelectedRows();
	}

	/**
	 * Shows the model; null shows an empty table.
	 *
	 * @param sortable whether a click on a column header sorts the rows
	 */
	public void setModel(ListViewModel model, boolean sortable) {
		table.setModel(model != null ? model : new DefaultTableModel());
		table.setSortable(sortable);
		applyMode();
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		applyMode();
	}

	private void applyMode() {
		getColumnHeader().setVisible(mode == Mode.Details);
		int iconHeight = 16;
		if (mode == Mode.Icon && table.getModel() instanceof ListViewModel) {
			ListViewModel model = (ListViewModel) table.getModel();
			iconHeight = 32;
			for (int row = 0; row < model.getRowCount(); row++) {
				ImageIcon icon = model.getLargeIcon(row);
				if (icon != null) {
					iconHeight = Math.max(iconHeight, icon.getIconHeight());
				}
			}
			iconHeight += table.getFontMetrics(table.getFont()).getHeight();
		}
		table.setRowHeight(Math.max(iconHeight, table.getFontMetrics(table.getFont()).getHeight()) + 2);
		revalidate();
		repaint();
	}

	@Override
	public synchronized void addMouseListener(MouseListener l) {
		super.addMouseListener(l);
		// Called by the JScrollPane constructor before the table exists.
		if (table != null) {
			table.addMouseListener(l);
		}
	}

	@Override
	public synchronized void addKeyListener(KeyListener l) {
		super.addKeyListener(l);
		if (table != null) {
			table.addKeyListener(l);
		}
	}

	private class ListViewRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			if (!(t.getModel() instanceof ListViewModel)) {
				return super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
			}
			ListViewModel model = (ListViewModel) t.getModel();
			int modelRow = t.convertRowIndexToModel(row);
			int modelColumn = t.convertColumnIndexToModel(column);
			JLabel label = (JLabel) super.getTableCellRendererComponent(t,
					model.getDisplayValue(modelRow, modelColumn), isSelected, hasFocus, row, column);
			label.setToolTipText(model.getToolTipText(modelRow, modelColumn));
			boolean large = mode == Mode.Icon;
			label.setIcon(modelColumn == 0 ? (large ? model.getLargeIcon(modelRow) : model.getSmallIcon(modelRow)) : null);
			label.setHorizontalTextPosition(large ? SwingConstants.CENTER : SwingConstants.TRAILING);
			label.setVerticalTextPosition(large ? SwingConstants.BOTTOM : SwingConstants.CENTER);
			label.setHorizontalAlignment(large && modelColumn == 0 ? SwingConstants.CENTER : SwingConstants.LEADING);
			return label;
		}
	}
}
