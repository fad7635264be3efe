package de.elmenex.messeapp.core.magazine.webloader.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One article of an edition's package JSON. A missing value stays null, and EditionLoader then
 * keeps the article's current value; words are the article's search words.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleJson {
    public String id;
    public String title;
    public String subtitle;
    public String maintopic;
    public String maintopiccolor;
    public String link;
    public String html;
    public String[] words;
}
