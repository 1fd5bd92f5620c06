/*
 * Reads an XML property list into nested HashMaps in one pull-parser pass, started from the
 * constructor. A dict with no key before it becomes the root map, values. A dict under a key, or
 * inside an array, becomes a child map, and a stack of parent maps brings back the enclosing map
 * when each dict ends. Only dict, key, integer, string and array tags are handled. Any error is
 * printed and keeps what was read so far.
 */
package com.galvezo.happybday.utilities;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

public class PlistParser {
	/**
	 * The root map, filled in place by parse and read by getValue.
	 */
	protected HashMap<String, Object> values;

	public PlistParser(InputStream stream) {
		values = new HashMap<>();
		parse(stream);
	}

	@SuppressWarnings("unchecked")
	public void parse(InputStream stream) {
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(stream, null);

			HashMap<String, Object> current = null;
			String keyname = null;
			boolean inArray = false;

			ArrayList<Object> array = null;
			int eventType = parser.getEventType();
			Stack<HashMap<String, Object>> hashStack = new Stack<>();

			boolean done = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				String name;
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						name = parser.getName();
						if (name.equalsIgnoreCase("dict")) {
							if (keyname == null) {
								// Clearing here makes a second parse call replace the earlier
								// content rather than merge with it.
								values.clear();
								current = values;
							} else {
								// A dict inside an array is appended to that array, and the outer
								// map is pushed so the closing dict tag returns to it.
								if (inArray) {
									final HashMap<String, Object> newMap = new HashMap<>();
									array.add(newMap);
									hashStack.push(current);
									current = newMap;
									break;
								}
								final HashMap<String, Object> newMap = new HashMap<>();
								current.put(keyname, newMap);
								hashStack.push(current);
								current = newMap;
							}
						} else if (name.equalsIgnoreCase("key")) {
							// nextText moves the parser past the key's end tag, and the name is
							// then used for the next value tag.
							keyname = parser.nextText();
						} else if (name.equalsIgnoreCase("integer")) {
							// Non-numeric text throws here. The catch below ends parsing and keeps
							// whatever was read so far. One right inside the array is added to it.
							if (inArray && current.get(keyname) == array) {
								array.add(new Integer(parser.nextText()));
							} else {
								current.put(keyname, new Integer(parser.nextText()));
							}
						} else if (name.equalsIgnoreCase("string")) {
							// A string right inside the array (not in a dict within it) is added
							// to the array; any other goes under the last key.
							if (inArray && current.get(keyname) == array) {
								array.add(parser.nextText());
							} else {
								current.put(keyname, parser.nextText());
							}
						} else if (name.equalsIgnoreCase("array")) {
							// Only one array is tracked: the latest one opened receives direct
							// values, and the first array end tag clears inArray.
							array = new ArrayList<>();
							current.put(keyname, array);
							inArray = true;
						}
						break;
					case XmlPullParser.END_TAG:
						name = parser.getName();
						if (name.equalsIgnoreCase("dict")) {
							if (!hashStack.empty()) {
								current = hashStack.pop();
							}
						} else if (name.equalsIgnoreCase("array")) {
							inArray = false;
						} else if (name.equalsIgnoreCase("plist")) {
							// Parsing stops at the closing plist tag, and anything after it is
							// ignored.
							done = true;
						}
						break;
					case XmlPullParser.TEXT:
						break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getVersion() {
		return (String) getValue("version");
	}

	@SuppressWarnings("unchecked")
	public List<HashMap<String, Object>> getImages() {
		return (List<HashMap<String, Object>>) getValue("images");
	}

	@SuppressWarnings("unchecked")
	private Object getValue(String fieldName) {
		// A dotted name walks nested maps and returns the first non-map value it meets. For "a.b"
		// with a mapped to {b: "x"}, the result is "x". If every part is a map, the method falls
		// through to a top-level lookup of the full name, as for "version".
		String[] parts = fieldName.split("\\.");
		Object obj;

		if(parts.length > 1) {
			HashMap<String, Object> value = values;
			for(int i = 0; i < parts.length; i++) {
				obj = value.get(parts[i]);
				if(!(obj instanceof HashMap<?, ?>))
					return obj;
				value = (HashMap<String, Object>) obj;
			}
		}

		obj = values.get(fieldName);
		return obj;
	}
}
