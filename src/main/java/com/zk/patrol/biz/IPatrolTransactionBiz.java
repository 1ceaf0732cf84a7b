/*
 * Business interface of the patrol records.
 */
package com.zk.patrol.biz;

import com.zk.common.biz.IBaseBiz;
import com.zk.patrol.entity.PatrolRoute;
import com.zk.patrol.entity.PatrolTransaction;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IPatrolTransactionBiz extends IBaseBiz<PatrolTransaction> {

    /** For each hash of PatrolConstUtil.PLANTYPE_KEY, its snapshot keys that concern now. */
    Map<String, List<String>> getPlanKeyList(Date now);

    /** The route's records at that point inside the window, oldest first. */
    List<PatrolTransaction> getTransByParams(PatrolRoute route, Integer pointId, Calendar start,
        Calendar end);
}
