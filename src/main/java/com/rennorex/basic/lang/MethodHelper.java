/*
 * Walks a class's superclass chain with reflection.
 */
package com.rennorex.basic.lang;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MethodHelper {

	/**
	 * 类及其父类声明的方法，不含java.lang.Object的方法
	 */
	public static List<Method> findUserDefinedMethods(Class<?> clz) {
		List<Method> methods = new ArrayList<Method>();
		// Includes private methods; an overridden method appears once per declaring class, and
		// null or Object yields an empty list.
		for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
			methods.addAll(Arrays.asList(c.getDeclaredMethods()));
		}
		return methods;
	}

}//class end
