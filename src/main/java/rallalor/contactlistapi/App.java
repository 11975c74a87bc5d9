/*
 * Starts the Spring Boot application, whose auto-configuration picks up the contact REST
 * controller.
 */
package rallalor.contactlistapi;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class App {

	public static void main(String[] args) {
		SpringApplication.run(App.class, args);
	}

}
