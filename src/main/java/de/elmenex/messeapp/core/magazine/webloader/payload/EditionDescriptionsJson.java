package de.elmenex.messeapp.core.magazine.webloader.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of editions offered in one language.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EditionDescriptionsJson {
    public List<EditionJson> pdfDescriptions = new ArrayList<>();
}
