/*
 * Business class of the patrol records, and of the snapshot keys that the route monitor reads.
 */
package com.zk.patrol.biz.impl;

import com.zk.common.biz.BaseBiz;
import com.zk.common.util.EnvironmentUtil;
import com.zk.patrol.biz.IPatrolTransactionBiz;
import com.zk.patrol.entity.PatrolRoute;
import com.zk.patrol.entity.PatrolTransaction;
import com.zk.patrol.redis.IPatrolDataToRedis;
import com.zk.patrol.util.PatrolConstUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PatrolTransactionBiz extends BaseBiz<PatrolTransaction> implements IPatrolTransactionBiz {

    @Autowired
    private IPatrolDataToRedis patrolDataToRedis;

    /**
     * A key's fourth part is its date, weekday (0 is Sunday) or month (0 is January). Today's and
     * yesterday's count, so that a shift across midnight is still found; for months yesterday
     * differs only on the 1st.
     */
    @Override
    public Map<String, List<String>> getPlanKeyList(Date now) {
        Calendar today = Calendar.getInstance();
        today.setTime(now);
        // The clone lets yesterday move back a day without changing today. Adding -1 to DATE rolls
        // over months and years, so the 1st of March becomes the last day of February.
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DATE, -1);
        // Row i of wanted belongs to PLANTYPE_KEY[i], so the rows must stay in the order date,
        // week, month. Example: on a Sunday, 1 March, the week row is ["0","6"] (DAY_OF_WEEK 1
        // minus 1, Saturday's 7 minus 1) and the month row is ["2","1"].
        List<List<String>> wanted = Arrays.asList(
            Arrays.asList(EnvironmentUtil.fmtShortDate(today.getTime()),
                EnvironmentUtil.fmtShortDate(yesterday.getTime())),
            Arrays.asList(String.valueOf(today.get(Calendar.DAY_OF_WEEK) - 1),
                String.valueOf(yesterday.get(Calendar.DAY_OF_WEEK) - 1)),
            Arrays.asList(String.valueOf(today.get(Calendar.MONTH)),
                String.valueOf(yesterday.get(Calendar.MONTH))));
        Map<String, List<String>> keyMap = new HashMap<String, List<String>>();
        for (int i = 0; i < PatrolConstUtil.PLANTYPE_KEY.length; i++) {
            List<String> keys = new ArrayList<String>();
            for (String key : patrolDataToRedis.getRouteKeys(PatrolConstUtil.PLANTYPE_KEY[i])) {
                // The key is split on "_" and its fourth part is matched. A key with fewer than
                // four parts makes split("_")[3] throw.
                if (wanted.get(i).contains(key.split("_")[3])) {
                    keys.add(key);
                }
            }
            // Every hash gets an entry, which is an empty list when none of its keys match.
            keyMap.put(PatrolConstUtil.PLANTYPE_KEY[i], keys);
        }
        return keyMap;
    }

    @Override
    public List<PatrolTransaction> getTransByParams(PatrolRoute route, Integer pointId,
            Calendar start, Calendar end) {
        // between includes both ends of the window. Ordering by id after eventTime gives records
        // of the same instant a fixed order.
        return find("from PatrolTransaction e where e.patrolRoute.id = :r and e.patrolPoint.id = :p"
            + " and e.eventTime between :s and :t order by e.eventTime, e.id", "r", route.getId(),
            "p", pointId, "s", start.getTime(), "t", end.getTime());
    }
}
