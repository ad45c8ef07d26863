package com.bytedance.unbridge.model;

/**
 * One parameter of a bridge method: the key it is read under, its type's simple name and whether
 * Unity may leave it out.
 */
public class ParamInfo {
    public String name;
    public String type;
    /**
     * This defaults to false, so a parameter is required unless marked otherwise.
     */
    public boolean optional;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }
}
