/*
 * Stands in for the personnel module's person business class.
 */
package com.zk.pers.biz.impl;

import com.zk.common.biz.BaseBiz;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersPerson;

import org.springframework.stereotype.Service;

@Service
public class PersPersonBiz extends BaseBiz<PersPerson> implements IPersPersonBiz {
}
