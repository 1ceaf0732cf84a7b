/*
 * A patrol point on a route.
 */
package com.zk.patrol.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * Links one route to one point. A route's points are the rows that refer to it, since PatrolRoute
 * holds no collection of them.
 */
@Entity
public class PatrolRoutePoint {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @ManyToOne
    private PatrolRoute patrolRoute;

    @ManyToOne
    private PatrolPoint patrolPoint;

    public Integer getId() {
        return id;
    }

    public PatrolPoint getPatrolPoint() {
        return patrolPoint;
    }
}
