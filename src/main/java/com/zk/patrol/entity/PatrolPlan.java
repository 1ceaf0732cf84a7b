/*
 * A patrol plan: a date plan (startDate to endDate), a week plan (weekPlan: 7 flags from Sunday)
 * or a month plan (monthPlan: 12 flags from January, with its month mode and days), and its
 * shifts.
 */
package com.zk.patrol.entity;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class PatrolPlan {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String name;

    /**
     * One of DATE_PLAN, WEEKS_PLAN or MONTH_PLAN. It decides whether the date, week or month
     * fields apply.
     */
    private Short cycleType;

    /**
     * TemporalType.DATE keeps only the day, so any time of day is dropped when the plan is stored.
     */
    @Temporal(TemporalType.DATE)
    private Date startDate;

    @Temporal(TemporalType.DATE)
    private Date endDate;

    /**
     * Flag i lines up with Calendar.DAY_OF_WEEK minus 1, which is the weekday form used in the
     * week snapshot keys.
     */
    private String weekPlan;

    /**
     * Flag i lines up with Calendar.MONTH, which is the month form used in the month snapshot
     * keys.
     */
    private String monthPlan;

    /**
     * MONTH_PLAN_REGULAR or MONTH_PLAN_DAILY. In daily mode, monthStartDate and monthEndDate have
     * no say.
     */
    private Short monthMode;

    /**
     * A day of the month, used together with monthEndDate only in regular month mode.
     */
    private Integer monthStartDate;

    private Integer monthEndDate;

    private String createOperator;

    private Date createTime;

    /**
     * mappedBy makes PatrolShift.patrolPlan the owning side, so a shift is linked only when its
     * own patrolPlan is set. CascadeType.ALL carries every operation on the plan, save and delete
     * included, on to its shifts.
     */
    @OneToMany(mappedBy = "patrolPlan", cascade = CascadeType.ALL)
    private Set<PatrolShift> patrolShifts = new HashSet<PatrolShift>();

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Short getCycleType() {
        return cycleType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getWeekPlan() {
        return weekPlan;
    }

    public String getMonthPlan() {
        return monthPlan;
    }

    public Short getMonthMode() {
        return monthMode;
    }

    public Integer getMonthStartDate() {
        return monthStartDate;
    }

    public Integer getMonthEndDate() {
        return monthEndDate;
    }

    public String getCreateOperator() {
        return createOperator;
    }

    public void setCreateOperator(String createOperator) {
        this.createOperator = createOperator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Replaces the whole set. Each shift in it must also point back to this plan, because the link
     * is stored from the shift's side.
     */
    public void setPatrolShifts(Set<PatrolShift> patrolShifts) {
        this.patrolShifts = patrolShifts;
    }
}
