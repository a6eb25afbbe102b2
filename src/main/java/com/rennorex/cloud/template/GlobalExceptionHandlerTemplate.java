/*
 * Turns exceptions raised during request handling into EcResult response bodies, so callers get an
 * error code and message instead of an error page.
 */
package com.rennorex.cloud.template;

import com.rennorex.basic.pattern.result.EcResult;
import com.rennorex.basic.pattern.result.EcResultException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

public abstract class GlobalExceptionHandlerTemplate {

    Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Fallback for any exception with no closer handler; the error code is always EcResult.FAIL
     * and the message comes from the exception.
     */
    @ExceptionHandler(value = Exception.class)
    @ResponseBody
    EcResult handleException(Exception e) {
        log.info("message:{}", e);
        EcResult r = new EcResult();
        r.setErrorcode(EcResult.FAIL);
        r.setErrormsg(e.getMessage());

        return r;
    }


    /**
     * Spring prefers this closer match for EcResultException, so the exception's own error code is
     * kept rather than FAIL.
     */
    @ExceptionHandler(value = EcResultException.class)
    @ResponseBody
    EcResult handleResultException(EcResultException e) {
        log.info("message:{},errorcode={}", e.getMessage(), e.getErrorcode());
        EcResult r = new EcResult();
        r.setErrorcode(e.getErrorcode());
        r.setErrormsg(e.getMessage());

        return r;
    }

}
