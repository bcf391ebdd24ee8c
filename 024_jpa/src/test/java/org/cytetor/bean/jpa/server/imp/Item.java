package org.cytetor.bean.jpa.server.imp;

import javax.persistence.Entity;
import javax.persistence.Id;

/** The entity the test bean stores and finds through the "orders" unit. */
@Entity
public class Item {
    @Id
    private String name;

    public Item() {
    }

    public Item(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
