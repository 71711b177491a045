/*
 * Holds one typed piece of content with its text or image reference and an optional tag; type and
 * data can change later, but the tag is set only through a constructor.
 */
package com.rennetec.iball.entity;

import java.io.Serializable;

/**
 * One piece of rich content: a TEXT item holds its text, an IMAGE item the image's uri or url.
 * The tag marks an item while its image uploads. Items compare by identity, as upload keys.
 */
public class RichItem implements Serializable {

    public enum Type {
        TEXT, IMAGE
    }

    private Type type;
    private String data;
    private Object tag;

    public RichItem() {
    }

    public RichItem(Type type, String data) {
        this.type = type;
        this.data = data;
    }

    public RichItem(Type type, String data, Object tag) {
        this.type = type;
        this.data = data;
        this.tag = tag;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * There is no setter, so an item made by the two-argument or empty constructor keeps a null
     * tag.
     */
    public Object getTag() {
        return tag;
    }
}
