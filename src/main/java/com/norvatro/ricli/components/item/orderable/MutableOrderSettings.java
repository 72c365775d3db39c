/*
 * Order settings that can grow by adding entries at the end or at the front.
 */
package com.norvatro.ricli.components.item.orderable;

import java.util.Collection;

public interface MutableOrderSettings extends OrderSettings {

	void append(OrderSetting orderSetting);

	void appendAll(Collection<? extends OrderSetting> orderSettings);

	void prepend(OrderSetting orderSetting);

}
