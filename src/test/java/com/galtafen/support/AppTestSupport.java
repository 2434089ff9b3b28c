/*
 * Gives each test an injected web context and DataSource and, per test, a JdbcTemplate and a
 * MockMvc running the security filters; the static block rebuilds the database before any Spring
 * context loads.
 */
package com.galtafen.support;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import static org.springframework.security.test.web.servlet.setup.SecurityMockMvcConfigurers.springSecurity;

/**
 * Base of the tests: the application's own Spring contexts in one web context, on the test
 * database (db.url, set by the pom), which is made anew from schema.sql once per run.
 */
@SpringJUnitWebConfig(locations = { "file:src/main/webapp/WEB-INF/spring/root-context.xml",
		"file:src/main/webapp/WEB-INF/spring/security-context.xml",
		"file:src/main/webapp/WEB-INF/spring/servlet-context.xml" })
public abstract class AppTestSupport {

	static {
		// Falls back to a local database when db.url is not given and writes the value back, so
		// later readers of the property see the same URL.
		String url = System.getProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/sctele_test");
		System.setProperty("db.url", url);
		// The database name is the text after the last slash, sctele_test by default; the
		// connection uses the URL up to that slash, as the database does not yet exist.
		String db = url.substring(url.lastIndexOf('/') + 1);
		try (Connection c = DriverManager.getConnection(url.substring(0, url.lastIndexOf('/') + 1), "root", "");
				Statement st = c.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + db);
			st.execute("CREATE DATABASE " + db + " CHARACTER SET utf8mb4");
			// Switches the connection to the new database so the schema script creates its tables
			// there.
			c.setCatalog(db);
			ScriptUtils.executeSqlScript(c, new ClassPathResource("sql/schema.sql"));
		} catch (Exception e) {
			// A static block cannot throw a checked exception; wrapping fails class
			// initialisation, so every test of every subclass errors.
			throw new IllegalStateException("test database " + url, e);
		}
	}

	@Autowired
	protected WebApplicationContext context;

	@Autowired
	protected DataSource dataSource;

	protected JdbcTemplate jdbc;

	protected MockMvc mvc;

	@BeforeEach
	void setUpSupport() {
		jdbc = new JdbcTemplate(dataSource);
		// springSecurity() puts the filter chain into MockMvc; without it login, CSRF and the
		// login redirect would not apply.
		mvc = MockMvcBuilders.webAppContextSetup(context).apply(springSecurity()).build();
	}
}
