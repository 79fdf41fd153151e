/*
 * Boots the Spring Boot application, whose auto-configuration and component scanning start from
 * the jnpf package.
 */
package jnpf;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class JnpfFlowableApplication {

    public static void main(String[] args) {
        SpringApplication.run( JnpfFlowableApplication.class, args );
    }
}
