package com.galtafen.trackermodule.util;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Stores a boolean as 'Y' or 'N'; a NULL column reads as false.
 */
@Converter
public class BooleanYNConverter implements AttributeConverter<Boolean, String> {

    @Override
    public String convertToDatabaseColumn(Boolean attribute) {
        return Boolean.TRUE.equals(attribute) ? "Y" : "N";
    }

    @Override
    public Boolean convertToEntityAttribute(String dbData) {
        return "Y".equals(dbData);
    }
}
