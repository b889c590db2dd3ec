/*
 * Names a category whose icon comes from either a drawable resource id or a URL, plus an integer
 * state defaulting to 0; whichever icon source a constructor skips stays 0 or null.
 */
package com.pelvonor.butler_management.model;

public class Category {

    public String name = null;

    public String iconUrl = null;

    public int iconDrawable;

    public int state = 0;

    public Category() {
    }

    public Category(String name, int drawable) {
        this.name = name;
        this.iconDrawable = drawable;
    }

    public Category(String name, int drawable, int state) {
        this.name = name;
        this.iconDrawable = drawable;
        this.state = state;
    }


    public Category(String name, String url) {
        this.name = name;
        this.iconUrl = url;
    }
}
