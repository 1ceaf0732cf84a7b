/*
 * A person who patrols. Its id is assigned: it equals the personnel person's id.
 */
package com.zk.patrol.entity;

import com.zk.pers.entity.PersPerson;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class PatrolPerson {

    @Id
    private Integer id;

    @ManyToOne
    private PersPerson person;

    public PatrolPerson() {
    }

    public PatrolPerson(PersPerson person) {
        this.id = person.getId();
        this.person = person;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPerson(PersPerson person) {
        this.person = person;
    }
}
