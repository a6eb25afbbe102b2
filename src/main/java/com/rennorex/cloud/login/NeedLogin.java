/*
 * Runtime annotation on controller classes or methods that LoginConfig reads to decide which
 * mapping paths LoginFilter protects and whether those paths also need admin.
 */
package com.rennorex.cloud.login;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限控制注解类，仅用于@Controller注解的标注类或方法
 * 标在类上，标明该类所有的avaliable REST方法都需要登录
 * @avaliable 指@Get,@Put,@Post,@Delete,@Patch,@Reqeustxxx等avaliable该注解的注解
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface NeedLogin {
	
	boolean admin() default false;

}//class end
