package com.brirenix.hanju.model2.data.bean;

/**
 * The user's posting preference: originalStatement 1 = mark new topics as original work.
 */
public class SvrPreference {

    /**
     * No setter: a different preference needs a new object.
     */
    private int originalStatement;

    public SvrPreference(int originalStatement) {
        this.originalStatement = originalStatement;
    }

    public int getOriginalStatement() {
        return originalStatement;
    }
}
