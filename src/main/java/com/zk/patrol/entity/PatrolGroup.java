/*
 * A patrol group: its name, its patrol mode (PATROLMODEALL: every member must patrol each point)
 * and its member patrol persons.
 */
package com.zk.patrol.entity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;

@Entity
public class PatrolGroup {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String name;

    /**
     * Compared with PatrolConstUtil.PATROLMODEALL. It is a nullable Short.
     */
    private Short patrolMode;

    /**
     * The set starts empty, so members can be added or removed without a null check. Editing the
     * set changes the membership rows of the many-to-many join.
     */
    @ManyToMany
    private Set<PatrolPerson> patrolPersonSet = new HashSet<PatrolPerson>();

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Short getPatrolMode() {
        return patrolMode;
    }

    public void setPatrolMode(Short patrolMode) {
        this.patrolMode = patrolMode;
    }

    /**
     * Returns the live set, not a copy. The biz classes change membership by editing it directly.
     */
    public Set<PatrolPerson> getPatrolPersonSet() {
        return patrolPersonSet;
    }
}
