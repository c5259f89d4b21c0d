package com.soltevo.examples;

import com.soltevo.common.dozer.DozerMapperTransformer;
import com.soltevo.common.text.VariableContext;
import com.soltevo.common.text.VariableEngine;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.dozer.DozerBeanMapper;

/**
 * Copies a bean into another class with Dozer and expands a text over the program's arguments.
 */
public final class CommonExample {

    private CommonExample() {
    }

    /**
     * A bean with a name and a list of words.
     */
    public static class Source {
        private String name;
        private java.util.List<String> words;

        /** @return the name */
        public String getName() {
            return name;
        }

        /** @param name the name */
        public void setName(final String name) {
            this.name = name;
        }

        /** @return the words */
        public java.util.List<String> getWords() {
            return words;
        }

        /** @param words the words */
        public void setWords(final java.util.List<String> words) {
            this.words = words;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "[name=" + name + ", words=" + words + "]";
        }
    }

    /**
     * The class the source is copied into.
     */
    public static class Target extends Source {
    }

    /**
     * Prints the copied bean and the expanded text.
     *
     * @param args the words
     */
    public static void main(final String[] args) {
        Source source = new Source();
        source.setName("example");
        source.setWords(Arrays.asList(args));
        System.out.println(new DozerMapperTransformer<Source, Target>(Target.class, new DozerBeanMapper())
                .transform(source));

        final Map<String, Object> vars = new HashMap<String, Object>();
        vars.put("args", args);
        VariableContext context = new VariableContext() {
            @SuppressWarnings("rawtypes")
            public void setVars(final Map map) {
                vars.clear();
                vars.putAll(map);
            }

            @SuppressWarnings("rawtypes")
            public Map getVars() {
                return vars;
            }
        };
        System.out.println(VariableEngine.replace(context,
                "${size(args)} words, the first is ${args[0]}; \\${args} stays as it is"));
    }
}
