package com.norvatro.echo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvatro.echo.app.layout.CardPaneLayoutData;
import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.echo.app.tree.ModelAwareDefaultMutableTreeNode;
import com.norvatro.ricli.components.item.pagable.impl.InMemoryPagedItemModel;
import com.norvatro.ricli.components.item.selection.impl.DefaultItemSelectionModel;
import com.norvatro.ricli.components.tree.AbstractLazyMutableTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.Label;
import nextapp.echo.extras.app.event.TreeModelEvent;
import nextapp.echo.extras.app.event.TreeModelListener;

import org.junit.Test;

public class EchoAppRulesTest {

	/** Records the model events as "kind path indices". */
	private static class Recorder implements TreeModelListener {
		final List<String> events = new ArrayList<String>();

		private void add(String kind, TreeModelEvent e) {
			StringBuilder s = new StringBuilder(kind);
			for (Object node : e.getPath()) {
				s.append(' ').append(node);
			}
			if (e.getChildIndices() != null) {
				for (int index : e.getChildIndices()) {
					s.append(" #").append(index);
				}
			}
			events.add(s.toString());
		}

		public void treeNodesChanged(TreeModelEvent e) {
			add("changed", e);
		}

		public void treeNodesAdded(TreeModelEvent e) {
			add("added", e);
		}

		public void treeNodesRemoved(TreeModelEvent e) {
			add("removed", e);
		}

		public void treeStructureChanged(TreeModelEvent e) {
			add("structure", e);
		}
	}

	@Test
	public void treeModelReportsWhereNodesChange() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		DefaultTreeModel model = new DefaultTreeModel(root);
		Recorder recorder = new Recorder();
		model.addTreeModelListener(recorder);

		DefaultMutableTreeNode a = new DefaultMutableTreeNode("a");
		model.insertNodeInto(a, root, 0);
		ModelAwareDefaultMutableTreeNode b = new ModelAwareDefaultMutableTreeNode(model, "b");
		model.insertNodeInto(b, root, 1);
		DefaultMutableTreeNode c = new DefaultMutableTreeNode("c");
		b.add(c);
		b.setUserObject("B");
		model.removeNodeFromParent(a);

		assertEquals(5, recorder.events.size());
		assertEquals("added root #0", recorder.events.get(0));
		assertEquals("added root #1", recorder.events.get(1));
		assertEquals("added root b #0", recorder.events.get(2));
		assertEquals("changed root #1", recorder.events.get(3));
		assertEquals("removed root #0", recorder.events.get(4));
		assertSame(b, model.getChild(root, 0));
		assertNull(a.getParent());
		assertArrayEquals(new Object[] { root, b, c }, c.getPath());

		// A node added elsewhere leaves its old parent; a node cannot be put below itself.
		a.add(c);
		assertEquals(0, b.getChildCount());
		assertSame(a, c.getParent());
		try {
			c.add(a);
			fail("an ancestor was made a child");
		} catch (IllegalArgumentException expected) {
			assertSame(a, c.getParent());
		}
		// A node that allows no children refuses them.
		try {
			new DefaultMutableTreeNode("leaf", false).add(new DefaultMutableTreeNode("x"));
			fail("a leaf took a child");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void lazyNodeLoadsItsChildrenOnceOnFirstAccess() {
		DefaultTreeModel model = new DefaultTreeModel(null);
		final int[] loads = new int[1];
		AbstractLazyMutableTreeNode node = new AbstractLazyMutableTreeNode(model, "dir") {
			@Override
			protected void loadChildren() {
				loads[0]++;
				add(new DefaultMutableTreeNode("child"));
			}
		};
		model.setRoot(node);
		assertEquals(0, loads[0]);
		assertFalse(model.isLeaf(node));
		assertEquals(1, model.getChildCount(node));
		assertEquals(1, node.getChildCount());
		assertEquals(1, loads[0]);

		AbstractLazyMutableTreeNode leaf = new AbstractLazyMutableTreeNode(model, "file", false) {
			@Override
			protected void loadChildren() {
				loads[0]++;
			}
		};
		assertTrue(leaf.isLeaf());
		assertEquals(1, loads[0]);
	}

	@Test
	public void canvasAndCardPaneKeepTheirChildrenApartByLayoutData() {
		TitledCanvas canvas = new TitledCanvas(new Label("title"));
		Label header1 = new Label("h1");
		Label header2 = new Label("h2");
		canvas.addHeaderComponent(header1);
		canvas.addHeaderComponent(header2);
		Label content = new Label("content");
		canvas.setContentComponent(content);
		Label newTitle = new Label("new title");
		canvas.setTitleComponent(newTitle);

		assertSame(newTitle, canvas.getTitleComponent());
		assertSame(content, canvas.getContentComponent());
		assertEquals(2, canvas.getHeaderComponentCount());
		assertEquals(4, canvas.getComponentCount());
		canvas.removeHeaderComponents();
		assertEquals(0, canvas.getHeaderComponentCount());
		assertEquals(2, canvas.getComponentCount());

		CardPane cards = new CardPane();
		Component card = new Label("card");
		card.setLayoutData(new CardPaneLayoutData("first"));
		assertTrue(cards.isValidChild(card));
		Component anonymous = new Label("no id");
		anonymous.setLayoutData(new CardPaneLayoutData(null));
		assertFalse(cards.isValidChild(anonymous));
		assertFalse(cards.isValidChild(new Label("no layout data")));
	}

	/** Ctrl-click deselecting one of two selected rows leaves only the other row selected. */
	@Test
	public void multipleSelectionShrinksToTheGivenItems() {
		DefaultItemSelectionModel<String> selection = new DefaultItemSelectionModel<String>();
		selection.setAllowsMultipleSelections(true);
		selection.setSelectedItems(Arrays.asList("a", "b"));
		selection.setSelectedItems(Arrays.asList("b"));

		assertEquals(Arrays.asList("b"), selection.getSelectedItems());
		assertEquals("b", selection.getLastSelectedItem());
	}

	/** Removing items on the last page moves back to the last page that still has items. */
	@Test
	public void removingItemsOnTheLastPageShowsTheLastFilledPage() {
		List<Integer> items = new ArrayList<Integer>();
		for (int i = 0; i < 50; i++) {
			items.add(i);
		}
		InMemoryPagedItemModel<Integer> model = new InMemoryPagedItemModel<Integer>(new ArrayList<Integer>(items));
		model.nextPage();
		model.nextPage();
		model.removeItems(items.subList(10, 50));

		assertEquals(0, model.getPageOffset());
		assertEquals(items.subList(0, 10), model.getItems());
	}
}
