/*
 * Pairs a possibly absent value with the DataType of its source; null data becomes an empty
 * Optional.
 */
package com.prilano.library.data;

import java9.util.Optional;

@SuppressWarnings({"WeakerAccess", "OptionalUsedAsFieldOrParameterType"})
public class RepositoryResult<T> {

	public final Optional<T> data;
	public final DataType dataType;

	public RepositoryResult(T data, DataType dataType) {
		this.data = Optional.ofNullable(data);
		this.dataType = dataType;
	}

}
