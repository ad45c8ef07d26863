package com.bytedance.ttgame.module.location.api.model.lbs;

/** One condition of a near-POI query: a property key, its value and the comparison op. */
public class PoiFilter {
    public String key;
    /**
     * Numbers travel as strings here too.
     */
    public String value;
    public String op;

    public PoiFilter(String key, String value, String op) {
        this.key = key;
        this.value = value;
        this.op = op;
    }
}
