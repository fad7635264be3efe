/*
 * Parses a JSON array of exactly two numbers into a two-element ArrayList<Double> for Jackson; any
 * other input, or a null parser, ends in an IOException.
 */
package app.geo;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.ArrayNode;

import kotlin.collections.CollectionsKt;

import java.io.IOException;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GeoPointDeserializer extends StdDeserializer<ArrayList<Double>> {
	public GeoPointDeserializer() {
		// The raw ArrayList class is passed because Java has no class literal for a parameterized
		// type.
		super(ArrayList.class);
	}

	@NotNull
	@Override
	public ArrayList<Double> deserialize(@Nullable final JsonParser p, @Nullable final DeserializationContext ctxt)
	        throws IOException {
		if (p != null) {
			ArrayNode geoNode = p.readValueAsTree();
			// Integers count as numbers and are widened, so [7, 51] gives [7.0, 51.0], while [7]
			// or ["7", 51] is rejected.
			if (geoNode != null && (geoNode.size() != 2 || !geoNode.get(0).isNumber() || !geoNode.get(1).isNumber())) {
				geoNode = null;
			}
			if (geoNode != null) {
				return CollectionsKt.arrayListOf(new Double[]{geoNode.get(0).asDouble(), geoNode.get(1).asDouble()});
			}
		}
		throw new IOException("geo points must have exactly 1 coordinate consisting of 2 double values (longitude, " +
		                      "latitude)");
	}
}
