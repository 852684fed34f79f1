/*
 * Holds one figure's title, description, example and explanation as a plain mutable bean;
 * CategoryRepository sets title and description on load and fills example and explanation later.
 */
package com.mivetix.figures.style;

import java.io.Serializable;

/**
 * This custom class represents a category which is called figure for the user.
 */
class Category implements Serializable {
    private String description;
    private String example;
    private String explanation;
    private String title;

    public String getDescription() {
        return description;
    }

    /**
     * Stays null until CategoryRepository.getCategory fetches it, and getCategory uses that null
     * to decide whether to query the database.
     */
    public String getExample() {
        return example;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
