/*
 * Stands in for the personnel module's person business interface.
 */
package com.zk.pers.biz;

import com.zk.common.biz.IBaseBiz;
import com.zk.pers.entity.PersPerson;

public interface IPersPersonBiz extends IBaseBiz<PersPerson> {
}
