/*
 * The Redis store of the route snapshots: one hash per plan cycle type, one key per route and
 * day, weekday or month.
 */
package com.zk.patrol.redis;

import java.util.Set;

public interface IPatrolDataToRedis {

    String getRouteInfoFromRedis(String hash, String key);

    void putRouteInfoToRedis(String hash, String key, String value);

    Set<String> getRouteKeys(String hash);

    void delRouteInfo(String hash, String key);
}
