/*
 * A patrol record: who (pin) passed which point of which route when, with the point status.
 */
package com.zk.patrol.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class PatrolTransaction {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String pin;

    private Date eventTime;

    private Short patrolPointStatus;

    @ManyToOne
    private PatrolRoute patrolRoute;

    @ManyToOne
    private PatrolPoint patrolPoint;

    public String getPin() {
        return pin;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public Short getPatrolPointStatus() {
        return patrolPointStatus;
    }
}
