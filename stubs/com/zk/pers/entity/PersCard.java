/*
 * Stands in for the personnel module's card; state 1 is a valid card.
 */
package com.zk.pers.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class PersCard {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String cardNo;

    private Short cardState;

    @ManyToOne
    private PersPerson person;
}
