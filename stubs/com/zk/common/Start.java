/*
 * Stands in for the platform's start: the Spring context over com.zk (H2 database, Hibernate
 * session factory with transactions, a Jedis pool), every InitRunnable bean run once, then the
 * actions served over embedded Jetty on the port of the settings.
 */
package com.zk.common;

import com.zk.common.bean.InitRunnable;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.web.ActionDispatcher;

import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.h2.jdbcx.JdbcDataSource;
import org.hibernate.SessionFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.support.TransactionTemplate;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

@Configuration
@ComponentScan("com.zk")
@EnableTransactionManagement(proxyTargetClass = true)
@ImportResource("classpath:patrol-context.xml")
public class Start {

    private static final Logger logger = Logger.getLogger(Start.class);

    @Bean
    public DataSource dataSource() {
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL(PropertiesUtil.getValue("db.url"));
        dataSource.setUser("sa");
        return dataSource;
    }

    @Bean
    public LocalSessionFactoryBean sessionFactory(DataSource dataSource) {
        LocalSessionFactoryBean factory = new LocalSessionFactoryBean();
        factory.setDataSource(dataSource);
        factory.setPackagesToScan("com.zk");
        Properties props = new Properties();
        props.put("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
        props.put("hibernate.hbm2ddl.auto", "update");
        factory.setHibernateProperties(props);
        return factory;
    }

    @Bean
    public HibernateTransactionManager transactionManager(SessionFactory sessionFactory) {
        return new HibernateTransactionManager(sessionFactory);
    }

    @Bean(destroyMethod = "close")
    public JedisPool jedisPool() {
        return new JedisPool(new JedisPoolConfig(), PropertiesUtil.getValue("redis.host"),
            Integer.parseInt(PropertiesUtil.getValue("redis.port")), 2000, null,
            Integer.parseInt(PropertiesUtil.getValue("redis.database")));
    }

    /** Runs every InitRunnable bean once, each in its own transaction. */
    public static void runInits(ApplicationContext context) {
        TransactionTemplate tx = new TransactionTemplate(
            context.getBean(PlatformTransactionManager.class));
        for (InitRunnable init : context.getBeansOfType(InitRunnable.class).values()) {
            tx.executeWithoutResult(status -> init.init());
            logger.info("init ran: " + init.getClass().getSimpleName());
        }
    }

    public static void main(String[] args) throws Exception {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Start.class);
        runInits(context);
        Server server = new Server(Integer.parseInt(PropertiesUtil.getValue("http.port")));
        ServletContextHandler handler = new ServletContextHandler();
        handler.addServlet(new ServletHolder(new ActionDispatcher(context)), "*.action");
        server.setHandler(handler);
        server.start();
        logger.info("serving on port " + PropertiesUtil.getValue("http.port"));
        server.join();
    }
}
