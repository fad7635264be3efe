/*
 * Reads XML through a pull parser with helpers that walk the event stream by element name.
 * setInput must run before any other helper, since they all read the parser field it sets. Each
 * helper leaves the parser on a known event, so a subclass can chain them: findNextTag or
 * skipUntilStartTag to reach a start tag, then readTextElement to take its text and move past its
 * end tag.
 */
package de.elmenex.messeapp.core.update;

import de.elmenex.messeapp.core.tools.CoreUtils;

import app.text.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BaseXmlParser {

	protected XmlPullParser parser;

	/**
	 * Returns null instead of throwing when no file exists at the path.
	 */
	public static Reader openReader(String path) throws IOException {

		File file = new File(path);
		if (!file.exists()) {
			return null;
		}

		final InputStream is = CoreUtils.wrapBomStream(new FileInputStream(file));
		return new BufferedReader(new InputStreamReader(is, "UTF-8"), 4096);
	}

	protected void setInput(Reader reader) throws IOException, XmlPullParserException {

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);

		parser = factory.newPullParser();
		parser.setInput(reader);
	}

	protected boolean isEndOfDocument() throws XmlPullParserException {
		return parser.getEventType() == XmlPullParser.END_DOCUMENT;
	}

	protected boolean isEndTagNamed(final String name) throws XmlPullParserException {
		return parser.getEventType() == XmlPullParser.END_TAG && name.equals(parser.getName());
	}

	protected boolean isStartTagNamed(String name) throws XmlPullParserException {
		return parser.getEventType() == XmlPullParser.START_TAG && name.equals(parser.getName());
	}

	protected boolean isStartTagAny(String... names) throws XmlPullParserException {

		if (parser.getEventType() == XmlPullParser.START_TAG) {
			for (String name : names) {
				if (name.equals(parser.getName())) return true;
			}
		}

		return false;
	}

	/**
	 * Call with the parser on the start tag of name; an empty element such as <a></a> yields ""
	 * because the next event is END_TAG.
	 */
	protected String readTextElement(final String name) throws XmlPullParserException, IOException {

		final int next = parser.next();
		final String text = !isEndOfDocument() && next == XmlPullParser.TEXT ? StringUtils.clean(parser.getText()) : "";

		skipToEndTag(name);

		return text;
	}

	/**
	 * Stops at the first end tag with this name, so a nested element of the same name ends the
	 * skip early; nextTag then moves past it and throws if non-whitespace text comes next.
	 */
	protected void skipToEndTag(final String name) throws XmlPullParserException, IOException {

		if (isEndOfDocument()) return;

		if (isEndTagNamed(name)) {
			parser.nextTag();
			return;
		}

		parser.next();
		while (!isEndTagNamed(name)) {
			if (isEndOfDocument()) return;
			parser.next();
		}
		parser.nextTag();
	}

	/**
	 * Does not advance when already on a matching start tag, so a caller looping over siblings
	 * must move the parser on first.
	 */
	protected String findNextTag(String... names) throws XmlPullParserException, IOException {

		while (!isEndOfDocument() && !isStartTagAny(names)) {
			parser.next();
		}

		if (!isEndOfDocument()) {
			return parser.getName();
		}

		return null;
	}

	protected void skipUntilStartTag(String name) throws XmlPullParserException, IOException {

		while (!isEndOfDocument() && !isStartTagNamed(name)) {
			parser.next();
		}
	}
}
