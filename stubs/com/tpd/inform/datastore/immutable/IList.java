// Stand-in for the arrays' client API: the read-only list that the cache and the task manager return.
package com.tpd.inform.datastore.immutable;

import java.util.Collection;

@FunctionalInterface
public interface IList<E> extends Iterable<E> {

	default boolean isEmpty() {
		return !iterator().hasNext();
	}

	default void addTo(Collection<? super E> target) {
		forEach(target::add);
	}
}
