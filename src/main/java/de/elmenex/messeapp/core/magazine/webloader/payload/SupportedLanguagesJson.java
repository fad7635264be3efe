package de.elmenex.messeapp.core.magazine.webloader.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The language codes editions are offered in, e.g. ["de", "en"].
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportedLanguagesJson {
    public List<String> supportedLanguages;
}
