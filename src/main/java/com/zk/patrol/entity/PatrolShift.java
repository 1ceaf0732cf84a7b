/*
 * A shift of a patrol plan: start and end time, and whether it crosses midnight.
 */
package com.zk.patrol.entity;

import java.sql.Time;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class PatrolShift {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * The owning side of PatrolPlan.patrolShifts: this column alone ties the shift to its plan.
     */
    @ManyToOne
    private PatrolPlan patrolPlan;

    /**
     * java.sql.Time holds only a time of day. When the shift crosses midnight its end falls on the
     * next day, so endTime can be earlier than startTime.
     */
    private Time startTime;

    private Time endTime;

    /**
     * Equals PatrolConstUtil.ISCROSSDAY when the shift crosses midnight. Any other value, null
     * included, counts as not crossing.
     */
    private Short isCrossDay;

    /**
     * No-argument constructor that JPA needs to build the shifts it loads.
     */
    public PatrolShift() {
    }

    /**
     * Sets the plan side, which is needed for the link to be stored.
     */
    public PatrolShift(PatrolPlan patrolPlan, Time startTime, Time endTime, Short isCrossDay) {
        this.patrolPlan = patrolPlan;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isCrossDay = isCrossDay;
    }

    public Integer getId() {
        return id;
    }

    public Time getStartTime() {
        return startTime;
    }

    public void setStartTime(Time startTime) {
        this.startTime = startTime;
    }

    public Time getEndTime() {
        return endTime;
    }

    public void setEndTime(Time endTime) {
        this.endTime = endTime;
    }

    public Short getIsCrossDay() {
        return isCrossDay;
    }

    public void setIsCrossDay(Short isCrossDay) {
        this.isCrossDay = isCrossDay;
    }
}
