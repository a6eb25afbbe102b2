/*
 * Applies GlobalExceptionHandlerTemplate to controllers, so exceptions reach clients as
 * errorcode/errormsg JSON.
 */
package example;

import com.rennorex.cloud.template.GlobalExceptionHandlerTemplate;

import org.springframework.web.bind.annotation.ControllerAdvice;

@ControllerAdvice
public class ExceptionAdvice extends GlobalExceptionHandlerTemplate {
}
