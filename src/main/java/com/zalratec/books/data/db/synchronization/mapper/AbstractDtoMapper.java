/*
 * Base for two-way converters between a stored entity and its sync DTO. Subclasses supply the
 * single-item conversions, and the list overloads loop over them.
 */
package com.zalratec.books.data.db.synchronization.mapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDtoMapper<Entity, Dto> {
	public abstract Dto toDto(@NonNull Entity sourceEntity);

	public abstract Entity toEntity(@NonNull Dto sourceEntity);

	/**
	 * A null list gives a new empty list, and null elements are skipped, so the result may be
	 * shorter than the input; element order is kept.
	 */
	public List<Dto> toDto(@Nullable List<Entity> list) {
		if (list == null) {
			return new ArrayList<>();
		}

		List<Dto> dtoList = new ArrayList<>();
		for (Entity entity : list) {
			if(entity != null) {
				dtoList.add(toDto(entity));
			}
		}

		return dtoList;
	}

	/**
	 * Follows the same null and order rules as the list toDto, in the other direction.
	 */
	public List<Entity> toEntity(@Nullable List<Dto> list) {
		if (list == null) {
			return new ArrayList<>();
		}

		List<Entity> entityList = new ArrayList<>();
		for (Dto dto : list) {
			if(dto != null) {
				entityList.add(toEntity(dto));
			}
		}

		return entityList;
	}
}
