/*
 * Gives each controller subclass a logger named after its runtime class.
 */
package com.rennorex.cloud.template;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ControllerTemplate {

    protected Logger logger = LoggerFactory.getLogger(this.getClass());

}
