package de.elmenex.messeapp.core.favorites;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's changes for the client, and the server time when they were sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoriteSyncResponse {
	public String currentTime;
	public List<UserContentJson> favorites = new ArrayList<>();
	public List<UserContentJson> notes = new ArrayList<>();
}
