package com.norvatro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvatro.assistant.ui.filesystem.dialog.filters.ExtensionStringBuilder;
import com.norvatro.util.math.BitMask;
import com.norvatro.vetoable.ObservableList;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier.EventListenerLevel;
import com.norvatro.vetoable.api.NonVetoListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UtilRulesTest {

	private static final ItemSelector<Integer> EVEN = new ItemSelector<Integer>() {
		public boolean match(Integer item) {
			return item % 2 == 0;
		}
	};

	@Test
	public void stringListBuilderJoinsWithItsSeparator() {
		List<String> extensions = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			extensions.add("e" + i);
		}
		assertEquals("*.e1, *.e2, *.e3, *.e4, *.e5, *.e6, *.e7, *.e8, *.e9, ...",
				ExtensionStringBuilder.getExtensionsString(extensions));

		StringListBuilder builder = new StringListBuilder(" OR ");
		assertTrue(builder.isEmpty());
		assertEquals("", builder.toString());
		assertEquals("a OR b", builder.append("a").append(null).append("b").toString());
		assertEquals(2, builder.size());
	}

	@Test
	public void bitMaskReadsAndChangesOnlyTheGivenBits() {
		BitMask mask = new BitMask(9);
		assertTrue(mask.get(1) && mask.get(8) && mask.get(9));
		assertFalse(mask.get(2) || mask.get(3));

		mask = new BitMask(127);
		mask.set(0x10, false);
		assertEquals(111, mask.get());
		mask.set(0x100, true);
		mask.set(1, true);
		assertEquals(0x16f, mask.get());
	}

	@Test
	public void collectionsUtilSelectsFiltersAndStops() {
		List<Integer> numbers = new ArrayList<Integer>(Arrays.asList(5, 2, 4, 2, 1, 6));
		assertEquals(Arrays.asList(2, 4, 2, 6), CollectionsUtil.selectItems(numbers, EVEN));
		assertEquals(6, numbers.size());

		CollectionsUtil.filterDuplicates(numbers);
		assertEquals(Arrays.asList(5, 2, 4, 1, 6), numbers);
		CollectionsUtil.filterCollection(numbers, EVEN);
		assertEquals(Arrays.asList(2, 4, 6), numbers);
		CollectionsUtil.deleteFromCollection(numbers, new ItemSelector<Integer>() {
			public boolean match(Integer item) {
				return item > 3;
			}
		});
		assertEquals(Arrays.asList(2), numbers);

		Integer[] merged = CollectionsUtil.mergeArrays(new Integer[] { 1, 2 }, new Integer[] { 3 }, Integer.class);
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(merged));
		assertEquals(2, CollectionsUtil.arraySearch(merged, 3));
		assertEquals(-1, CollectionsUtil.arraySearch(merged, 4));

		final List<Integer> visited = new ArrayList<Integer>();
		CollectionsUtil.forEach(Arrays.asList(1, 3, 4, 5, 6), new FilteredForEachTask<Integer>(EVEN, new ForEachTask<Integer>() {
			public void execute(Integer element) throws Break {
				visited.add(element);
				throw new Break();
			}
		}));
		assertEquals(Arrays.asList(4), visited);
	}

	@Test
	public void observableListNotifiesLowerLevelsFirst() {
		final List<String> order = new ArrayList<String>();
		ObservableList list = new ObservableList();
		NonVetoListener<?> low = recorder("low", order);
		NonVetoListener<?> moved = recorder("moved", order);
		list.addNonVetoListener(EventListenerLevel.LOW, low);
		list.addNonVetoListener(EventListenerLevel.MAXIMUM, recorder("max", order));
		list.addNonVetoListener(EventListenerLevel.DEFAULT, recorder("default1", order));
		list.addNonVetoListener(EventListenerLevel.MINIMUM, moved);
		list.addNonVetoListener(EventListenerLevel.DEFAULT, recorder("default2", order));
		list.addNonVetoListener(EventListenerLevel.HIGH, moved);
		list.removeNonVetoListener(low);

		list.notifyNonVetoListeners(new ChangeObject<Object>("changed", ObservableType.MODIFIED));
		assertEquals(Arrays.asList("default1", "default2", "moved", "max"), order);
	}

	private static NonVetoListener<Object> recorder(final String name, final List<String> order) {
		return new NonVetoListener<Object>() {
			public void update(ChangeObject<Object> changeObject) {
				order.add(name);
			}
		};
	}
}
