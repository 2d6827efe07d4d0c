package com.velnofen.xinmai.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述:表名的注解
 * 
 * @see Target  Target 用来表明Annotation可以应用在什么地方，例如类上，方法上，字段属性上
 * @see Target: ElementType.TYPE 类  
 * @see Target 取值如下
 * @see 	1: ElementType.CONSTRUCTOR 能修饰构造方法
 * @see 	2: ElementType.PARAMETER  能修饰参数
 * @see 	3: ElementType.TYPE 能修饰类、接口或枚举类型
 * @see 	4: ElementType.ANNOTATION_TYPE  能修饰注解
 * @see 	5: ElementType.PACKAGE  能修饰包
 * 
 * @see Retention  注解的类型
 * @see Retention 取值如下
 * @see 	1: RetentionPolicy.SOURCE 注解只保留在源代码级别，编译器忽略
 * @see 	2: RetentionPolicy.CLASS  注解编译器将记录在类文件中，jvm忽略
 * @see 	3: RetentionPolicy.RUNTIME 注解程序运行期间也保留该Annotation
 */
@Target(value = ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    String value() default "";

}
