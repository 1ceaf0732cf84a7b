/*
 * Stands in for the access-control module's device table.
 */
package com.zk.acc.entity;

import com.zk.base.entity.BaseArea;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class AccDevice {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String sn;

    private String alias;

    private String deviceName;

    private String ipAddress;

    private Short machineType;

    @ManyToOne
    private BaseArea baseArea;
}
