/*
 * Test base: one context of the start over an in-memory database and Redis database 15, both
 * emptied before each test. Actions are called through the dispatcher, as over HTTP.
 */
package com.zk.patrol;

import com.zk.common.Start;
import com.zk.common.web.ActionDispatcher;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.sql.DataSource;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public abstract class PatrolTestBase {

    /**
     * Built once per JVM and shared by every test class, so beans and their state outlive single
     * tests; only the stores are emptied.
     */
    protected static final AnnotationConfigApplicationContext context;

    protected static final JdbcTemplate jdbc;

    static {
        // These properties are set before the context is built, so it reads them.
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive when its last connection closes.
        System.setProperty("db.url", "jdbc:h2:mem:patrol;DB_CLOSE_DELAY=-1");
        System.setProperty("redis.database", "15");
        context = new AnnotationConfigApplicationContext(Start.class);
        jdbc = new JdbcTemplate(context.getBean(DataSource.class));
    }

    @Before
    public void emptyStores() {
        // With referential integrity off, the tables can be truncated in any order. RESTART
        // IDENTITY sets ids back to 1, which the tests count on (group 1, plan 1).
        jdbc.execute("SET REFERENTIAL_INTEGRITY FALSE");
        // Only tables of the PUBLIC schema, H2's default, are emptied.
        for (String table : jdbc.queryForList("select table_name from information_schema.tables"
            + " where table_schema = 'PUBLIC'", String.class)) {
            jdbc.execute("TRUNCATE TABLE " + table + " RESTART IDENTITY");
        }
        jdbc.execute("SET REFERENTIAL_INTEGRITY TRUE");
        try (Jedis jedis = redis()) {
            // flushDB clears the database the pooled connection has selected, not the whole
            // server.
            jedis.flushDB();
        }
    }

    /**
     * The caller owns the connection and must close it, as the try-with-resources blocks do, to
     * give it back to the pool.
     */
    protected static Jedis redis() {
        return context.getBean(JedisPool.class).getResource();
    }

    protected static void sql(String... statements) {
        // The statements run in order as one JDBC batch.
        jdbc.batchUpdate(statements);
    }

    protected static int count(String sql) {
        // For a query that yields one number, such as a count.
        return jdbc.queryForObject(sql, Integer.class);
    }

    /** Calls /<action>.action with name, value pairs, signed in as admin. */
    protected static String call(String action, String... params) throws Exception {
        return callAs(null, action, params);
    }

    /**
     * params holds name and value pairs, so an odd count fails at params[i + 1]. A user is sent as
     * Basic credentials with the password secret, and null sends no header. Each call gets a new
     * dispatcher over the shared context, and the body comes back as text.
     */
    protected static String callAs(String user, String action, String... params) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/" + action + ".action");
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        if (user != null) {
            request.addHeader("Authorization", "Basic " + Base64.getEncoder()
                .encodeToString((user + ":secret").getBytes(StandardCharsets.UTF_8)));
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        new ActionDispatcher(context).service(request, response);
        return response.getContentAsString();
    }

    /** The row ids of a listing, "1,2". */
    protected static String ids(String listing) throws Exception {
        // The listing must be JSON with a rows array. Each id is read as a string, and no rows
        // give an empty string.
        JSONArray rows = new JSONObject(listing).getJSONArray("rows");
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < rows.length(); i++) {
            ids.add(rows.getJSONObject(i).getString("id"));
        }
        return String.join(",", ids);
    }
}
