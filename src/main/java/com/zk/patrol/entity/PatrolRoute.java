/*
 * A patrol route: its plan, its patrol object (a person or a group, by personType and
 * patrolPersonGroupId), its status and its allowed timeout and deviation in minutes.
 */
package com.zk.patrol.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class PatrolRoute {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String name;

    @ManyToOne
    private PatrolPlan patrolPlan;

    private Short personType;

    private Integer patrolPersonGroupId;

    private Short status;

    private Short timeout;

    private Short deviationTime;

    private Short roundMinute;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PatrolPlan getPatrolPlan() {
        return patrolPlan;
    }

    public void setPatrolPlan(PatrolPlan patrolPlan) {
        this.patrolPlan = patrolPlan;
    }

    public Short getPersonType() {
        return personType;
    }

    public Integer getPatrolPersonGroupId() {
        return patrolPersonGroupId;
    }

    public Short getTimeout() {
        return timeout;
    }

    public Short getDeviationTime() {
        return deviationTime;
    }

    public Short getRoundMinute() {
        return roundMinute;
    }
}
