/*
 * Keeps the route snapshots in the Redis server of the settings (hget, hset, hkeys, hdel).
 */
package com.zk.patrol.redis.impl;

import com.zk.patrol.redis.IPatrolDataToRedis;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

@Component
public class PatrolRTMonitorStore implements IPatrolDataToRedis {

    /**
     * Each method borrows its own connection from this pool, so the store holds no connection
     * between calls.
     */
    @Autowired
    private JedisPool jedisPool;

    @Override
    public String getRouteInfoFromRedis(String hash, String key) {
        // try-with-resources closes the Jedis, which hands it back to the pool even when the
        // command throws.
        try (Jedis jedis = jedisPool.getResource()) {
            // hget returns null when the hash or the key is missing.
            return jedis.hget(hash, key);
        }
    }

    @Override
    public void putRouteInfoToRedis(String hash, String key, String value) {
        try (Jedis jedis = jedisPool.getResource()) {
            jedis.hset(hash, key, value);
        }
    }

    @Override
    public Set<String> getRouteKeys(String hash) {
        try (Jedis jedis = jedisPool.getResource()) {
            // A missing hash gives an empty set, so the callers' loops over the keys do nothing.
            return jedis.hkeys(hash);
        }
    }

    @Override
    public void delRouteInfo(String hash, String key) {
        try (Jedis jedis = jedisPool.getResource()) {
            // Deleting a key that is absent is not an error.
            jedis.hdel(hash, key);
        }
    }
}
