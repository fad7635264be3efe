package de.elmenex.messeapp.core.magazine.webloader.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * An edition as the edition descriptions list and the edition's own package JSON give it. Only the
 * package JSON carries the articles.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EditionJson {
    public String id;
    public String titlelong;
    public String titleshort;
    public String subtitle;
    public String maintopic;
    public String previewimage;
    public String image;
    public String packagejson;
    public String zipPackage;
    /** Download size of the zip package in bytes. */
    public Long size;
    public String pdf;
    public List<ArticleJson> articles;
}
