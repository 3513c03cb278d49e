package com.brirenix.hanju.model2.data.parse;

/**
 * A sort or year option of the series category filter: its label and the value sent back.
 */
public class SvrOptionType {

    private String name;
    /**
     * value is kept as a String, not parsed to a number; this class is not Serializable.
     */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
