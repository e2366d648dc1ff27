/*
 * Converts JSON from a stream or a string into an instance of a caller-given class using Jackson's
 * ObjectMapper. The stream path reads a single line and passes it to the string path. The string
 * path first parses a JsonNode tree and then maps that tree onto the target class.
 */
package com.dravilia.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * json解析工具
 */

public class JsonParserUtil {

    /**
     * 将json字符流转化为javaObject
     */
    public static Object parseStreamToObject(InputStream inputStream, Class<?> objectClass) throws IOException {
        String jsonStr = parseStreamToString(inputStream);
        return parseStringToObject(jsonStr, objectClass);
    }

    /**
     * 解析(inputstream读取方法)，只读取第一行
     */
    public static String parseStreamToString(InputStream inputStream) throws IOException {
        String jsonStr;
        if (inputStream == null) {
            return null;
        } else {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            // Only the first line is read, so JSON spread over several lines is cut short; the
            // bytes are decoded with the platform default charset.
            jsonStr = br.readLine();
        }
        return jsonStr;
    }

    /**
     * json转化为javaBean,返回一个object
     */
    public static Object parseStringToObject(String jsonStr, Class<?> objectClass) throws JsonParseException,
            JsonMappingException, IOException {
        ObjectMapper mapper;
        Log.e("json", jsonStr);
        mapper = new ObjectMapper();
        JsonNode rootNode = mapper.readValue(jsonStr, JsonNode.class);
        return mapper.readValue(rootNode, objectClass);
    }
}
