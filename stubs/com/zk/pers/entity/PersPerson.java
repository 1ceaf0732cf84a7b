/*
 * Stands in for the personnel module's person: pin, names, status (1 is left out of patrol
 * lists), person type, department and cards.
 */
package com.zk.pers.entity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

@Entity
public class PersPerson {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String pin;

    private String name;

    private String lastName;

    private Short status = 0;

    private Short personType = 0;

    @ManyToOne
    private PersDepartmentBase dept;

    @OneToMany(mappedBy = "person", cascade = CascadeType.REMOVE)
    private Set<PersCard> persCardSet = new HashSet<PersCard>();

    public PersPerson() {
    }

    public PersPerson(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }
}
