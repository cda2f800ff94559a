package ru.bp.vp.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of a form POST, in the order they are added.
 */
public class ParamsRequest {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void add(String name, String value) {
        params.put(name, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
