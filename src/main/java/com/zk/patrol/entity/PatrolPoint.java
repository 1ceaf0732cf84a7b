/*
 * A patrol point.
 */
package com.zk.patrol.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A plain point with a generated id and a name. Routes reach it through PatrolRoutePoint, and
 * records reach it through PatrolTransaction.
 */
@Entity
public class PatrolPoint {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
