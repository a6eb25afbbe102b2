/*
 * Resolves every .class resource of a package across all classpath roots, reads each class name
 * from its bytecode metadata, and loads the class with the resolver's class loader.
 */
package com.rennorex.basic.lang;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;

/**
 * 扫描包中的类，目录与jar中的均可找到
 */
public class ClassScanner {

	private final PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();

	public Set<Class<?>> getClasses(String packageName, boolean recursive) {
		String pattern = PathMatchingResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX
				+ ClassUtils.convertClassNameToResourcePath(packageName) + (recursive ? "/**/*.class" : "/*.class");
		MetadataReaderFactory readerFactory = new CachingMetadataReaderFactory(resolver);
		Set<Class<?>> classes = new LinkedHashSet<Class<?>>();
		try {
			for (Resource resource : resolver.getResources(pattern)) {
				String className = readerFactory.getMetadataReader(resource).getClassMetadata().getClassName();
				// The LinkedHashSet keeps resolver order and keeps one copy of a class found in
				// two roots.
				classes.add(ClassUtils.forName(className, resolver.getClassLoader()));
			}
		} catch (IOException | ClassNotFoundException e) {
			// One unreadable resource or unloadable class fails the whole scan.
			throw new IllegalStateException("Scan package " + packageName + " failed", e);
		}
		return classes;
	}

}//class end
