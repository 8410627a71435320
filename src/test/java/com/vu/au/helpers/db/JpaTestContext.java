/*
 * Builds one Spring context per JVM and hands it out through start(). It holds an H2-backed entity
 * manager factory, a JPA transaction manager, and the test DAOs and CRUD service. Tests fetch
 * beans from that context and run writes through inTransaction, which commits on success and rolls
 * back on any exception. Of the nested types, VideoDao adds a channel-name join filter,
 * ReadOnlyVideoDao only reads, and VideoService binds the generic CRUD service to Video through
 * VideoDao.
 */
package com.vu.au.helpers.db;

import com.vu.au.helpers.api.response.APIResponse;
import com.vu.au.helpers.api.service.GenericCRUDServiceImpl;
import com.vu.au.helpers.logging.LogInjector;

import io.swagger.annotations.ApiModelProperty;

import java.util.Properties;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * The DAOs and CRUD service joined the way a service joins them: Hibernate on an in-memory H2
 * database, JPA transactions, and DAO beans that get their EntityManager by @PersistenceContext.
 */
@Configuration
@EnableTransactionManagement(proxyTargetClass = true)
public class JpaTestContext {

    /**
     * Built lazily by start(), then shared by every caller for the rest of the JVM.
     */
    private static AnnotationConfigApplicationContext context;

    /**
     * Synchronized with a null check, so the first caller builds the context and all later
     * callers, across test classes, share it and the same H2 data.
     */
    public static synchronized AnnotationConfigApplicationContext start() {
        if (context == null) {
            context = new AnnotationConfigApplicationContext(JpaTestContext.class, VideoDao.class, ReadOnlyVideoDao.class, VideoService.class);
        }
        return context;
    }

    @Bean
    public static LogInjector logInjector() {
        return new LogInjector();
    }

    @Bean
    public DataSource dataSource() {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while the JVM runs; otherwise the
        // database would be dropped once its last connection closed.
        return new DriverManagerDataSource("jdbc:h2:mem:helpers;DB_CLOSE_DELAY=-1", "sa", "");
    }

    @Bean
    public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource) {
        LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
        factory.setDataSource(dataSource);
        // Scanning this package makes Video and Channel entities, and create-drop builds their
        // schema at startup and drops it when the factory closes.
        factory.setPackagesToScan(JpaTestContext.class.getPackage().getName());
        factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        Properties properties = new Properties();
        properties.setProperty("hibernate.hbm2ddl.auto", "create-drop");
        factory.setJpaProperties(properties);
        return factory;
    }

    @Bean
    public JpaTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {
        return new JpaTransactionManager(entityManagerFactory);
    }

    /**
     * Unlike Supplier, Work lets its body throw checked exceptions, such as the date parsing in
     * the DAO tests.
     */
    public interface Work<T> {
        T run() throws Exception;
    }

    /** Runs work in one transaction, as a transactional service method does. */
    public static <T> T inTransaction(Work<T> work) throws Exception {
        PlatformTransactionManager transactions = start().getBean(PlatformTransactionManager.class);
        // The default definition uses REQUIRED propagation, so the work joins a running
        // transaction or starts a new one.
        TransactionStatus status = transactions.getTransaction(new DefaultTransactionDefinition());
        try {
            T result = work.run();
            transactions.commit(status);
            return result;
        } catch (Exception e) {
            transactions.rollback(status);
            throw e;
        }
    }

    /** "channel" filters on the joined channel's name. */
    public static class VideoDao extends GenericDaoImpl<Video, Integer> {
        @SuppressWarnings("unchecked")
        public VideoDao() {
            // An anonymous ExpressionFactory subclass whose instance initialiser registers a
            // builder under "channel". That builder makes the parameter filter on the joined
            // Channel's name, read as a String.
            super(new ExpressionFactory() {
                {
                    expressionBuilders.put("channel", (root, key) -> addJoin(root, "channel", "name", String.class));
                }
            });
        }
    }

    public static class ReadOnlyVideoDao extends GenericReadOnlyDaoImpl<Video, Integer> {
    }

    public static class VideoPayload {
        /**
         * Marks title as required in the generated API model.
         */
        @ApiModelProperty(required = true)
        public String title;
        public Integer views;
        public String releaseDate;

        @Override
        public String toString() {
            // Gives only the title, so the payload's string form is just its title.
            return title;
        }
    }

    public static class VideoResponse extends APIResponse {
        public java.util.List<Video> videos;

        public void setVideos(java.util.List<Video> videos) {
            this.videos = videos;
        }
    }

    public static class VideoService extends GenericCRUDServiceImpl<VideoPayload, VideoResponse> {
        /**
         * Field injection runs after the constructor, so getDao returns null until Spring has
         * filled dao.
         */
        @Autowired
        VideoDao dao;

        public VideoService() {
            super(Video.class, VideoResponse.class);
        }

        @Override
        protected GenericDao getDao() {
            return dao;
        }
    }
}
