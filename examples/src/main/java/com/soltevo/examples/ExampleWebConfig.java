package com.soltevo.examples;

import com.soltevo.offtap3.Connection;
import com.soltevo.offtap3.Controller;
import com.soltevo.offtap3.factories.ControllerFactory;
import com.soltevo.offtap3.ontap.AdminSvm;
import com.soltevo.offtap3.ontap.CModeVolume;
import com.soltevo.offtap3.ontap.DataSvm;
import com.soltevo.vscv.storagesystem.ControllerFactoryHolder;
import com.soltevo.vscv.storagesystem.SubpluginDataHolder;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * The web application's Spring context: the supportability page and what the hosting
 * application hands in to it, over a small sample inventory.
 */
@Configuration
@ComponentScan("com.soltevo.vscv.storagesystem.http")
public class ExampleWebConfig {

    /**
     * @return a holder of one AdminSvm with two DataSvms
     */
    @Bean
    public ControllerFactoryHolder controllerFactoryHolder() {
        AdminSvm admin = new AdminSvm("cluster1", "admin-1", new Date(), new Connection("127.0.0.1"));
        Map<String, CModeVolume> volumes = new HashMap<String, CModeVolume>();
        volumes.put("vol1", new CModeVolume("online"));
        volumes.put("vol2", new CModeVolume("offline"));
        DataSvm web = new DataSvm("svm-web", "data-1", new Date(), "running", volumes, admin);
        DataSvm db = new DataSvm("svm-db", "data-2", new Date(), "running", new HashMap<String, CModeVolume>(), admin);
        admin.getChildControllers().put(web.getName(), web);
        admin.getChildControllers().put(db.getName(), db);
        final ControllerFactory factory = new ControllerFactory(Arrays.<Controller>asList(admin, web, db));
        return () -> factory;
    }

    /**
     * @return a holder of the subplugin section
     */
    @Bean
    public SubpluginDataHolder subpluginDataHolder() {
        return () -> "<H3>Subplugin Information</H3>No subplugins registered";
    }
}
