/*
 * Checks that DozerMapperTransformer builds an object of the given target class from a source
 * bean, copying its matching properties.
 */
package com.soltevo.common.dozer;

import static org.junit.Assert.assertEquals;

import org.dozer.DozerBeanMapper;
import org.junit.Test;

public class DozerMapperTransformerTest {

    public static class Person {
        private String name;
        private int age;
        public String getName() { return name; }
        public void setName(final String name) { this.name = name; }
        public int getAge() { return age; }
        public void setAge(final int age) { this.age = age; }
    }

    /**
     * Declares age as Integer while Person uses int, so the test also covers copying a primitive
     * into a wrapper.
     */
    public static class PersonView {
        private String name;
        private Integer age;
        public String getName() { return name; }
        public void setName(final String name) { this.name = name; }
        public Integer getAge() { return age; }
        public void setAge(final Integer age) { this.age = age; }
    }

    @Test
    public void transformCopiesFields() {
        Person p = new Person();
        p.setName("Ada");
        p.setAge(36);
        PersonView v = new DozerMapperTransformer<Person, PersonView>(PersonView.class, new DozerBeanMapper()).transform(p);
        assertEquals("Ada", v.getName());
        // 36 is compared as an Integer because PersonView.getAge returns the wrapper type.
        assertEquals(Integer.valueOf(36), v.getAge());
    }
}
