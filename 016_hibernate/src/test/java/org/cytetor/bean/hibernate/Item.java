package org.cytetor.bean.hibernate;

/** The entity the test bean stores and finds, mapped by Item.hbm.xml. */
public class Item {
    private String name;

    public Item() {
    }

    public Item(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
