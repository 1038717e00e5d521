/*
 * Base for validators served under a module URL: each subclass passes its URL to the constructor,
 * and once Spring has injected the factory, registerToFactory adds the instance to it under that
 * URL.
 */
package com.vallator.ndp.b2b.validator;

import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class NDPFacade<T>
{

    @Autowired
    ValidatorFactory validatorFactory;
    protected final String url;

    NDPFacade(String moduleUrl)
    {
        this.url = moduleUrl;
    }

    @PostConstruct
    protected void registerToFactory()
    {
        validatorFactory.registerValidator(url, this);
    }

    public abstract T get(Integer id, Integer entityId, Integer userId, Integer accessLevel) throws Exception;

    public abstract List<T> list(Integer entityId, Integer userId, Integer accessLevel) throws Exception;
}
