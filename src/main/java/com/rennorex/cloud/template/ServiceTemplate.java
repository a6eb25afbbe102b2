/*
 * Lets service subclasses log under their runtime class name and stop work by throwing
 * EcResultException.
 */
package com.rennorex.cloud.template;

import com.rennorex.basic.pattern.result.EcResultException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description：统一提供logger等固定化代码
 *
 */
public abstract class ServiceTemplate {

    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Always throws, so code after a call to this method never runs.
     */
    protected void fail(String message) {
        throw new EcResultException(message);
    }
}
