/*
 * Stands in for the sign-in module's user: a user name, the superuser flag and the departments
 * the user may see.
 */
package com.zk.auth.entity;

import com.zk.pers.entity.PersDepartmentBase;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;

@Entity
public class AuthUser {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String username;

    private Boolean isSuperuser;

    @ManyToMany
    private Set<PersDepartmentBase> deptSet = new HashSet<PersDepartmentBase>();

    public AuthUser() {
    }

    public AuthUser(String username, Boolean isSuperuser) {
        this.username = username;
        this.isSuperuser = isSuperuser;
    }

    public String getUsername() {
        return username;
    }

    public Boolean getIsSuperuser() {
        return isSuperuser;
    }

    public Set<PersDepartmentBase> getDeptSet() {
        return deptSet;
    }
}
