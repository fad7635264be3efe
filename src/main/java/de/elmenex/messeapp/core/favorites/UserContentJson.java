package de.elmenex.messeapp.core.favorites;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One favourite or note as the favourites sync exchanges it. kind names the entity type
 * ("organization", "product", ...), lastModified is a formatted timestamp, text is a note's text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserContentJson {
	public String id;
	public String kind;
	public String lastModified;
	public boolean deleted;
	public String text;
}
