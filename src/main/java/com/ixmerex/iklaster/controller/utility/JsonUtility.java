/*
 * Parses JSON from a stream or a UTF-8 string into flat string maps with Jackson's streaming
 * parser, either one object or an array of objects. Both public object parsers and parseArray pass
 * the parser and current token to the private parseObject, which reads fields until END_OBJECT.
 */
package com.ixmerex.iklaster.controller.utility;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class JsonUtility {
	public ArrayList<HashMap<String, String>> parseArray(InputStream inputStream) throws Exception {
		JsonParser jsonParser = (new JsonFactory()).createJsonParser(inputStream);
		JsonToken token = jsonParser.nextToken();
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		// If the first token isn't START_ARRAY, nothing is added and remove(-1) throws
		// IndexOutOfBoundsException; an empty array [] adds one empty map, which is then removed,
		// giving an empty list.
		if (token == JsonToken.START_ARRAY) {
			while (token != JsonToken.END_ARRAY) {
				token = jsonParser.nextToken();
				result.add(parseObject(jsonParser, token));
			}
		}
		// The END_ARRAY token also adds an empty map, which is dropped here
		result.remove(result.size() - 1);
		return result;
	}
	
	public HashMap<String, String> parseObject(InputStream inputStream) throws Exception {
		JsonParser jsonParser = (new JsonFactory()).createJsonParser(inputStream);
		JsonToken token = jsonParser.nextToken();
		return parseObject(jsonParser, token);
	}
	
	public HashMap<String, String> parseObject(String json) throws Exception {
		return parseObject(new ByteArrayInputStream(json.getBytes("UTF-8")));
	}
	
	private HashMap<String, String> parseObject(JsonParser jsonParser, JsonToken token) throws Exception {
		HashMap<String, String> result = new HashMap<String, String>();
		if (token == JsonToken.START_OBJECT) {
			while (token != JsonToken.END_OBJECT) {
				token = jsonParser.nextToken();
				if (token == JsonToken.FIELD_NAME) {
					String key, value;
					key = jsonParser.getCurrentName();
					// nextTextValue returns text only for string values, so numbers, booleans and
					// null values are stored as null.
					value = jsonParser.nextTextValue();
					result.put(key, value);
				}
			}
		}
		return result;
	}
}
