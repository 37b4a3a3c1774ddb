/*
 * Holds one name string, set once by the constructor and never changed afterwards.
 */
package com.wellevel.ytk.entity;

/**
 * 常见问题
 */
public class Question {
    private final String name;

    public Question(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
