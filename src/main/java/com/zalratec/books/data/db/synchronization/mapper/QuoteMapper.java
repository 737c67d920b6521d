/*
 * Converts quotes between stored entities and sync DTOs, copying length, both positions, selected
 * text, user comment, color and the shared sync fields.
 */
package com.zalratec.books.data.db.synchronization.mapper;

import android.util.Log;

import androidx.annotation.NonNull;

import com.zalratec.books.data.db.Quote;
import com.zalratec.books.data.db.synchronization.dto.QuoteSyncDto;
import com.zalratec.books.gui.misc.QuoteColor;

public class QuoteMapper extends AbstractDtoMapper<Quote, QuoteSyncDto> {
	@Override
	public QuoteSyncDto toDto(@NonNull Quote sourceEntity) {
		QuoteSyncDto quoteSyncDto = new QuoteSyncDto();
		quoteSyncDto.setCreationDate(sourceEntity.getCreationDate());
		quoteSyncDto.setLastUpdate(sourceEntity.getLastUpdate());
		quoteSyncDto.setUuid(sourceEntity.getUuid());
		quoteSyncDto.setDeleted(sourceEntity.getDeleted());
		quoteSyncDto.setLength(sourceEntity.getLength());
		quoteSyncDto.setPosition(sourceEntity.getPosition());
		quoteSyncDto.setSelectedText(sourceEntity.getSelectedText());
		quoteSyncDto.setUserComment(sourceEntity.getUserComment());
		quoteSyncDto.setQuoteColor(sourceEntity.getQuoteColor());
		quoteSyncDto.setPositionWeb(sourceEntity.getPositionWeb());

		return quoteSyncDto;
	}

	@Override
	public Quote toEntity(@NonNull QuoteSyncDto sourceQuoteDto) {
		Quote quote = new Quote();
		quote.setLength(sourceQuoteDto.getLength());
		quote.setSelectedText(sourceQuoteDto.getSelectedText());
		quote.setPosition(sourceQuoteDto.getPosition());
		quote.setPositionWeb(sourceQuoteDto.getPositionWeb());
		quote.setUserComment(sourceQuoteDto.getUserComment());

		quote.setDeleted(sourceQuoteDto.isDeleted());
		quote.setUuid(sourceQuoteDto.getUuid());
		quote.setCreationDate(sourceQuoteDto.getCreationDate());
		quote.setLastUpdate(sourceQuoteDto.getLastUpdate());

		try {
			// A null color falls back to the default color. If this line throws
			// IllegalArgumentException, the error is only logged and the quote is still returned
			// without a color set here, so one bad color does not stop the conversion.
			quote.setQuoteColor(sourceQuoteDto.getQuoteColor() != null ? sourceQuoteDto.getQuoteColor() : QuoteColor.getDefaultColor());
		} catch (IllegalArgumentException e) {
			Log.e(QuoteMapper.class.getSimpleName(), "Wrong color name");
		}

		return quote;
	}
}
