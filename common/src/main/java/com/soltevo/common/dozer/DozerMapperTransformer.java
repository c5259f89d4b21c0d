package com.soltevo.common.dozer;

import com.soltevo.common.util.Transformer;

import org.dozer.Mapper;

/**
 *
 *DozerMapper implementation of {@code Transformer} facade.
 */
public class DozerMapperTransformer<S, T> implements Transformer<S, T> {

    /**
     * Dozer mapper.
     */
    private Mapper mapper;

    /**
     * Destination class to map the object.
     */
    private Class<T> destClass;

    /**
     * Instantiate a DozerMapperTransformer.
     * @param destClass Destination class
     * @param mapper Dozer mapper
     */
    public DozerMapperTransformer(Class<T> destClass, Mapper mapper) {
        this.mapper = mapper;
        this.destClass = destClass;
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public T transform(S object) {
        // Dozer builds a new instance of destClass and copies the source's fields into it.
        return mapper.map(object, destClass);
    }

}
